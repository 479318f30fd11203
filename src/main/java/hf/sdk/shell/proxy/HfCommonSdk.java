/*
 * Gives the host game one entry object for the channel SDK. Account, payment and data calls go to
 * the channel module, while application and activity lifecycle events are handed to
 * HfPlatformLifecycle. The module is fetched from ModuleFactory in onApplicationCreate and held in
 * a static field. Until that has run and loaded a module, hfLogin and the other hf calls only log,
 * and hfInit reports initFailed. Android calls attachBaseContext before onCreate, so the attach
 * step loads the module first, and the factory cache makes both steps see the same module.
 */
package hf.sdk.shell.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.shell.callback.IHfSdkListener;
import hf.sdk.shell.module.ICommonInterface;
import hf.sdk.shell.module.ModuleFactory;

import java.lang.reflect.Method;

public class HfCommonSdk {

	private static volatile HfCommonSdk instance = null;
	/**
	 * Set only by onApplicationCreate; it is null before then, or when the manifest class fails to
	 * load.
	 */
	private static ICommonInterface channelModule;

	public static HfCommonSdk getInstance() {
		if (instance == null) {
			synchronized (HfCommonSdk.class) {
				if (instance == null) {
					instance = new HfCommonSdk();
				}
			}
		}

		return instance;
	}

	private HfCommonSdk() {};

	/**
	 * 渠道sdk初始化
	 *
	 * @param activity 上下文
	 * @param listener SDK结果回调接口
	 */
	public void hfInit(Activity activity, IHfSdkListener listener) {
		if (activity==null){
			Log.e("hf_sdk", "hfCommonsdk -> hfInit, activity 参数为空!" );
			return;
		}
		if (listener==null){
			Log.e("hf_sdk", "hfCommonsdk -> hfInit listener 参数为空!" );
			return;
		}
		// With no module the failure goes to listener.initFailed rather than only the log, so the
		// caller learns of it; otherwise initModule receives the listener.
		if (channelModule==null){
			listener.initFailed("拉起 渠道sdk失败");
			return;
		}
		channelModule.initModule(activity,listener);
	}

	/**
	 * 第三方sdk退出通知
	 *
	 * @param activity 上下文
	 */
	public void hfExit(Activity activity) {
		if (channelModule==null){
			Log.e("hf_sdk", "hfCommonsdk -> hfExit,channelModule == null" );
			return;
		}
		channelModule.exit(activity);
	}

	/**
	 * 打开登录界面
	 *
	 * @param activity          上下文
	 */
	public void hfLogin(Activity activity) {
		if (channelModule==null){
			Log.e("hf_sdk", "hfCommonsdk -> hfLogin,channelModule == null" );
			return;
		}
		channelModule.login(activity);
	}

	/**
	 * 用户注销操作
	 *
	 * @param activity      上下文
	 * @param isRelogin     是否重新登录
	 */
	public void hfLogout(Activity activity,boolean isRelogin) {
		if (channelModule==null){
			Log.e("hf_sdk", "hfCommonsdk -> hfLogout,channelModule == null" );
			return;
		}
		channelModule.logout(activity,isRelogin);
	}

	/**
	 * 提交用户游戏相关数据
	 *
	 * @param activity      上下文
	 * @param params        用户游戏相关数据
	 */
	public void hfSubmitData(Activity activity, HfUserExtraData params) {
		// Parameters are checked before the module, so a null payload logs the parameter error
		// even when no module is loaded; the activity is passed on unchecked.
		if (params==null){
			Log.e("hf_sdk", "hfCommonsdk -> hfSubmitData,参数为空!" );
			return;
		}
		if (channelModule == null) {
			Log.e("hf_sdk", "hfCommonsdk -> hfSubmitData,channelModule == null" );
			return;
		}
		channelModule.submitData(activity, params);
	}

	/**
	 * 支付接口
	 *
	 * @param activity      上下文
	 * @param hfPayParams   支付参数
	 */
	public void hfPay(Activity activity, HfPayParams hfPayParams) {
		if (hfPayParams==null){
			Log.e("hf_sdk", "hfCommonsdk -> hfPay,参数为空!" );
			return;
		}
		if (channelModule == null) {
			Log.e("hf_sdk", "hfCommonsdk -> hfPay,channelModule == null" );
			return;
		}
		channelModule.pay(activity, hfPayParams);
	}

	/**
	 * sdk Application能力
	 * @param application
	 * @param base
	 */
	public void onApplicationAttachBaseContextInApplication(Application application,Context base) {
		// This must run before onApplicationCreate, because this is where the module is first
		// loaded and its application and activity hooks are registered.
		HfPlatformLifecycle.getInstance().onApplicationAttachBaseContext(application, base);
	}

	public void onApplicationCreate(Application application) {
		// The factory caches its module, so this returns the object already created during
		// attachBaseContext, or retries loading if that attempt failed.
		channelModule = ModuleFactory.getInstance ().getChannelModule (application);
		HfPlatformLifecycle.getInstance().onApplicationCreate(application);
	}

	public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
		HfPlatformLifecycle.getInstance().onApplicationConfigurationChanged(application, newConfig);
	}

	public void onApplicationTerminate(Application application) {
		HfPlatformLifecycle.getInstance().onTerminate(application);
	}

	/**
	 * sdk Activity能力
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		// Activity events are forwarded unchanged; they reach the channel module only if it
		// implements IActivityCallback and was registered during attach.
		HfPlatformLifecycle.getInstance().onActivityResult(activity,requestCode,resultCode,data);
	}
	public void onBackPressed(Activity activity){
		HfPlatformLifecycle.getInstance().onBackPressed(activity);
	}
	public void onConfigurationChanged(Activity activity, Configuration newConfiguration){
		HfPlatformLifecycle.getInstance().onConfigurationChanged(activity,newConfiguration);
	}
	public void onStart(Activity activity){
		HfPlatformLifecycle.getInstance().onStart(activity);
	}
	public void onPause(Activity activity){
		HfPlatformLifecycle.getInstance().onPause(activity);
	}
	public void onResume(Activity activity){
		HfPlatformLifecycle.getInstance().onResume(activity);
	}
	public void onNewIntent(Activity activity, Intent newIntent){
		HfPlatformLifecycle.getInstance().onNewIntent(activity,newIntent);
	}
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
		HfPlatformLifecycle.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
	}
	public void onStop(Activity activity){
		HfPlatformLifecycle.getInstance().onStop(activity);
	}
	public void onDestroy(Activity activity){
		HfPlatformLifecycle.getInstance().onDestroy(activity);
	}
	public void onRestart(Activity activity){
		HfPlatformLifecycle.getInstance().onRestart(activity);
	}
	public void onWindowFocusChanged(Activity activity, boolean hasFocus){
		HfPlatformLifecycle.getInstance().onWindowFocusChanged(activity,hasFocus);
	}
	/**
	 * 调用渠道模块的特殊接口
	 * @param type 方法名字
	 * @param data 方法参数
	 */
	public void optcApi(String type,String data) {
		if (channelModule!=null){
			try {
				// getModuleName holds the fully qualified class name the factory loaded, so this
				// resolves the module's own class. getMethod finds only public methods taking one
				// String; for example, type "foo" with data "x" invokes module.foo("x"). With no
				// module the call is skipped without any log.
				Class<?> moduleClass = Class.forName(channelModule.getModuleName());
				Method method =  moduleClass.getMethod(type,String.class);
				/**通过反射调用渠道模块中名为 type 的方法，方法不存在时抛出异常并记录日志*/
				method.invoke(channelModule,data);
			} catch (Exception e){
				FLogger.e("hf_sdk","执行渠道特殊api异常");
				FLogger.Ex("hf_sdk",e);
			}
		}
	}

}
