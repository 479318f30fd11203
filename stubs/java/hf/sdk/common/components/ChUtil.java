// Stand-in for the verified-pay component the SDK would load (initDex) and pay through (startCh):
// that component cannot be had here, so startCh always reports onError and the caller falls back
// to the channel pay (payChannel).
package hf.sdk.common.components;

import android.app.Activity;
import android.content.Context;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.shell.proxy.HfPayParams;

/**
 * 有验证的渠道支付组件。本工程没有可以接手支付的组件,
 * startCh 总是回调 onError, 调用方随后走普通的渠道支付(payChannel)。
 */
public class ChUtil {

	private static final String TAG = "hf_sdk";

	private OnErrorLisenter listener;

	public ChUtil(OnErrorLisenter listener) {
		this.listener = listener;
	}

	/**
	 * 发起有验证的渠道支付
	 */
	public void startCh(Activity activity, String appId, String appKey, HfPayParams params) {
		FLogger.w(TAG, "ChUtil startCh: no verified-pay component, appId=" + appId
				+ " order=" + (params != null ? params.getOrderId() : "null"));
		if (listener != null) {
			listener.onError();
		}
	}

	/**
	 * 加载支付组件的dex; 本工程没有需要加载的组件
	 */
	public static void initDex(Context context) {
		FLogger.d(TAG, "ChUtil initDex: no pay component to load");
	}

	/**
	 * 组件无法完成支付时回调
	 */
	public interface OnErrorLisenter {
		void onError();
	}
}
