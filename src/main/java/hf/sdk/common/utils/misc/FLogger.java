/*
 * Routes every android.util.Log call through one static switch, which starts on and is changed by
 * init. Messages pass through String.valueOf, so a null message is logged as "null" instead of
 * failing.
 */
package hf.sdk.common.utils.misc;

import android.util.Log;

/**
 * SDK 日志, init(false) 后不再输出
 */
public class FLogger {

	private static final String DEFAULT_TAG = "hf_sdk";
	private static boolean show = true;

	public static void init(boolean isShow) {
		show = isShow;
	}

	public static void v(String tag, String msg) {
		if (show) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (show) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (show) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (show) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (show) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/** 输出异常及其堆栈 */
	public static void Ex(String tag, Throwable e) {
		if (show) {
			Log.e(tag, String.valueOf(e), e);
		}
	}

	/**
	 * Uses the default tag for callers that do not supply one.
	 */
	public static void Ex(Throwable e) {
		Ex(DEFAULT_TAG, e);
	}
}
