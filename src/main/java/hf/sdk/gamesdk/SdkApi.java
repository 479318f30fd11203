/*
 * Singleton facade that games call for init, login, logout, role data, payment, exit and lifecycle
 * events. Each method forwards its arguments unchanged to the one SdkApiImpl held by the instance,
 * so the facade holds no logic or state of its own.
 */
package hf.sdk.gamesdk;

import android.app.Activity;
import android.app.Application;

import hf.sdk.common.abs.innercallbacks.IDialogListener;
import hf.sdk.shell.proxy.HfPayParams;
import hf.sdk.shell.proxy.HfUserExtraData;

/**
 * SDKAPI实现类（mediator中介者的角色），实现ISdkApi接口，外部直接调用该类
 * 
 * 
 */
public class SdkApi implements ISdkApi {

    private static SdkApi instance = null;

    /**
     * Created together with the facade, so every caller of getInstance reaches the same
     * SdkApiImpl.
     */
    private SdkApiImpl impl = new SdkApiImpl();

    // 单例化
    private SdkApi() {
    }

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static SdkApi getInstance() {
        if (instance == null) {
            synchronized (SdkApi.class) {
                if (instance == null)
                    instance = new SdkApi();
            }
        }
        return instance;
    }

    @Override
    public void initSdk(Activity act, IEuiInitListener euiInitListener) {
        impl.initSdk(act, euiInitListener);
    }

    @Override
    public void logout(Activity act, boolean relogin) {
        impl.logout(act, relogin);
    }

    @Override
    public void submitData(Activity act, HfUserExtraData data) {
        impl.submitData(act, data);
    }

    @Override
    public void pay(Activity act, HfPayParams payParams, IEuiPayListener euiPayListener) {
        impl.pay(act, payParams, euiPayListener);
    }

    @Override
    public void exit(Activity activity, IDialogListener iDialogListener) {
        impl.exit(activity, iDialogListener);

    }

    @Override
    public void initInApplication(Application application) {
        // application初始化sdk
        impl.initInApplication(application);
    }

    @Override
    public void login(Activity act, IEuiLoginListener euiloginListener) {
        impl.login(act, euiloginListener);
    }

    /**
     * onResume and onPause forward to empty methods in SdkApiImpl.
     */
    public void onResume(Activity activity) {
        impl.onResume(activity);
    }

    public void onPause(Activity activity) {
        impl.onPause(activity);
    }

    /**
     * Forwards the game's onDestroy, which clears the SDK's session state and stops GameService.
     */
    public void onDestroy(Activity activity) {
        impl.onDestroy(activity);
    }

}
