/*
 * Delegates the pixel screen-width lookup to UIUtil's display metrics.
 */
package hf.sdk.gamesdk.floatview;

import android.content.Context;

import hf.sdk.common.utils.misc.UIUtil;

/**
 * 屏幕信息
 */
public class DeviceUtil {

	/** 当前方向下的屏幕宽度（px） */
	public static int getScreenWidth(Context context) {
		return UIUtil.getScreenWidth(context);
	}
}
