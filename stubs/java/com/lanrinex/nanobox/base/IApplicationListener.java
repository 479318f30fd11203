// Stand-in for the NaNo host framework's IApplicationListener: the Application callbacks the host
// hands to a plug-in.
package com.lanrinex.nanobox.base;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigutationChanged(Configuration newConfig);

    void onProxyTerminate();
}
