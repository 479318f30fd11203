/*
 * Relays application and activity lifecycle events from the host to the channel module, but only
 * for the interfaces that module implements. onApplicationAttachBaseContext is the set-up step: it
 * installs MultiDex and loads the module through ModuleFactory. It keeps the module as the
 * IApplication target if it implements IApplication, and registers it in an ActivityCallBacks list
 * if it implements IActivityCallback. Each later forwarding method checks its target for null, so
 * if attach never ran or the module did not load, events are dropped without error.
 * onApplicationCreate also sets up the shared resource, logging and dex helpers after notifying
 * the module.
 */
package hf.sdk.shell.proxy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import hf.sdk.common.ReleasePro;
import hf.sdk.common.components.ChUtil;
import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ManifestUtil;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.shell.callback.ActivityCallBacks;
import hf.sdk.shell.callback.IActivityCallback;
import hf.sdk.shell.callback.IApplication;
import hf.sdk.shell.module.ICommonInterface;
import hf.sdk.shell.module.ModuleFactory;

public class HfPlatformLifecycle {

    private static volatile HfPlatformLifecycle instance;

    /**
     * Created by the first setActivityLife call and null before it; each activity forwarder does
     * nothing while this is null.
     */
    private ActivityCallBacks activityCallBacks;                  // Activity 对外做了一个扩展
    /**
     * Holds the channel module only when it implements IApplication; it stays null otherwise.
     */
    private IApplication iApplication;                             // Application 接口支持

    private HfPlatformLifecycle() {

    }


    public static HfPlatformLifecycle getInstance() {
        if (instance == null) {
            synchronized (HfPlatformLifecycle.class) {
                if (instance == null) {
                    instance = new HfPlatformLifecycle();
                }
            }
        }
        return instance;
    }

    /**
     * sdk对Application能力支持
     */
    public void onApplicationAttachBaseContext(Application application, Context base) {
        Log.v("hf_sdk", "hfApplication attachBaseContext");
        // MultiDex is installed before the module class is looked up by name, so a class placed in
        // a secondary dex can be found.
        MultiDex.install(application);
        // This goes through the factory cache, so HfCommonSdk.onApplicationCreate later gets this
        // same instance.
        ICommonInterface channelModule = ModuleFactory.getInstance().getChannelModule(application);
        if (channelModule==null){
            Log.e("hf_sdk", "渠道sdk对接实例化失败,channelModule is null");
        }else{
            Log.e("hf_sdk", "渠道sdk对接实例化成功,类名:"+channelModule.getModuleName());
            setApplicationLife(application, base,channelModule);
            setActivityLife(channelModule);
        }
    }

    /**
     * 分发 Activity 事件相关
     * @param channelModule
     */
    private void setActivityLife(ICommonInterface channelModule) {
        // The list is created once and reused; the module is added on each call that gets past the
        // instanceof check.
        if(activityCallBacks == null){
            FLogger.e("hf_sdk","setActivityLife");
            activityCallBacks = new ActivityCallBacks();
        }
        if (channelModule instanceof IActivityCallback) {
            activityCallBacks.addActivityCallBack((IActivityCallback) channelModule);
            FLogger.e("hf_sdk","setActivityLife addActivityCallBack");
        }
    }
    /**
     * 分发 Application 事件相关
     * @param channelModule
     */
    private void setApplicationLife(Application application, Context base,ICommonInterface channelModule) {
        // The first IApplication module is kept, and a later attach call with another module does
        // not replace it. onAttachBaseContext is still forwarded to the kept module on every call.
        if(iApplication == null){
            if (channelModule instanceof IApplication){
                iApplication = ((IApplication) channelModule);
            }
        }
        if (iApplication!=null){
            iApplication.onAttachBaseContext(application, base);
        }

    }

    public void onApplicationConfigurationChanged(Application application,Configuration newConfig) {
        Log.v("hf_sdk", "hfApplication onConfigurationChanged");
        if (iApplication!=null){
            iApplication.onConfigurationChanged(application,newConfig);
        }
    }

    public void onApplicationCreate(Application application) {
        Log.v("hf_sdk", "hfApplication onCreate");
        // The module's onCreate runs before the ResUtils, FLogger and ChUtil setup below.
        if (iApplication!=null){
            iApplication.onCreate(application);
        }

        //通用组件初始化
        ResUtils.init(application);
        // A missing hf_online meta-data entry leaves ON_LINE true.
        ReleasePro.ON_LINE = ManifestUtil.getMetaBoolean(application, "hf_online", true);
        FLogger.init(ReleasePro.SHOW_LOG);
        ChUtil.initDex(application);
    }

    /**
     * The event is forwarded only to an IApplication module; nothing else is released here.
     */
    public void onTerminate(Application application) {
        Log.v("hf_sdk", "hfApplication onTerminate");
        if (iApplication!=null){
            iApplication.onTerminate(application);
        }
    }
    private String getCurrentProcessName(Context context){
        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }


    /**
     * Activity 生命周期相关接口
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity events are dropped here until attach has created the callback list; once the
        // list exists they pass to it even if no module was added.
        if (activityCallBacks!=null){
            activityCallBacks.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity activity) {
        if (activityCallBacks!=null){
            activityCallBacks.onBackPressed(activity);
        }
    }

    public void onConfigurationChanged(Activity activity,Configuration newConfiguration) {
        if (activityCallBacks!=null){
            activityCallBacks.onConfigurationChanged(activity,newConfiguration);
        }
    }

    public void onStart(Activity activity) {
        if (activityCallBacks!=null){
            activityCallBacks.onStart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (activityCallBacks!=null){
            activityCallBacks.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (activityCallBacks!=null){
            activityCallBacks.onResume(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent newIntent) {
        if (activityCallBacks!=null){
            activityCallBacks.onNewIntent(activity,newIntent);
        }
    }

    /**
     * The arrays are passed through as given, with no copy or length check.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallBacks!=null){
            activityCallBacks.onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
        }
    }
    public void onStop(Activity activity) {
        if (activityCallBacks!=null){
            activityCallBacks.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (activityCallBacks!=null){
            activityCallBacks.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (activityCallBacks!=null){
            activityCallBacks.onRestart(activity);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (activityCallBacks!=null){
            activityCallBacks.onWindowFocusChanged(activity,hasFocus);
        }
    }

}
