package com.lanrinex.nanobox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanrinex.nanobox.base.IApplicationListener;
import com.lanrinex.nanobox.hanfeng.HanFengApplication;
import com.lanrinex.nanobox.verify.VerifyToken;

import hf.sdk.demo.VerifyTool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host's part, played as a NaNo host framework plays it. Its Application hands NaNoSDK the
 * Application and passes its callbacks to the plug-in's HanFengApplication; its Activity hands NaNoSDK
 * the Activity and passes its lifecycle to the hooks the plug-in set. The host then creates
 * {@code new HanFengUser(activity)} for the user calls, calls {@code HanFengSDK.getInstance().pay(...)}
 * to pay, and hears the results through {@link Heard}, which checks a login's token with the game's
 * verify server and hands NaNoSDK the user id. Tests run it with
 * {@code @Config(application = NaNoHost.HostApplication.class)}.
 */
public final class NaNoHost {

    private NaNoHost() {
    }

    public static class HostApplication extends Application {
        private final IApplicationListener plugin = new HanFengApplication();

        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            NaNoSDK.getInstance().setApplication(this);
            plugin.onProxyAttachBaseContext(base);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            plugin.onProxyCreate();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            plugin.onProxyConfigutationChanged(newConfig);
        }

        @Override
        public void onTerminate() {
            super.onTerminate();
            plugin.onProxyTerminate();
        }
    }

    /** Hands NaNoSDK the Activity; a host passes the other hooks (onStart, onStop, onNewIntent...) the same way. */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            NaNoSDK.getInstance().setActivity(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            hooks().onResume();
        }

        @Override
        protected void onPause() {
            super.onPause();
            hooks().onPause();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            hooks().onDestroy();
        }

        /** The plug-in's hooks, or none before it set them. */
        private static ActivityCallbackAdapter hooks() {
            ActivityCallbackAdapter hooks = NaNoSDK.getInstance().getActivityCallback();
            return hooks != null ? hooks : new ActivityCallbackAdapter();
        }
    }

    /** What the host heard from the plug-in, a line each: "result 1 sdk init success", "login <token>", "logout". */
    public static class Heard implements NaNoSDK.ResultListener {
        public final List<String> lines = new CopyOnWriteArrayList<String>();
        public volatile VerifyToken token;
        /** The user id the verify server gave for the token, once checked. */
        public volatile String userId;

        /** Listens to the plug-in from now on. */
        public static Heard listen() {
            Heard heard = new Heard();
            NaNoSDK.getInstance().setResultListener(heard);
            return heard;
        }

        @Override
        public void onResult(int code, String msg) {
            lines.add("result " + code + " " + msg);
        }

        @Override
        public void onLoginResult(VerifyToken token) {
            this.token = token;
            lines.add("login " + token.getAccessToken());
            // the host checks the token with the game's server, off the UI thread, and keeps the user id
            new Thread(() -> verify(token)).start();
        }

        private void verify(VerifyToken token) {
            try {
                JSONObject data = new JSONObject(token.getExtraData());
                String appKey = VerifyTool.getMetaString(NaNoSDK.getInstance().getApplication(), "hf_appkey");
                JSONObject checked = new JSONObject(VerifyTool.verify(token.getAccessToken(), data.optString("userId"),
                        data.optString("gameId"), data.optString("version"), data.optString("channel"), data.optString("ext"), appKey));
                if ("YHYZ_000".equals(checked.optString("status"))) {
                    NaNoSDK.getInstance().setUserId(checked.getString("userId"));
                    userId = checked.getString("userId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLogout() {
            lines.add("logout");
        }
    }
}
