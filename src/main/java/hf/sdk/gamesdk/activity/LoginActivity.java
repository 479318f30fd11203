/*
 * Activity with no visible UI of its own that hosts the login dialogs. showLoginView stores the
 * game Activity and the game's login listener in static fields and then starts this Activity.
 * onCreate applies the game orientation and picks a flow: auto-login by session id if the current
 * user has one, then auto-login by app token if enabled and a token account exists, otherwise the
 * main login dialog. The static onLoginSuc, onLoginFailed, onLogout and onReg methods relay
 * results to the stored listener, so showLoginView must run before any of them. Both dialogs are
 * added under the tag "LoginActivity" and dismissed in onDestroy.
 */
package hf.sdk.gamesdk.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.gamesdk.GameService;
import hf.sdk.gamesdk.Global;
import hf.sdk.gamesdk.ISdkApi;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.gamesdk.ui.AutoLoginFragment;
import hf.sdk.gamesdk.ui.LoginMainFragment;
import hf.sdk.gamesdk.utils.SpUtil;

/**
 * 登录Activity（不显示于界面上）。
 * 处理登录过程中的跳转逻辑，在自动登录与登录主页之间选择。
 * 
 * 
 */
public class LoginActivity extends Activity {
    private static final String TAG = "eui_sdk";

    /**
     * The id given to the root FrameLayout.
     */
    public static final int ID_CONTENT = 1;

    private Context context;

    /**
     * The game Activity from the last showLoginView call; GameService receives it after login and
     * on logout.
     */
    public static Activity cpActivity;

    private LoginMainFragment loginMainFragment;

    private AutoLoginFragment autoLoginFragment;

    private FrameLayout containerView;

    /**
     * The game's listener learns of the success before GameService runs its logged-in task with
     * the game Activity and sid.
     */
    public static void onLoginSuc(String currentSid) {
        euiloginListener.onLoginSuc(currentSid);
        GameService.dologinedTask(cpActivity, currentSid);
    }

    public static void onLoginFailed(String msg) {
        euiloginListener.onLoginFailed(msg);
    }

    /**
     * Also reached from SdkApiImpl.logout. The SDK's session state is cleared before the game's
     * listener hears of the logout.
     */
    public static void onLogout(boolean relogin) {
        // 退出时清理游戏会话状态
        GameService.onCpLogout(cpActivity);
        euiloginListener.onLogout(relogin);
    }

    public static void onReg(String type) {
        euiloginListener.onReg(type);
    }

    /**
     * Replaced on each showLoginView call; every static relay method reads it.
     */
    private static ISdkApi.IEuiLoginListener euiloginListener;

    public static void showLoginView(Activity act, ISdkApi.IEuiLoginListener loginListener) {
        cpActivity = act;
        euiloginListener = loginListener;
        act.startActivity(new Intent(act, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 适配Android 8.0
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.O) {
        } else {
            // The game orientation is applied except on Android 8.0 (API 26) when the app targets
            // a later API level.
            setRequestedOrientation(Global.GAME_ORIENTATION);
        }
        context = this;
        initContentBack();
        initContentView();
    }

    private void initContentBack() {
        containerView = new FrameLayout(this);
        setContentView(containerView);
        containerView.setId(ID_CONTENT);
        containerView.requestFocus();
        containerView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * login主页
     */
    private void initContentView() {
        // The checks run in order, and a session id wins over an app token. For example, with no
        // current user, use_app_token never stored (so the default is true) and a non-empty
        // app_token_account, the app-token auto-login is shown.
        if (GameService.currentUser != null && !TextUtils.isEmpty(GameService.currentUser.getSid())) {
            showAutoLoginFragment(AutoLoginFragment.TYPE_SID, "", true);
        } else if (SpUtil.getBoolean(context, "use_app_token", true)
                && !TextUtils.isEmpty(InitInfo.app_token_account)) {
            showAutoLoginFragment(AutoLoginFragment.TYPE_APP_TOKEN, "", true);
        } else {
            showLoginMainFragment(LoginMainFragment.CHECK_ACCOUNT);
        }
    }

    /**
     * The fragment is reused only while it is visible; otherwise a new one is built. Its arguments
     * carry the auto-login type, a parameter and the nextAuto flag, and it cannot be cancelled.
     */
    public void showAutoLoginFragment(int autoType, String param, boolean nextAuto) {
        if (autoLoginFragment == null || !autoLoginFragment.isVisible()) {
            autoLoginFragment = new AutoLoginFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", autoType);
        bundle.putString("param", param);
        bundle.putBoolean("nextAuto", nextAuto);
        autoLoginFragment.setArguments(bundle);
        autoLoginFragment.setCancelable(false);
        // Both dialogs share the tag LoginActivity. The fragment is shown again if it is already
        // added; otherwise it is added as a dialog with no container.
        if (autoLoginFragment.isAdded() && getFragmentManager().findFragmentByTag("LoginActivity") != null) {
            getFragmentManager().beginTransaction().show(autoLoginFragment).commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction().add(autoLoginFragment, "LoginActivity").commitAllowingStateLoss();
        }
    }

    /**
     * Extra params, when given, go into the arguments as accountParam; with none, only checkType
     * is passed.
     */
    public void showLoginMainFragment(int checkType, String... params) {
        FLogger.w(TAG, "try type sdk main...");
        if (loginMainFragment == null || !loginMainFragment.isVisible()) {
            loginMainFragment = new LoginMainFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("checkType", checkType);
        if (params != null && params.length > 0) {
            bundle.putStringArray("accountParam", params);
        }
        loginMainFragment.setArguments(bundle);
        // Touching outside does not close the main login dialog.
        loginMainFragment.setCanceledOnTouchOutside(false);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (loginMainFragment.isAdded() && getFragmentManager().findFragmentByTag("LoginActivity") != null) {
            transaction.show(loginMainFragment).commitAllowingStateLoss();
        } else {
            transaction.add(loginMainFragment, "LoginActivity").commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FLogger.d(TAG, "onDestroy");
        // Each dialog that is still added is dismissed and its field cleared; any exception during
        // dismissal is logged, not rethrown.
        try {
            if (loginMainFragment != null && loginMainFragment.isAdded()) {
                loginMainFragment.dismiss();
                loginMainFragment = null;
            }
            if (autoLoginFragment != null && autoLoginFragment.isAdded()) {
                autoLoginFragment.dismiss();
                autoLoginFragment = null;
            }
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
            e.printStackTrace();
        }
    }
}
