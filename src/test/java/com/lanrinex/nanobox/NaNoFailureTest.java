/*
 * Drives one host session through each failure the plug-in reports and checks the exact lines
 * Heard collects, in order. Pay comes before any HanFengUser exists, then HfStandInServer refuses
 * init. Login is then retried and given a wrong password. Last, the network is removed.
 */
package com.lanrinex.nanobox;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lanrinex.nanobox.param.PayParams;

import hf.sdk.TestSupport;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.stubserver.HfStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The NaNo plug-in's failures, run by the host's part: init or login failing, calls before init or without network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaNoHost.HostApplication.class)
public class NaNoFailureTest {

    /**
     * Both login and pay report this same line when there is no active network; the final
     * assertion expects it twice.
     */
    private static final String NO_NETWORK = "result 0 The network now is unavailable";

    @Test
    public void theHostHearsTheFailureCodes() {
        TestSupport.server();
        HfStandInServer.addAccount("nano1", "secret12");
        NaNoHost.Heard heard = NaNoHost.Heard.listen();
        NaNoHost.HostActivity activity = Robolectric.buildActivity(NaNoHost.HostActivity.class).setup().get();
        HanFengSDK.getInstance().pay(activity, new PayParams());
        assertEquals(asList("result 2 The sdk is not inited."), heard.lines);

        HfStandInServer.KNOWN_APPS.clear(); // init/v2 refuses the app
        HanFengUser user = new HanFengUser(activity);
        TestSupport.waitUntil("init failed", () -> heard.lines.size() == 2);
        assertEquals("result 2 渠道初始化失败:unknown appId: 1001", heard.lines.get(1));
        HfStandInServer.KNOWN_APPS.put("1001", "Demo game");
        user.login(); // before init: init starts again, and the login follows it
        TestSupport.waitUntil("init", () -> heard.lines.size() == 3);
        assertEquals("result 1 sdk init success", heard.lines.get(2));
        TestSupport.waitUntil("login opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TestSupport.submitAccount(login, "nano1", "wrong-password");
        TestSupport.waitUntil("login failed", () -> heard.lines.size() == 4);
        assertEquals("result 5 SDK LoginFailed", heard.lines.get(3));

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        user.login();
        HanFengSDK.getInstance().pay(activity, new PayParams());
        assertEquals(asList(NO_NETWORK, NO_NETWORK), heard.lines.subList(4, heard.lines.size()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
