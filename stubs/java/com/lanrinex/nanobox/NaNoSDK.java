// Stand-in for the NaNo host framework's NaNoSDK: the host hands it its Application, Activity,
// SDKParams and user id; a plug-in reports its results to it, which logs them and passes them to
// the host's ResultListener.
package com.lanrinex.nanobox;

import android.app.Activity;
import android.app.Application;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.verify.VerifyToken;

public class NaNoSDK {

    private static final String TAG = "NaNoSDK";
    private static NaNoSDK instance;

    /**
     * What the host hears from a plug-in.
     */
    public interface ResultListener {
        void onResult(int code, String msg);

        void onLoginResult(VerifyToken token);

        void onLogout();
    }

    private Application application;
    private Activity activity;
    private SDKParams sdkParams;
    private String userId;
    private ActivityCallbackAdapter activityCallback;
    private ResultListener listener;

    private NaNoSDK() {
    }

    public static NaNoSDK getInstance() {
        if (instance == null) {
            instance = new NaNoSDK();
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setSDKParams(SDKParams sdkParams) {
        this.sdkParams = sdkParams;
    }

    /**
     * The user id the host got for the logged-in user (set by the host after it checks the token).
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * The plug-in's hooks; the host calls them from its Activity's callbacks.
     */
    public ActivityCallbackAdapter getActivityCallback() {
        return activityCallback;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void onResult(int code, String msg) {
        NaNoLog.d(TAG, "onResult code=" + code + " msg=" + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(VerifyToken token) {
        NaNoLog.d(TAG, "onLoginResult " + token);
        if (listener != null) {
            listener.onLoginResult(token);
        }
    }

    public void onLogout() {
        NaNoLog.d(TAG, "onLogout");
        if (listener != null) {
            listener.onLogout();
        }
    }
}
