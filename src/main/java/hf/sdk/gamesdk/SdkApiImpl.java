/*
 * Implements the SDK entry points behind SdkApi. initSdk opens the user database, starts
 * GameService, requests init data and stores the game's screen orientation in
 * Global.GAME_ORIENTATION, which LoginActivity and PayActivity apply later. login and pay hand off
 * to LoginActivity and PayActivity, which keep the game's listeners in static fields. submitData
 * updates the user held in GameService.currentUser and reports role data to the server. exit shows
 * a dialog, and onDestroy clears session state and stops the service.
 */
package hf.sdk.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import hf.sdk.common.abs.innercallbacks.IDialogListener;
import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.activity.PayActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.api.IApiCallBack;
import hf.sdk.gamesdk.db.UserDbUtils;
import hf.sdk.gamesdk.ui.ExitDialogFragment;
import hf.sdk.shell.proxy.HfPayParams;
import hf.sdk.shell.proxy.HfUserExtraData;

import org.json.JSONObject;

/**
 * SdkApi实现部分
 */
public class SdkApiImpl implements ISdkApi {
    @Override
    public void initSdk(Activity act, IEuiInitListener euiInitListener) {
        UserDbUtils.init(act);
        // 启动本地服务
        act.startService(new Intent(act, GameService.class));
        GameService.getInitData(act, euiInitListener);
        // screenOrientation is read from the game Activity's manifest entry. If the lookup throws,
        // the current device orientation is used instead: portrait when the screen is vertical,
        // landscape otherwise.
        try {
            // 获取AndroidManifest设置的游戏横竖屏类型，获取失败时根据设备方向进行设置
            Global.GAME_ORIENTATION = act.getPackageManager()
                    .getActivityInfo(act.getComponentName(), PackageManager.GET_ACTIVITIES).screenOrientation;
            FLogger.i("eui_sdk", "ori:" + Global.GAME_ORIENTATION);
        } catch (Exception e) {
            e.printStackTrace();
            FLogger.e("eui_sdk", "ori error");
            if (UIUtil.isOrientationVertical(act)) {
                Global.GAME_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                Global.GAME_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
    }

    @Override
    public void initInApplication(Application application) {

    }

    /**
     * 启动一个activity用于显示webview登录界面
     * CP回调侦听在对应的Activity
     */
    @Override
    public void login(final Activity act, final IEuiLoginListener euiloginListener) {
        LoginActivity.showLoginView(act, euiloginListener);
    }

    /**
     * 注销
     */
    @Override
    public void logout(final Activity act, final boolean relogin) {
        LoginActivity.onLogout(relogin);
    }

    /**
     * 上报数据（数据上报接口）
     */
    @Override
    public void submitData(final Activity act, final HfUserExtraData params) {
        // Only data types 2, 3 and 4 are handled; any other type returns without updating anything
        // or sending a request.
        if (params.getDataType() == 3 || params.getDataType() == 4 || params.getDataType() == 2) {
            // 判断是否登录
            if (null != GameService.currentUser) {
                // 更新本地角色数据
                GameService.currentUser.setExtraData(params);
            }
            // The request is sent whether or not a user is logged in; only the local update
            // depends on currentUser.
            ApiClient.getInstance().sdkRecordRoleInfo(act, params, new IApiCallBack() {
                @Override
                public void onFinish(JSONObject json) {
                    // Success is the status value YHRPIS_0001; any other value, including a
                    // missing status (optString gives ""), is logged as a failure.
                    if ("YHRPIS_0001".equals(json.optString("status"))) {
                        FLogger.w("eui_sdk", "hf_eui_record suc:" + params.getHfUid());
                    } else {
                        FLogger.w("eui_sdk", "hf_eui_record fail");
                    }
                }
            });
        }

    }

    /**
     * 在唤醒新的ｗｅｂｖｉｅｗ支付前取到ｓｉｄ
     * CP回调侦听在PayActivity
     */
    @Override
    public void pay(final Activity act, final HfPayParams payParams, final IEuiPayListener euiPayListener) {
        // getHfOrder() is called before any check, so payParams must carry an order.
        String hforderid = payParams.getHfOrder().getOrderId();
        // The pay screen opens only for a logged-in user with a non-empty sid and a non-empty
        // order id. Otherwise an error is logged and the pay listener is never called.
        if (GameService.currentUser == null) {
            Log.e("eui_sdk", "currentUser is null");
        } else if (TextUtils.isEmpty(GameService.currentUser.getSid()) || TextUtils.isEmpty(hforderid)) {
            Log.e("eui_sdk", "sid or hfOrder is empty");
        } else {
            // The order URL is built from the pay params, and PayActivity passes it and the order
            // id on to its fragment.
            String url = ApiClient.getInstance().sdkGetOrderUrl(act, payParams);
            PayActivity.showPayView(act, url, hforderid, euiPayListener);
        }
    }

    /**
     * 退出dialog
     */
    @Override
    public void exit(final Activity activity, IDialogListener iDialogListener) {

        // Each call shows a new dialog under the tag SdkApiImpl; touching outside the dialog
        // cancels it.
        ExitDialogFragment exitDialogFragment = new ExitDialogFragment();
        exitDialogFragment.setDialogListener(iDialogListener);
        exitDialogFragment.setCanceledOnTouchOutside(true);
        exitDialogFragment.show(activity.getFragmentManager(), "SdkApiImpl");
    }

    /**
     * Both lifecycle hooks have empty bodies.
     */
    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
        // ignore
    }

    /**
     * onDestroy
     */
    public void onDestroy(Activity activity) {
        // 游戏退出时清理会话状态
        GameService.onCpDestroy(activity);
        // stop 本地服务
        activity.stopService(new Intent(activity, GameService.class));
    }

}
