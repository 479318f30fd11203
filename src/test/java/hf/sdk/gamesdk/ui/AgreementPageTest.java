/*
 * For each of the account and phone tabs, the test opens the agreement and checks that the WebView
 * loads InitInfo.userpro from the server. It then finishes the load and closes the page through
 * its JS bridge. The tab's own input must come back and fl_content must be gone.
 */
package hf.sdk.gamesdk.ui;

import static hf.sdk.gamesdk.ui.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.FrameLayout;

import hf.sdk.TestSupport;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.stubserver.HfStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The user agreement opens ProtocalFragment on InitInfo.userpro; closing it returns to the tab it came from. */
@RunWith(RobolectricTestRunner.class)
public class AgreementPageTest {

    @Test
    public void agreementOpensAndReturnsToItsTab() throws Exception {
        TestSupport.server();
        LoginActivity login = TestSupport.openLogin(TestSupport.startMain());
        String[][] tabs = {{"eui_game_sdk_account_login_btn", "et_accountlogin_account_eui"}, {"eui_game_sdk_phone_login_btn", "et_eui_login_phone"}};
        for (String[] tab : tabs) {
            click(login, tab[0]);
            click(login, "tv_protocal_eui");
            // The agreement page's WebView is the first child of fl_content.
            WebView page = (WebView) ((FrameLayout) shown(login, "fl_content")).getChildAt(0);
            ShadowWebView shadow = shadowOf(page);
            assertEquals(HfStandInServer.USER_BASE + "page/agreement", InitInfo.userpro);
            assertEquals(InitInfo.userpro, shadow.getLastLoadedUrl());
            // Reporting progress 100 completes the page load as the WebView would.
            shadow.getWebChromeClient().onProgressChanged(page, 100);
            Object bridge = shadow.getJavascriptInterface("android");
            // close is found by name and invoked by reflection, the way the page's script calls
            // the interface registered as "android".
            bridge.getClass().getMethod("close").invoke(bridge);
            await(login, tab[1]);
            assertNull(TestSupport.view(login, "fl_content"));
        }
    }
}
