/*
 * Forwards each application lifecycle callback received through the IApplicationListener proxy
 * methods to the HfCommonSdk singleton, passing along the Application that the NaNoSDK singleton
 * holds.
 */
package com.lanrinex.nanobox.hanfeng;

import android.content.Context;
import android.content.res.Configuration;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.base.IApplicationListener;

import hf.sdk.shell.proxy.HfCommonSdk;

public class HanFengApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        HfCommonSdk.getInstance().onApplicationCreate(NaNoSDK.getInstance().getApplication());
    }

    /**
     * Passes both the NaNoSDK Application and the incoming base context; the Application is looked
     * up from NaNoSDK at each call rather than stored in a field.
     */
    @Override
    public void onProxyAttachBaseContext(Context base) {
        HfCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(NaNoSDK.getInstance().getApplication(), base);
    }

    @Override
    public void onProxyConfigutationChanged(Configuration newConfig) {
        HfCommonSdk.getInstance().onApplicationConfigurationChanged(NaNoSDK.getInstance().getApplication(), newConfig);
    }

    @Override
    public void onProxyTerminate() {
        HfCommonSdk.getInstance().onApplicationTerminate(NaNoSDK.getInstance().getApplication());
    }
}
