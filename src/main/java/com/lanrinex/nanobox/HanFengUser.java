/*
 * Exposes HanFengSDK's login, logout, exit and extra-data submission through the NaNoUserAdapter
 * methods, always using the activity given at construction.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.UserExtraData;

public class HanFengUser extends NaNoUserAdapter {
    private Activity mActivity = null;
    /**
     * isSupportMethod answers true only for an exact, case-sensitive match with one of these
     * names.
     */
    private String[] supportMethodStrings = new String[]{
            "login", "logout", "exit", "submitExtraData"
    };

    public HanFengUser(Activity activity) {
        this.mActivity = activity;

        // Building this object starts SDK init. A login requested before init finishes is held by
        // HanFengSDK until initSuc.
        HanFengSDK.getInstance().initSDK(NaNoSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        boolean isSupport = false;
        for (String method : supportMethodStrings) {
            if (method.equals(methodName)) {
                isSupport = true;
                break;
            }
        }

        return isSupport;
    }

    @Override
    public void login() {
        HanFengSDK.getInstance().login(mActivity);
    }

    @Override
    public void logout() {
        HanFengSDK.getInstance().logout(mActivity);
    }

    @Override
    public void exit() {
        HanFengSDK.getInstance().exitSDK(mActivity);
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        HanFengSDK.getInstance().submitExtraData(mActivity, data);
    }

}
