package hf.sdk.shell.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 渠道模块接收游戏 Activity 生命周期事件的接口
 */
public interface IActivityCallback {

	void onStart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onRestart(Activity activity);

	void onConfigurationChanged(Activity activity, Configuration newConfig);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

	void onNewIntent(Activity activity, Intent intent);

	void onBackPressed(Activity activity);

	void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
