/*
 * Adapts a channel SDK's login, payment, data-submission and exit calls to the abstract channel
 * base class. When a marker entry in the APK enables it, it also sends registration, login, role,
 * level and payment outcomes to the TeaAgent/EventUtils analytics library. Application onCreate
 * has to run first, because it initializes the channel SDK and sets startToutiao, which every
 * analytics branch checks. A payment that comes back as needing a query is polled on mHandler
 * through a PayQuery object until a final status or the InitInfo retry limit is reached. Activity
 * and welcome-screen resume and pause are also forwarded to the analytics library when it is
 * enabled.
 */
package hf.sdk.channel.eui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import hf.sdk.common.abs.AbsChannelSdk;
import hf.sdk.common.abs.innercallbacks.IDialogListener;
import hf.sdk.common.abs.innercallbacks.IinitListener;
import hf.sdk.common.abs.innercallbacks.IloginStateListener;
import hf.sdk.common.abs.innercallbacks.IpayListener;
import hf.sdk.common.components.IwelcomeActivityProxy;
import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.gamesdk.GameService;
import hf.sdk.gamesdk.ISdkApi;
import hf.sdk.gamesdk.SdkApi;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.api.IApiCallBack;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.shell.callback.IActivityCallback;
import hf.sdk.shell.callback.IApplication;
import hf.sdk.shell.callback.ICommonCallBack;
import hf.sdk.shell.proxy.HfPayParams;
import hf.sdk.shell.proxy.HfUserExtraData;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class Eui extends AbsChannelSdk implements IwelcomeActivityProxy, IActivityCallback, IApplication {
    /**
     * What-code for the delayed messages that poll one order's payment status; both senders set
     * the message obj to a PayQuery.
     */
    private static final int QUERY = 0x111;
    /**
     * Filled from the APK entry name by getTouTiaoParam and read only when startToutiao is true.
     */
    private int toutiaoAppId;
    private String toutiaoAppName;
    private String toutiaoChannel;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates this object; each poll and reschedule runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case QUERY:
                    final PayQuery payQuery = (PayQuery) msg.obj;
                    // The count is raised before each request, so the first request runs as query
                    // 1 because PayQuery starts at 0.
                    payQuery.querySum++;
                    // The request is asynchronous; the status string in its result selects final
                    // success, final failure or another poll.
                    ApiClient.getInstance().sdkPayQuery(GameService.context,
                            payQuery.orderId, new IApiCallBack() {

                                @Override
                                public void onFinish(JSONObject jsonObject) {
                                    String status = jsonObject.optString("status");
                                    // This status is handled as final success: the listener gets
                                    // an empty info string, then a purchase event with the success
                                    // flag is sent if analytics is on.
                                    if ("PYM_SCS_00".equals(status)) {
                                        payQuery.payListener.onPaySuc("");
                                        if (startToutiao) {
                                            Log.i(TAG, "report toutiao pay suc");
                                            // The total price is divided by 100 before it is
                                            // reported, so a getTotalPrice of 600 is sent as 6.
                                            EventUtils.setPurchase(
                                                    payQuery.params.getHfOrder().getOrderId(),
                                                    payQuery.params.getProductName(),
                                                    payQuery.params.getProductId(),
                                                    payQuery.params.getBuyNum(), payQuery.payType,
                                                    "CNY", true,
                                                    payQuery.params.getTotalPrice()/100);
                                        }
                                    } else if ("PYM_SCS_01".equals(status)) {
                                        // This status is handled as final failure and is reported
                                        // with the failure flag.
                                        payQuery.payListener.onPayFail("");
                                        if (startToutiao) {
                                            Log.i(TAG, "report toutiao pay fail");
                                            EventUtils.setPurchase(
                                                    payQuery.params.getHfOrder().getOrderId(),
                                                    payQuery.params.getProductName(),
                                                    payQuery.params.getProductId(),
                                                    payQuery.params.getBuyNum(), payQuery.payType,
                                                     "CNY", false,
                                                    payQuery.params.getTotalPrice()/100);
                                        }
                                    } else if ("PYM_SCS_02".equals(status)) {
                                        // For the pending status with an InitInfo.querySum of 3,
                                        // queries run about 1.5 s, 3 s and 4.5 s after onPayQuery,
                                        // and the third pending reply ends the order as a failure.
                                        // A status other than the three matched here triggers no
                                        // callback and no further query.
                                        if (payQuery.querySum >= InitInfo.querySum) {
                                            FLogger.w(TAG, "stop query querySum:" + payQuery.querySum);
                                            payQuery.payListener.onPayFail("");
                                            if (startToutiao) {
                                                Log.i(TAG, "report toutiao pay fail");
                                                EventUtils.setPurchase(
                                                        payQuery.params.getHfOrder().getOrderId(),
                                                        payQuery.params.getProductName(),
                                                        payQuery.params.getProductId(),
                                                        payQuery.params.getBuyNum(), payQuery.payType,
                                                         "CNY", false,
                                                        payQuery.params.getTotalPrice()/100);
                                            }
                                        } else {
                                            // A new Message is needed for each poll, but the same
                                            // PayQuery is reused so that its count keeps growing
                                            // across retries.
                                            android.os.Message m = new android.os.Message();
                                            m.what = QUERY;
                                            m.obj = payQuery;
                                            mHandler.sendMessageDelayed(m, 1500L);
                                        }
                                    }
                                }

                            });
                // The QUERY case falls through to here, which only breaks.
                default:
                    break;
            }

        };
    };

    @Override
    protected void initChannel(Activity activity, final IinitListener initListener) {
        // Both init outcomes are passed unchanged to the base-class listener.
        SdkApi.getInstance().initSdk(activity, new ISdkApi.IEuiInitListener() {

            @Override
            public void initSuc(Map<String, String> map) {
                initListener.initSuc(map);
            }

            @Override
            public void initFailed(String info) {
                initListener.initFailed(info);
            }
        });
    }

    @Override
    protected void loginChannel(Activity activity, final IloginStateListener listener) {
        SdkApi.getInstance().login(activity, new ISdkApi.IEuiLoginListener() {

            @Override
            public void onReg(String type) {
                FLogger.d(TAG, "onReg:" + type);
                // Registrations are reported only while analytics is enabled. "euiApp" is sent
                // under the name "appToken" and the other three types under their own names; any
                // other type is not reported.
                if (startToutiao) {
                    switch (type) {
                        case "euiApp":
                            Log.i(TAG, "toutiao appToken");
                            EventUtils.setRegister("appToken",true);
                            break;
                        case "account":
                            Log.i(TAG, "toutiao account");
                            EventUtils.setRegister("account",true);
                            break;
                        case "fast":
                            Log.i(TAG, "toutiao fast");
                            EventUtils.setRegister("fast",true);
                            break;
                        case "phone":
                            Log.i(TAG, "toutiao phone");
                            EventUtils.setRegister("phone",true);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onLogout(boolean shouldRelogin) {
                listener.onLogout(shouldRelogin);
            }

            @Override
            public void onLoginSuc(String sid) {
                // The channel supplies only a session id, so userId is an empty string and the
                // second argument is null; anything downstream must identify the user through sid.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("sid", sid);
                hashMap.put("userId", "");
                listener.onLoginSuc(hashMap, null);
                if (startToutiao) {
                    Log.i(TAG, "toutiao setLogin");
                    // The login event is sent with a fixed channel name and the success flag, and
                    // only after the base listener has been told.
                    EventUtils.setLogin("examplevendor",true);
                }
            }

            @Override
            public void onLoginFailed(String reason) {
                listener.onLoginFailed(reason);
            }

        });
    }

    @Override
    protected void logoutChannel(Activity activity, boolean shouldRelogin) {
        // Only forwards to the channel SDK; the logout result comes back through onLogout in the
        // login listener.
        SdkApi.getInstance().logout(activity, shouldRelogin);
    }

    @Override
    protected void submitChannelData(Activity activity, HfUserExtraData params) {
        // Data types 2 and 3 get the same handling, an analytics account event plus a roleInfo
        // event. Type 4 reports only the level. Every type, these included, is then passed to the
        // channel SDK.
        if (params.getDataType() == 2 ||
                params.getDataType() == 3) {
            if (startToutiao) {
                Log.i(TAG, "toutiao TYPE_CREATE_ROLE");
                EventUtils.setAccessAcount(params.getRoleName(),true);
            }
            // report role info as an AppLog event
            JSONObject jsonObject = new JSONObject();

            // A failed put is caught and printed, and the event is still sent with whatever keys
            // were added before the failure. serverId is concatenated with "" so that it is stored
            // as a string.
            try {
                jsonObject.put("roleName", params.getRoleName());
                jsonObject.put("roleId", params.getRoleId());
                jsonObject.put("serverId", params.getServerId() + "");
                jsonObject.put("serverName", params.getServerName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLogNewUtils.onEventV3("roleInfo", jsonObject);
        } else if (params.getDataType() == 4) {
            if (startToutiao) {
                Log.i(TAG, "toutiao TYPE_LEVEL_UP");
                EventUtils.setUpdateLevel(params.getRoleLevel());
            }
        }
        SdkApi.getInstance().submitData(activity, params);
    }

    @Override
    protected void payChannel(Activity activity, final HfPayParams params,
            final IpayListener listener) {
        // Success and failure from the SDK go straight to the listener; onPayQuery instead hands
        // the order to mHandler, which reports on the same listener later.
        SdkApi.getInstance().pay(activity, params, new ISdkApi.IEuiPayListener() {

            @Override
            public void onPaySuc(String info) {
                listener.onPaySuc(info);
            }

            @Override
            public void onPayFail(String info) {
                listener.onPayFail(info);
            }

            @Override
            public void onPayQuery(String orderId, String payType) {
                android.os.Message message = new android.os.Message();
                message.what = QUERY;
                // The new PayQuery starts with querySum 0, and the first query runs 1.5 s later.
                message.obj = new PayQuery(params, listener, orderId, payType);
                mHandler.sendMessageDelayed(message, 1500L);
            }
        });
    }

    @Override
    protected boolean exitChannel(Activity activity, IDialogListener listener) {
        // The dialog listener is handed to the channel SDK, and true is returned whatever the SDK
        // then does.
        SdkApi.getInstance().exit(activity, listener);
        return true;
    }

    /**
     * Left empty; of the Activity callbacks only resume, pause and destroy do any work.
     */
    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        FLogger.d("eui_sdk", "onResume");
        SdkApi.getInstance().onResume(activity);
        // The TeaAgent resume and pause calls are made only when analytics is enabled, so they
        // stay paired.
        if (startToutiao) {
            Log.i(TAG, "toutiao onResume");
            TeaAgent.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        FLogger.d("eui_sdk", "onPause");
        SdkApi.getInstance().onPause(activity);
        if (startToutiao) {
            Log.i(TAG, "toutiao onPause");
            TeaAgent.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroy is forwarded only to the channel SDK; the analytics library gets no call here.
        SdkApi.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newconfig) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode,
            String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onCreate(Application application) {
        // The order matters: getTouTiaoParam must set startToutiao before the check below decides
        // whether to initialize analytics.
        SdkApi.getInstance().initInApplication(application);
        getTouTiaoParam(application);
        if (!startToutiao) {
            FLogger.w(TAG, "stop toutiao");
        } else {
            // Analytics is initialized only in the process whose name equals the package name; in
            // any other process, or when getProcessName returns null, equals is false and init is
            // skipped. startToutiao stays true in that case.
            if (application.getPackageName().equals(getProcessName(application))) {
                FLogger.w(TAG, "init toutiao");
                TeaAgent.init(TeaConfigBuilder.create(application)
                        .setAppName(toutiaoAppName).setChannel(toutiaoChannel)
                        .setAid(toutiaoAppId)
                        .createTeaConfig());
            }
        }
    }

    /**
     * Reads the analytics app name, channel and id from the name of a marker entry in the app's
     * own APK at sourceDir, not from the entry's contents. It sets startToutiao to true only when
     * the entry is found and parsed, and every other outcome sets it to false.
     */
    void getTouTiaoParam(Context context){
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The scan stops at the first entry whose name contains "../"; later entries are
                // not examined, but a match found earlier is still used.
                if (entryName.contains("../")) {
                    break;
                }
                //找到了toutiaoinfo文件
                if (entryName.startsWith("META-INF/hftoutiao")) {
                    ret = entryName;
                }
            }
            if (!TextUtils.isEmpty(ret)) {
                Log.i(TAG, "there is  toutiaoinfo here:" + ret);
                // The name must split on "_" into exactly four parts;
                // "META-INF/hftoutiao_MyGame_store_1234" gives app name "MyGame", channel "store"
                // and id 1234. Because "_" is the separator, none of the three values can contain
                // one.
                String[] split = ret.split("_");
                if (split.length != 4) {
                    Log.e(TAG, "the content of toutiaoinfo is wrong!");
                    startToutiao = false;
                    return;
                }
                toutiaoAppName = split[1];
                toutiaoChannel = split[2];
                // A non-numeric id throws NumberFormatException, which the catch below turns into
                // startToutiao false, although name and channel have already been assigned.
                toutiaoAppId = Integer.parseInt(split[3]);
                Log.i(TAG, toutiaoAppName + "_" + toutiaoChannel + "_" + toutiaoAppId);
                startToutiao = true;
            } else {
                Log.i(TAG, "there is not  toutiaoinfo");
                startToutiao = false;
            }
        } catch (Exception e) {
            startToutiao = false;
            e.printStackTrace();
        }finally {
            // Closing in finally releases the archive on every path, including the early return
            // when the part count is wrong.
            if (zipFile != null){
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 获得当前进程的名字
     *
     * @param context
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        // Stays null when no running process has this pid or when any exception is thrown; the
        // caller's equals then gives false.
        String currentProcessName = null;

        try {
            int pid = android.os.Process.myPid();

            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {

                    currentProcessName = appProcess.processName;

                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return currentProcessName;
    }

    @Override
    protected String getChannelVersion() {
        // A fixed version string reported to the base class; it is not read from the channel SDK.
        return "3.0.1";
    }

    @Override
    public void onAttachBaseContext(Application application, Context baseContext) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onTerminate(Application application) {

    }

    /**
     * Mutable polling state for one order. The payment params are kept so that analytics can
     * report the order id, product and price once a final status arrives, and querySum is compared
     * with InitInfo.querySum to stop retrying.
     */
    class PayQuery {
        public int querySum;
        public HfPayParams params;
        public IpayListener payListener;
        public String orderId;
        public String payType;

        public PayQuery(HfPayParams params, IpayListener listener, String orderId, String payType) {
            this.params = params;
            this.payListener = listener;
            this.orderId = orderId;
            this.payType = payType;
        }
    }

    /**
     * Starts as false and is changed only by getTouTiaoParam, so no analytics calls happen before
     * onCreate(Application) has run.
     */
    boolean startToutiao = false;

    @Override
    public IwelcomeActivityProxy.IwelcomeActivityLifeCycle getProxy() {
        // Returns a new anonymous object on each call. Only resume and pause do anything, and they
        // forward to TeaAgent only when analytics is enabled, as the Activity callbacks do.
        return new IwelcomeActivityProxy.IwelcomeActivityLifeCycle() {

            @Override
            public void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus) {

            }

            @Override
            public void welcomeActivityOnStop(Activity activity) {

            }

            @Override
            public void welcomeActivityOnStart(Activity activity) {

            }

            @Override
            public void welcomeActivityOnResume(Activity activity) {
                if (startToutiao) {
                    Log.i(TAG, "toutiao welcomeActivityOnResume");
                    TeaAgent.onResume(activity);
                }
            }

            @Override
            public void welcomeActivityOnRestart(Activity activity) {

            }

            @Override
            public void welcomeActivityOnRequestPermissionResult(Activity activity,
                    int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void welcomeActivityOnPause(Activity activity) {
                if (startToutiao) {
                    Log.i(TAG, "toutiao welcomeActivityOnPause");
                    TeaAgent.onPause(activity);
                }
            }

            @Override
            public void welcomeActivityOnNewIntent(Activity activity, Intent intent) {

            }

            @Override
            public void welcomeActivityOnDestroy(Activity activity) {

            }

            @Override
            public void welcomeActivityOnCreate(Activity activity, ICommonCallBack callback) {

            }

            @Override
            public void welcomeActivityOnConfigurationChanged(Activity activity,
                    Configuration newConfig) {

            }

            @Override
            public void welcomeActivityOnActivityResult(Activity activity, int requestCode,
                    int resultCode, Intent data) {

            }

            @Override
            public void onBackPressed(Activity activity) {

            }

        };
    }

}
