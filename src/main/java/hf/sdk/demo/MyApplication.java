/*
 * Forwards the application-level lifecycle events to the HfCommonSdk singleton: base-context
 * attachment, creation, configuration changes and termination, each after calling the superclass.
 */
package hf.sdk.demo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import hf.sdk.shell.proxy.HfCommonSdk;

public class MyApplication extends Application{

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super so the SDK receives this application once its base context is
        // attached.
        HfCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(this, base);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        HfCommonSdk.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HfCommonSdk.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        HfCommonSdk.getInstance().onApplicationTerminate(this);
    }
}
