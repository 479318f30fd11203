/*
 * Shows a full-screen login progress dialog that runs one of four login flows, chosen by the
 * "type" argument. The flows are: replay the current session id, sign in with the preset app-token
 * account, sign in with phone and code, or sign in with username and password, the last two taken
 * from an "&"-joined "param" argument. Each flow disables the switch-account button, calls
 * ApiClient, and in the callback pauses, checks the status code and returned sid, shows a success
 * message, then reports to LoginActivity and GameService.syncUser before closing with a dismiss
 * code. A static clickSwitch flag, cleared when each flow starts and set by the switch-account
 * tap, stops a pending success from being reported after the user has left.
 */
package hf.sdk.gamesdk.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.GameService;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.api.IApiCallBack;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.gamesdk.utils.SpUtil;

import org.json.JSONObject;

public class AutoLoginFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    /**
     * Login type values read from the "type" argument in initView; when the argument is absent the
     * sid flow is used.
     */
    public static final int TYPE_APP_TOKEN = 1;
    public static final int TYPE_SID = 2;
    public static final int TYPE_LOGIN_PHONE = 3;
    public static final int TYPE_LOGIN_ACCOUNT = 4;
    /**
     * Dismiss code, not a login type, even though its value 1 equals TYPE_APP_TOKEN; the listener
     * answers it by reopening the phone check screen.
     */
    public static int TYPE_CLOSE_CURRENT_CHECK_PHONE = 1;
    private View tv_login_auto_change_account;
    /**
     * Static and volatile because onClick writes it while API callbacks read it after their
     * pauses; every flow resets it to false before sending its request.
     */
    private static volatile boolean clickSwitch = false;
    private TextView tv_login_msg;
    private TextView tv_login_auto_username;
    /*
        进来是用什么登陆方式：
        apptoken 自动登陆
        sid自动登陆
        手机
        账号
     */
    private String mPhone = "";
    /**
     * Maps dismiss codes to navigation: -1 finishes the activity, -2 reopens the login choice
     * screen in account mode, and 1 reopens it in phone mode; other codes do nothing here.
     */
    private OnFragmentDismissListener autoLoginFragmentDisMissListener = new OnFragmentDismissListener() {
        @Override
        public void onFragmentDismiss(int type) {
            if (type == -1) {
                mActivity.finish();
            } else if (type == -2) {
                //返回到登陆方法选择界面，隐藏自动登陆。
                LoginActivity act = (LoginActivity) mActivity;
                act.showLoginMainFragment(LoginMainFragment.CHECK_ACCOUNT);
            } else if (type == TYPE_CLOSE_CURRENT_CHECK_PHONE) {//返回手机验证登陆界面。
                LoginActivity act = (LoginActivity) mActivity;
                // mPhone was filled in startLoginByPhone, so the phone screen reopens with the
                // number the user just tried.
                act.showLoginMainFragment(LoginMainFragment.CHECK_PHONE, mPhone);
            }
        }
    };

    @Override
    public String getLayoutName() {
        return "eui_login_auto";
    }

    @Override
    public void initView(View v) {
        // Views are found by resource name through ResUtils rather than generated R constants, so
        // the layout must define these ids by name.
        tv_login_auto_change_account = v.findViewById(ResUtils.getInstance().getIdResByName("tv_login_auto_change_account"));
        tv_login_auto_change_account.setOnClickListener(this);
        tv_login_msg = (TextView) v.findViewById(ResUtils.getInstance().getIdResByName("tv_login_msg"));
        tv_login_auto_username = (TextView) v.findViewById(ResUtils.getInstance().getIdResByName("tv_login_auto_username"));
        // Registered before any flow starts so that every dismiss call made from a callback
        // reaches the listener.
        setFragmentDismissListener(autoLoginFragmentDisMissListener);
        // A type outside 1 to 4 starts no flow, and the dialog stays open with the switch button
        // still enabled.
        int type = getArguments().getInt("type", TYPE_SID);
        if (type == TYPE_SID) {
            FLogger.w(TAG, "try type sdk sid...");
            startAutoLoginBySid();
        } else if (type == TYPE_APP_TOKEN) {
            FLogger.w(TAG, "try type app token...");
            startAutoLoginByAppToken();
        } else if (type == TYPE_LOGIN_PHONE) {
            FLogger.w(TAG, "try type phone...");
            startLoginByPhone();
        } else if (type == TYPE_LOGIN_ACCOUNT) {
            FLogger.w(TAG, "try type account...");
            startLoginByAccount();
        }
    }

    /**
     * Expects param as "phone&code", for example "123&456" gives phone "123" and code "456"; a
     * param without "&" throws at the second split before any request is sent.
     */
    private void startLoginByPhone() {
        clickSwitch = false;
        switchEnable(false);
        String params = getArguments().getString("param");
        String phone = params.split("&")[0];
        mPhone = phone;
        String vcode = params.split("&")[1];
        tv_login_auto_username.setText(phone);
        // Every outcome of this callback re-enables the switch button first, then waits before
        // acting on the result.
        ApiClient.getInstance().sdkPhoneLogin(mActivity, phone, vcode, new IApiCallBack() {
            @Override
            public void onFinish(JSONObject result) {
                switchEnable(true);
                try {
                    // Delays every outcome by 1.5 s, so the dialog stays visible at least that
                    // long.
                    Thread.sleep(1500);
                    String status = result.optString("status");
                    // Two statuses count as success: YHZC_000 reports a registration and then
                    // continues as a login, and YHDL_000 is an existing user; any other status is
                    // a failure.
                    if ("YHZC_000".equals(status)) {//返回注册成功状态。并还自动登陆。
                        LoginActivity.onReg("phone");
                        FLogger.v("eui_sdk", "--new user login suc--");
                    } else if ("YHDL_000".equals(status)) {
                        FLogger.v("eui_sdk", "--old user login suc--");
                    } else {
                        String msg = result.optString("msg", "error");
                        UIUtil.toastOnMain(mActivity, msg);
                        FLogger.d("eui_sdk", msg);
                        LoginActivity.onLoginFailed(msg);
                        dismiss(TYPE_CLOSE_CURRENT_CHECK_PHONE);//关闭当前界面，并显示手机验证界面。
                        return;
                    }
                    // A success status with an empty sid is still treated as a failure and returns
                    // to the phone screen.
                    String sidback = result.optString("sid");
                    if (TextUtils.isEmpty(sidback)) {
                        UIUtil.toastShortOnMain(mActivity, "服务器错误，sid为空");
                        LoginActivity.onLoginFailed("服务器错误，sid为空");
                        dismiss(TYPE_CLOSE_CURRENT_CHECK_PHONE);//关闭当前界面，并显示手机验证界面。
                    } else {
                        UIUtil.runUI(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                tv_login_msg.setText("登录成功");
                            }
                        });
                        // The extra 0.5 s keeps the success text on screen, and a switch tap made
                        // during it is caught by the check below.
                        Thread.sleep(500);
                        // If the user tapped switch account, onClick has already dismissed with
                        // -2, so the flow returns without reporting success or syncing the user.
                        if (clickSwitch) {
                            FLogger.e(TAG, "has click switch, stop callBack!");
                            return;
                        }
                        LoginActivity.onLoginSuc(sidback);
                        // Bundle.getBoolean gives false when "nextAuto" is absent.
                        boolean nextAuto = getArguments().getBoolean("nextAuto");
                        GameService.syncUser(mActivity, phone, "", sidback, nextAuto);
                        // -1 makes the listener finish LoginActivity once success has been
                        // reported.
                        dismiss(-1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismiss(TYPE_CLOSE_CURRENT_CHECK_PHONE);//关闭当前界面，并显示手机验证界面。
                    UIUtil.toastShortOnMain(mActivity, "error:" + e.getMessage());

                }
            }
        });

    }

    /**
     * Expects param as "username&password"; failed logins return to the account choice screen
     * (-2), while exceptions in the callback finish the activity (-1).
     */
    private void startLoginByAccount() {
        clickSwitch = false;
        switchEnable(false);
        String params = getArguments().getString("param");
        String username = params.split("&")[0];
        String pwd = params.split("&")[1];

        tv_login_auto_username.setText(username);
        ApiClient.getInstance().sdkNormalLogin(mActivity, username, pwd, new IApiCallBack() {
            @Override
            public void onFinish(JSONObject result) {
                switchEnable(true);
                try {
                    Thread.sleep(1500);
                    String status = result.optString("status");
                    // Only YHDL_000 is success here; this flow has no registration status.
                    if ("YHDL_000".equals(status)) {//用户登录成功。
                        String sidback = result.optString("sid");
                        if (TextUtils.isEmpty(sidback)) {
                            UIUtil.toastShortOnMain(mActivity, "服务器错误，sid为空");
                            LoginActivity.onLoginFailed("服务器错误，sid为空");
                            dismiss(-2);
                        } else {
                            UIUtil.runUI(mActivity, new Runnable() {
                                @Override
                                public void run() {
                                    tv_login_msg.setText("登录成功");
                                }
                            });
                            Thread.sleep(500);
                            if (clickSwitch) {
                                FLogger.e(TAG, "has click switch, stop callBack!");
                                return;
                            }
                            LoginActivity.onLoginSuc(sidback);
                            boolean nextAuto = getArguments().getBoolean("nextAuto");
                            // Unlike the phone flow, the password is passed to syncUser along with
                            // the username.
                            GameService.syncUser(mActivity, username, pwd, sidback, nextAuto);
                            dismiss(-1);
                        }
                    } else {
                        String msg = result.optString("msg", "error");
                        FLogger.e("eui_sdk", msg);
                        UIUtil.toastShortOnMain(mActivity, msg);
                        LoginActivity.onLoginFailed(msg);
                        dismiss(-2);
                    }
                } catch (Exception e) {
                    UIUtil.toastShortOnMain(mActivity, "error:" + e.getMessage());
                    dismiss(-1);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the enable change through UIUtil.runUI, because callers include API callbacks as well
     * as initView.
     */
    private void switchEnable(final boolean enable) {
        UIUtil.runUI(mActivity, new Runnable() {
            @Override
            public void run() {
                tv_login_auto_change_account.setEnabled(enable);
            }
        });
    }

    /**
     * Splits InitInfo.app_token_account on "@" into username and password; a value without "@"
     * throws at strs[1], which the outer catch turns into a -2 dismiss with use_app_token cleared.
     * The outer try covers only the setup and the request call, not the callback.
     */
    private void startAutoLoginByAppToken() {
        try {
            // Only the displayed name comes from preferences; the login itself uses the app-token
            // account.
            String user = SpUtil.getString(mActivity, "last_sid_username", "游戏中心用户");
            tv_login_auto_username.setText(user);
            clickSwitch = false;
            String[] strs = InitInfo.app_token_account.split("@");
            String username = strs[0];
            String  password = strs[1];
            switchEnable(false);
            ApiClient.getInstance().sdkNormalLogin(mActivity, username, password, new IApiCallBack() {
                @Override
                public void onFinish(JSONObject result) {
                    // YHDL_000 正常
                    switchEnable(true);
                    try {
                        Thread.sleep(1500);
                        if (!"YHDL_000".equals(result.optString("status"))) {
                            FLogger.d("eui_sdk", result.optString("msg"));
                            UIUtil.toastShortOnMain(mActivity, "使用游戏中心token登录出错," + result
                                    .optString("msg", "使用游戏中心token登录出错"));
                            LoginActivity.onLoginFailed(result.optString("msg", "apptoken登录出错!"));
                            dismiss(-2);
                            // use_app_token is set to false on the failure, empty-sid, switch and
                            // success paths below, as well as in the outer catch.
                            SpUtil.setBoolean(mActivity, "use_app_token", false);
                        } else {
                            String sidback = result.optString("sid");
                            if (TextUtils.isEmpty(sidback)) {
                                UIUtil.toastShortOnMain(mActivity, "服务器错误，sid为空");
                                LoginActivity.onLoginFailed("服务器错误，sid为空");
                                SpUtil.setBoolean(mActivity, "use_app_token", false);
                                dismiss(-2);
                            } else {
                                UIUtil.runUI(mActivity, new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_login_msg.setText("登录成功");
                                    }
                                });

                                Thread.sleep(500);

                                if (clickSwitch) {
                                    FLogger.e(TAG, "has click switch, stop callBack!");
                                    SpUtil.setBoolean(mActivity, "use_app_token", false);
                                    return;
                                }
                                // This flow reports a registration ("euiApp") as well as the
                                // login, and syncs the user with nextAuto false.
                                LoginActivity.onReg("euiApp");
                                LoginActivity.onLoginSuc(sidback);
                                GameService.syncUser(mActivity, username, password, sidback, false);
                                SpUtil.setBoolean(mActivity, "use_app_token", false);
                                dismiss(-1);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        UIUtil.toastShortOnMain(mActivity, "error:" + e.getMessage());
                        dismiss(-1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismiss(-2);//返回到登陆方法选择界面，隐藏自动登陆。
            UIUtil.toastShortOnMain(mActivity, "error");
            SpUtil.setBoolean(mActivity, "use_app_token", false);
        }
    }

    /**
     * Replays the sid of GameService.currentUser, so currentUser must be set before this type is
     * requested.
     */
    private void startAutoLoginBySid() {
        String user = SpUtil.getString(mActivity, "last_sid_username", "EUI用户");
        tv_login_auto_username.setText(user);
        clickSwitch = false;
        switchEnable(false);
        ApiClient.getInstance().sdkAutoLogin(mActivity, GameService.currentUser.getSid(), new IApiCallBack() {
            @Override
            public void onFinish(JSONObject result) {
                switchEnable(true);
                // YHDL_000 正常
                try {
                    Thread.sleep(1500);
                    if (!"YHDL_000".equals(result.optString("status"))) {
                        UIUtil.toastShortOnMain(mActivity, result.optString("msg", "自动登录出错"));
                        LoginActivity.onLoginFailed(result.optString("msg", "自动登录出错"));
                        dismiss(-2);
                    } else {
                        String sidBack = result.optString("sid");
                        if (TextUtils.isEmpty(sidBack)) {
                            UIUtil.toastShortOnMain(mActivity, "服务器错误，sid为空");
                            LoginActivity.onLoginFailed(result.optString("msg", "返回sid为空"));
                            dismiss(-2);
                        } else {
                            UIUtil.runUI(mActivity, new Runnable() {
                                @Override
                                public void run() {
                                    tv_login_msg.setText("登录成功");
                                }
                            });
                            Thread.sleep(500);
                            if (clickSwitch) {
                                FLogger.e(TAG, "has click switch, stop callBack!");
                                return;
                            }
                            LoginActivity.onLoginSuc(sidBack);
                            // The username is read again from preferences, with "" as default here
                            // instead of the display default, and the user is synced with nextAuto
                            // true.
                            String user = SpUtil.getString(mActivity, "last_sid_username", "");
                            GameService.syncUser(mActivity, user, "", sidBack, true);
                            dismiss(-1);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtil.toastShortOnMain(mActivity, "error:" + e.getMessage());
                    // Unlike a failed status, an exception here finishes the activity instead of
                    // returning to the choice screen.
                    dismiss(-1);


                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() and its window can be null, so layout and key handling are applied only when
        // both exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The dialog window fills the screen in both directions.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The key listener is attached here, once the dialog exists, so onKey receives its key
            // events.
            getDialog().setOnKeyListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Compares against the id looked up by name, matching how initView found the same view.
        if (id == ResUtils.getInstance().getIdResByName("tv_login_auto_change_account")) {
            // The flag is set before dismissing so that a callback still in its 0.5 s pause skips
            // reporting success.
            clickSwitch = true;
            dismiss(-2);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes the back key so it cannot close the dialog while a login is running; every
        // other key is left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }


}
