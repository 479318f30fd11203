/*
 * Small UI helpers for posting work to the main thread, showing toasts from any thread, and
 * reading screen orientation, size and density.
 */
package hf.sdk.common.utils.misc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 界面相关工具: 主线程执行, toast, 屏幕信息
 */
public class UIUtil {

	/** 在主线程执行, activity 为空时交给主线程 Handler */
	public static void runUI(Activity activity, Runnable runnable) {
		if (activity != null) {
			activity.runOnUiThread(runnable);
		} else {
			// Without an Activity the runnable is always posted, even from the main thread, so it
			// runs later rather than immediately.
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	public static void toastOnMain(final Activity activity, final String msg) {
		toast(activity, msg, Toast.LENGTH_LONG);
	}

	public static void toastShortOnMain(final Activity activity, final String msg) {
		toast(activity, msg, Toast.LENGTH_SHORT);
	}

	private static void toast(final Activity activity, final String msg, final int duration) {
		// A null Activity means no toast is shown; the text is only logged as a warning.
		if (activity == null) {
			FLogger.w("hf_sdk", "toast without activity: " + msg);
			return;
		}
		runUI(activity, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, duration).show();
			}
		});
	}

	/** 当前是否竖屏 */
	public static boolean isOrientationVertical(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 gives 5
		// instead of the truncated 4.
		return (int) (dpValue * scale + 0.5f);
	}
}
