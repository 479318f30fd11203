/*
 * Connects the game's NaNoSDK layer to HfCommonSdk. initSDK passes one listener to hfInit, and
 * that listener turns HfCommonSdk callbacks into NaNoSDK.onResult codes, a VerifyToken on login
 * and logout notices. It also installs an activity callback that forwards lifecycle events to
 * HfCommonSdk. A single shared instance holds the init state and a pending-login flag: login
 * before init has finished starts init, and the actual hfLogin runs from initSuc. pay, logout,
 * submitExtraData and exitSDK build HfCommonSdk calls from the game's parameters, and their
 * outcomes come back through the same listener.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.VerifyToken;

import hf.sdk.shell.callback.IHfSdkListener;
import hf.sdk.shell.proxy.HfCommonSdk;
import hf.sdk.shell.proxy.HfPayParams;
import hf.sdk.shell.proxy.HfUserExtraData;

import org.json.JSONObject;

public class HanFengSDK {

    private static final String TAG = "HanFengSDK";
    /**
     * Created lazily by the first getInstance call and never reset in this class, so every caller
     * shares one init state and one pending-login flag.
     */
    private static HanFengSDK instance = null;

    /**
     * Set by login when init has not finished; cleared and acted on in initSuc. initFailed leaves
     * it set, so the next successful init still starts the login.
     */
    private boolean loginAfterInit = false;
    /**
     * Becomes true in onLoginSuc and false in onLogout.
     */
    private boolean isLogin = false;
    /**
     * Moves Default to Initing when hfInit is called, then to Inited on initSuc or back to Default
     * on initFailed.
     */
    private SDKState state = SDKState.StateDefault;

    /**
     * Declaration order matters because isInited compares ordinals.
     */
    enum SDKState {
        StateDefault, StateIniting, StateInited
    }

    private HanFengSDK() {

    }

    public static HanFengSDK getInstance() {
        if (instance == null) {
            instance = new HanFengSDK();
        }
        return instance;
    }


    //初始化SDK的函数，结果在回调中通知
    //初始化成功调用 NaNoSDK.getInstance().onResult(1, "sdk init success");
    //初始化失败调用 NaNoSDK.getInstance().onResult(2, 失败原因);
    public void initSDK(SDKParams params) {
        // The params argument is not used; the activity comes from NaNoSDK instead.
        this.initSDK(NaNoSDK.getInstance().getActivity());
    }

    private void initSDK(final Activity activity) {

        // Only an init that is still in progress is skipped. Calling this again after StateInited
        // runs hfInit again and installs a new activity callback.
        if (state == SDKState.StateIniting) {
            return;
        }
        state = SDKState.StateIniting;

        try {
            // The listener keeps the activity passed in here and uses it for the deferred login,
            // for runOnUiThread and for finish in onExit.
            HfCommonSdk.getInstance().hfInit(activity, new IHfSdkListener() {
                @Override
                public void initSuc(String str) {
                    // State must be Inited before login is called below, otherwise login would see
                    // isInited false and start init again.
                    state = SDKState.StateInited;
                    NaNoSDK.getInstance().onResult(1, "sdk init success");
                    Log.e(TAG, "收到回调初始化成功: " + str);
                    if (loginAfterInit) {
                        loginAfterInit = false;
                        login(activity);
                    }
                }

                @Override
                public void initFailed(String s) {
                    // Going back to StateDefault lets a later initSDK or login call retry init.
                    state = SDKState.StateDefault;
                    NaNoSDK.getInstance().onResult(2, s);
                    Log.e(TAG, "收到回调初始化失败 " + s);
                }

                @Override
                public void onLoginFailed(String s) {
                    Log.e(TAG, "收到回调登录失败 " + s);

                    // The failure result, code 5, is posted to the captured activity's UI thread
                    // rather than sent from the callback's own thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NaNoSDK.getInstance().onResult(5, "SDK LoginFailed");
                        }
                    });
                }

                @Override
                public void onLoginSuc(String str) {
                    Log.e(TAG, "收到回调登录成功 " + str);
                    //sid:会话id   str：渠道方数据信息
                    JSONObject object = null;
                    try {
                        // optString returns an empty string for a missing key. If the JSON cannot
                        // be parsed, the catch below only prints the stack trace, and no login
                        // result or token reaches NaNoSDK.
                        object = new JSONObject(str);
                        String sid = object.optString("sid");
                        String userId = object.optString("userId");
                        String gameId = object.optString("gameId");
                        String version = object.optString("version");
                        String channel = object.optString("channel");
                        String ext = object.optString("ext");

                        NaNoSDK.getInstance().onResult(4, String.format(
                                "sdk login success. sid=%s", sid));
                        isLogin = true;

                        // Read data from response and set it to VerifyToken
                        VerifyToken token = new VerifyToken();
                        // For example, a login payload with sid "abc" gives an access token of
                        // "abc", and the whole payload string is kept as extra data.
                        token.setAccessToken(sid); // set the session id as access token.
                        token.setExtraData(str); // set the raw login data as extra data.

                        // onLoginResult is called after result code 4 has been sent.
                        NaNoSDK.getInstance().onLoginResult(token);
                        Log.e(TAG, "收到回调token " + object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPayFail(String s) {
                    Log.e(TAG, "收到回调支付失败 " + s);
                    NaNoSDK.getInstance().onResult(11, s);
                }

                @Override
                public void onPaySuc(String str) {
                    Log.e(TAG, "收到回调支付成功  " + str);
                    NaNoSDK.getInstance().onResult(10, str);
                }

                @Override
                public void onLogout(boolean isRelogin) {
                    Log.e(TAG, "收到回调登出 " + isRelogin);
                    isLogin = false;
                    NaNoSDK.getInstance().onLogout();
                }

                @Override
                public void onExit() {
                    Log.e(TAG, "收到回调退出 onExit");
                    // Closes the activity and then ends the whole process.
                    activity.finish();
                    System.exit(0);
                }

                @Override
                public void onResult(int code, String msg) {
                    // Any other code from HfCommonSdk is only logged and is not passed on to
                    // NaNoSDK.
                    Log.e(TAG, "收到回调其他 code=" + code + " msg=" + msg);
                }
            });

            // Forward the activity lifecycle events to the SDK
            NaNoSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                // onCreate only calls super and is not forwarded. Every forwarding override below
                // looks up NaNoSDK's current activity at the time of the event, not the activity
                // captured at init.
                @Override
                public void onCreate(Bundle state) {
                    super.onCreate(state);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    HfCommonSdk.getInstance().onStart(NaNoSDK.getInstance().getActivity());
                }

                @Override
                public void onRestart() {
                    super.onRestart();
                    HfCommonSdk.getInstance().onRestart(NaNoSDK.getInstance().getActivity());
                }

                @Override
                public void onResume() {
                    super.onResume();
                    HfCommonSdk.getInstance().onResume(NaNoSDK.getInstance().getActivity());
                }

                @Override
                public void onPause() {
                    super.onPause();
                    HfCommonSdk.getInstance().onPause(NaNoSDK.getInstance().getActivity());
                }

                @Override
                public void onStop() {
                    super.onStop();
                    HfCommonSdk.getInstance().onStop(NaNoSDK.getInstance().getActivity());
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                    HfCommonSdk.getInstance().onDestroy(NaNoSDK.getInstance().getActivity());
                }

                // This override does not call super; the event goes only to
                // HfCommonSdk.onBackPressed.
                @Override
                public void onBackPressed() {
                    HfCommonSdk.getInstance().onBackPressed(NaNoSDK.getInstance().getActivity());
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    HfCommonSdk.getInstance().onActivityResult(
                            NaNoSDK.getInstance().getActivity(), requestCode, resultCode, data);
                }

                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    super.onConfigurationChanged(configuration);
                    HfCommonSdk.getInstance().onConfigurationChanged(
                            NaNoSDK.getInstance().getActivity(),
                            configuration);
                }

                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    super.onWindowFocusChanged(hasFocus);
                    HfCommonSdk.getInstance().onWindowFocusChanged(
                            NaNoSDK.getInstance().getActivity(),
                            hasFocus);
                }

                @Override
                public void onNewIntent(Intent intent) {
                    super.onNewIntent(intent);
                    HfCommonSdk.getInstance().onNewIntent(
                            NaNoSDK.getInstance().getActivity(),
                            intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //登录的函数，未初始化时先初始化，网络不可用时返回对应的结果
    //登录成功回调  NaNoSDK.getInstance().onResult(4, ...);
    //登录失败回调  NaNoSDK.getInstance().onResult(5, ...);
    public void login(final Activity activity) {
        // When init has not finished, this starts init, and the login follows once init succeeds.
        try {
            // Before init has finished, this call only starts init; hfLogin happens later from
            // initSuc, and the network check below is skipped on that path.
            if (!isInited()) {
                loginAfterInit = true;
                initSDK(activity);
            } else {
                // If there is no network, result code 0 is sent and hfLogin is not called.
                if (!SDKTools.isNetworkAvaiable(activity)) {
                    NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
                    return;
                }

                // The login outcome comes back through onLoginSuc or onLoginFailed in the init
                // listener.
                HfCommonSdk.getInstance().hfLogin(activity);
            }
        } catch (Exception e) {
            NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
        }
    }

    //登出的函数
    public void logout(Activity act) {
        try {
            // If the SDK calls onLogout, the listener clears isLogin and notifies NaNoSDK.
            HfCommonSdk.getInstance().hfLogout(act, false);
        } catch (Exception e) {
            NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
        }
    }


    /*
     * 该函数用于支付
     * 支付成功回调 NaNoSDK.getInstance().onResult(10, ...)
     * 支付失败回调 NaNoSDK.getInstance().onResult(11, ...)
     **/
    public void pay(final Activity activity, PayParams params) {


        // If params is null, the method returns without doing anything and sends no result.
        if (params != null) {

            if (!isInited()) {
                // This not-inited case reports code 2, the same code initFailed uses.
                NaNoSDK.getInstance().onResult(2, "The sdk is not inited.");
                return;
            }
            if (!SDKTools.isNetworkAvaiable(activity)) {
                NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
                return;
            }
            try {
                HfPayParams payParams = new HfPayParams();
                payParams.setHfUid(NaNoSDK.getInstance().getUserId());
                // The buy count is fixed at 1, so the unit price and the total price are both the
                // given price.
                payParams.setBuyNum(1);
                payParams.setPer_price(params.getPrice());
                payParams.setTotalPrice(params.getPrice());
                // The game's order number is sent both as the extension and as the order id.
                payParams.setExtension(params.getOrderNo());
                payParams.setOrderId(params.getOrderNo());
                payParams.setPartyName("无");
                payParams.setProductDesc(params.getProductDesc());
                payParams.setProductId(params.getProductId());
                payParams.setProductName(params.getProductName());
                payParams.setRatio(10);
                payParams.setRemainCoinNum(params.getCoinNum());
                payParams.setRoleId(params.getRoleId());
                payParams.setRoleLevel(params.getRoleLevel());
                payParams.setRoleName(params.getRoleName());
                // A non-numeric server id throws NumberFormatException. It is logged below, hfPay
                // is skipped and the pay failure result 11 is sent.
                payParams.setServerId(Integer.valueOf(params.getServerId()));
                payParams.setServerName(params.getServerName());
                // The timestamp is in milliseconds since the epoch.
                payParams.setTime(System.currentTimeMillis());
                payParams.setVip(String.valueOf(params.getVip()));
                Log.d(TAG, "支付参数:" + payParams.toString());
                // The payment outcome arrives through onPaySuc (code 10) or onPayFail (code 11).
                HfCommonSdk.getInstance().hfPay(activity, payParams);
            } catch (Exception e) {
                NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
                NaNoSDK.getInstance().onResult(11, "pay failed: " + e.getMessage());
            }
        }
    }


    /**
     * 登陆成功确定进游戏和创建角色等时候需要提交的方法
     */
    public void submitExtraData(Activity activity, final UserExtraData extraData) {
        try {
            // Fields that UserExtraData does not carry are filled with the fixed values below.
            // Only server, role, VIP, create time and, for type 4, level-up time come from the
            // game.
            HfUserExtraData userExtraData = new HfUserExtraData();
            userExtraData.setHfUid(NaNoSDK.getInstance().getUserId());

            userExtraData.setServerId(extraData.getServerID());
            userExtraData.setServerName(extraData.getServerName());
            userExtraData.setRoleId(extraData.getRoleID());
            userExtraData.setRoleName(extraData.getRoleName());

            // A role level that is not a number throws here; the catch logs it and nothing is
            // submitted.
            userExtraData.setRoleLevel(Integer.valueOf(extraData.getRoleLevel()));

            userExtraData.setProfessionId(0);     //角色职业id
            userExtraData.setProfession("无");   //角色职业名称
            userExtraData.setPower(10000);       //角色战力
            userExtraData.setVip(extraData.getVip());           //vip等级

            userExtraData.setRoleGender("女");  //角色性别
            userExtraData.setPayTotal(0);       //总充值金额

            userExtraData.setRemainCoinNum(0);   //剩余货币数

            userExtraData.setPartyId(1);          //所属帮派id
            userExtraData.setPartyName("无");  //所在帮派名称
            userExtraData.setPartyRoleId(1);      //帮派中的角色id
            userExtraData.setPartyRoleName("无");//帮派中角色名字

            userExtraData.setRoleCreateTime((int) extraData.getRoleCreateTime());
            userExtraData.setBanlance("0");            //角色余额
            userExtraData.setFriendShip("无");    //情缘


            // Only data types 1 to 5 are submitted, each with the type it matched. Any other value
            // builds the object but sends nothing. Only type 4 also sets the level-up time.
            if (extraData.getDataType() == 1) {          //登陆成功，确定进游戏
                userExtraData.setDataType(1);
                HfCommonSdk.getInstance().hfSubmitData(activity, userExtraData);
            } else if (extraData.getDataType() == 2) {     //创建角色
                userExtraData.setDataType(2);
                HfCommonSdk.getInstance().hfSubmitData(activity, userExtraData);
            } else if (extraData.getDataType() == 4) {        //角色升级
                userExtraData.setRoleLevelUpTime((int) extraData.getRoleLevelUpTime());   //角色升级时间
                userExtraData.setDataType(4);
                HfCommonSdk.getInstance().hfSubmitData(activity, userExtraData);
            } else if (extraData.getDataType() == 3) {        //角色登出
                userExtraData.setDataType(3);
                HfCommonSdk.getInstance().hfSubmitData(activity, userExtraData);
            } else if (extraData.getDataType() == 5) {       //其他情况
                userExtraData.setDataType(5);
                HfCommonSdk.getInstance().hfSubmitData(activity, userExtraData);
            }

        } catch (Exception e) {
            NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
        }

    }

    /**
     * Exit the SDK.
     *
     * @param activity The activity to be used.
     */
    public void exitSDK(final Activity activity) {

        try {
            // If HfCommonSdk reports onExit, the init listener finishes the captured activity and
            // ends the process.
            HfCommonSdk.getInstance().hfExit(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isInited() {
        // Only StateInited passes; StateDefault and StateIniting both count as not inited.
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

}
