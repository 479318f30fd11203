/*
 * Lets a splash-screen Activity hand its lifecycle and system events to an object supplied by
 * getProxy. The inner interface has one method for each Activity callback, and each receives the
 * Activity itself so the implementation can act on it. Only the create hook also takes an
 * ICommonCallBack.
 */
package hf.sdk.common.components;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import hf.sdk.shell.callback.ICommonCallBack;

/**
 * 渠道模块对闪屏(welcome)页面的代理: 闪屏页面把自己的生命周期交给 getProxy() 返回的对象
 */
public interface IwelcomeActivityProxy {

	/**
	 * The splash Activity forwards every lifecycle event to the object returned here.
	 */
	IwelcomeActivityLifeCycle getProxy();

	/**
	 * 闪屏页面的生命周期
	 */
	interface IwelcomeActivityLifeCycle {

		void welcomeActivityOnCreate(Activity activity, ICommonCallBack callback);

		void welcomeActivityOnStart(Activity activity);

		void welcomeActivityOnRestart(Activity activity);

		void welcomeActivityOnResume(Activity activity);

		void welcomeActivityOnPause(Activity activity);

		void welcomeActivityOnStop(Activity activity);

		void welcomeActivityOnDestroy(Activity activity);

		void welcomeActivityOnNewIntent(Activity activity, Intent intent);

		void welcomeActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

		void welcomeActivityOnRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

		void welcomeActivityOnConfigurationChanged(Activity activity, Configuration newConfig);

		void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus);

		void onBackPressed(Activity activity);
	}
}
