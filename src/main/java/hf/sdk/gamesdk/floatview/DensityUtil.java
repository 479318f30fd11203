/*
 * Delegates dp-to-px conversion to UIUtil, rounding to the nearest pixel.
 */
package hf.sdk.gamesdk.floatview;

import android.content.Context;

import hf.sdk.common.utils.misc.UIUtil;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return UIUtil.dip2px(context, dpValue);
	}
}
