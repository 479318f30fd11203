package hf.sdk.shell.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存所有注册的 IActivityCallback, 把每个 Activity 事件分发给它们
 */
public class ActivityCallBacks implements IActivityCallback {

	private final List<IActivityCallback> callbacks = new ArrayList<IActivityCallback>();

	/** 同一个对象只保存一次, 避免重复收到事件 */
	public void addActivityCallBack(IActivityCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	@Override
	public void onStart(Activity activity) {
		for (IActivityCallback callback : callbacks) {
			callback.onStart(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		for (IActivityCallback callback : callbacks) {
			callback.onResume(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		for (IActivityCallback callback : callbacks) {
			callback.onPause(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		for (IActivityCallback callback : callbacks) {
			callback.onStop(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		for (IActivityCallback callback : callbacks) {
			callback.onDestroy(activity);
		}
	}

	@Override
	public void onRestart(Activity activity) {
		for (IActivityCallback callback : callbacks) {
			callback.onRestart(activity);
		}
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		for (IActivityCallback callback : callbacks) {
			callback.onConfigurationChanged(activity, newConfig);
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		for (IActivityCallback callback : callbacks) {
			callback.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		for (IActivityCallback callback : callbacks) {
			callback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		for (IActivityCallback callback : callbacks) {
			callback.onNewIntent(activity, intent);
		}
	}

	@Override
	public void onBackPressed(Activity activity) {
		for (IActivityCallback callback : callbacks) {
			callback.onBackPressed(activity);
		}
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		for (IActivityCallback callback : callbacks) {
			callback.onWindowFocusChanged(activity, hasFocus);
		}
	}
}
