package hf.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixlezo.hanfeng.R;

import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.stubserver.HfStandInServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Shared test helpers: the stand-in server, waiting for work that crosses threads, the demo login. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server (once per JVM) and clears its state. */
    public static void server() {
        HfStandInServer.start();
        HfStandInServer.reset();
    }

    /** Runs the main looper and waits until the condition holds (network replies arrive on other threads). */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(what, e);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }

    /** True once MainActivity logged this (its callbacks log under tag "MainActivity"). */
    public static boolean mainLogged(String text) {
        return ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Launches MainActivity and waits for initSuc. */
    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("initSuc", () -> mainLogged("初始化成功"));
        return main;
    }

    /** Taps the demo's login button and builds the LoginActivity it starts. */
    public static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.sid).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started == null || !LoginActivity.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("login button started " + started);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** The shown view with this resource name in any visible SDK screen (dialog fragment, nested ones too), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return (T) find(activity.getFragmentManager(), id);
    }

    private static View find(FragmentManager fm, int id) {
        for (Fragment f : fm.getFragments()) {
            if (!f.isVisible()) {
                continue;
            }
            View v = f.getView().findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
            v = find(f.getChildFragmentManager(), id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Types name and password on the account tab, ticks the agreement and taps login. */
    public static void submitAccount(LoginActivity login, String name, String password) {
        TestSupport.<View>view(login, "eui_game_sdk_account_login_btn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.<TextView>view(login, "et_accountlogin_account_eui").setText(name);
        TestSupport.<TextView>view(login, "et_accountlogin_pw_eui").setText(password);
        TestSupport.<CheckBox>view(login, "cb_agree_pro_eui").setChecked(true);
        TestSupport.<View>view(login, "tv_login_submit_eui").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until MainActivity shows the user id its verify got (tv_uid) and returns it. */
    public static String waitVerified(MainActivity main) {
        TextView uid = main.findViewById(2131230831);
        waitUntil("verified user id", () -> uid.getText().length() > 0);
        return uid.getText().toString();
    }

    /**
     * The whole demo login by account: starts the stand-in, adds the account, launches MainActivity,
     * waits for initSuc, taps login, logs in on the account tab and waits for the verified user id.
     */
    public static MainActivity loginByAccount(String name, String password) {
        server();
        HfStandInServer.addAccount(name, password);
        MainActivity main = startMain();
        LoginActivity login = openLogin(main);
        submitAccount(login, name, password);
        String uid = waitVerified(main);
        if (!uid.equals(HfStandInServer.uidOf(name))) {
            throw new AssertionError("verified " + uid + ", expected " + HfStandInServer.uidOf(name));
        }
        return main;
    }
}
