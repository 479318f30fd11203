/*
 * Two tests log in through the demo, then use the floating button and AccountActivity: the URL it
 * loads, where its links go, and the JS bridge methods, called directly on the activity obtained
 * through AfterLoginSupport.bridge. Each test keeps its MainActivity in main so that the @After
 * method can log the shared SDK module out. Robolectric shadows record started activities, toasts,
 * the clipboard and dialogs for the asserts.
 */
package hf.sdk.gamesdk.activity;

import static hf.sdk.AfterLoginSupport.bridge;
import static hf.sdk.AfterLoginSupport.openCentre;
import static hf.sdk.AfterLoginSupport.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import hf.sdk.AfterLoginSupport;
import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.demo.TestActivity;
import hf.sdk.gamesdk.floatview.FloatLayout;
import hf.sdk.shell.proxy.HfCommonSdk;
import hf.sdk.stubserver.HfStandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The floating button and the account centre it opens, with the page's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    private MainActivity main;

    /** The SDK module outlives a test: leave it logged out for the next one. */
    @After
    public void logOut() {
        // Null when a test failed before logging in, and then there is no session to end.
        if (main != null) {
            HfCommonSdk.getInstance().hfLogout(main, false);
        }
    }

    @Test
    public void floatingButtonOpensTheAccountCentreAndShowsTheUnreadCount() {
        main = TestSupport.loginByAccount("floater", "secret12");
        FloatLayout button = AfterLoginSupport.floatButton(main);
        assertNotNull(button);
        AfterLoginSupport.tap(button);
        // peekNextStartedActivity does not consume the intent, so nextAccountUrl can still read it
        // afterwards.
        if (shadowOf(main).peekNextStartedActivity() == null) {
            AfterLoginSupport.tap(button); // the first tap only brought back a half-hidden button
        }
        String url = AfterLoginSupport.nextAccountUrl(main);
        // The button must open the buoy init page on index 0.
        assertTrue(url, url.startsWith(HfStandInServer.USER_BASE + "buoy/init?") && url.contains("&indexType=0&"));

        AccountActivity bridge = bridge(openCentre(main, url)); // the page tells the unread count
        TextView dot = AfterLoginSupport.child(button, "eui_float_dot");
        // The count is capped in the text: 5 shows "5", 120 shows "99+", and 0 hides the dot.
        bridge.showFloatNewMsg(5);
        idle();
        assertTrue(dot.isShown());
        assertEquals("5", dot.getText().toString());
        bridge.showFloatNewMsg(120);
        idle();
        assertEquals("99+", dot.getText().toString());
        bridge.showFloatNewMsg(0);
        idle();
        assertFalse(dot.isShown());
    }

    @Test
    public void accountCentreLoadsItsPageAndItsBridgeWorks() {
        main = TestSupport.loginByAccount("member", "secret12");
        // Read before the centre opens so the token parameter of the loaded URL can be matched
        // against it.
        String sid = AfterLoginSupport.sid(main);
        AccountActivity centre = openCentre(main, null); // no url: the buoy centre
        String loaded = shadowOf(web(centre)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(HfStandInServer.USER_BASE + "buoy/init?") && loaded.contains("&token=" + sid + "&")
                && loaded.contains("&indexType=0&"));
        centre = openCentre(main, AfterLoginSupport.JUMP);
        // A given URL is loaded exactly as passed.
        assertEquals(AfterLoginSupport.JUMP, shadowOf(web(centre)).getLastLoadedUrl());
        // links on the page's own site load in it; others, and the payment apps, are started outside
        WebViewClient links = shadowOf(web(centre)).getWebViewClient();
        // false means the WebView loads the link itself. true means the client handled it by
        // starting an activity whose data string is the URL, and getNextStartedActivity consumes
        // one intent per URL in the loop.
        assertFalse(links.shouldOverrideUrlLoading(web(centre), HfStandInServer.USER_BASE + "page/next"));
        for (String url : new String[] {"http://elsewhere.example/", "weixin://wap/pay?prepayid=1", "alipays://platformapi/startapp?appId=1"}) {
            assertTrue(url, links.shouldOverrideUrlLoading(web(centre), url));
            assertEquals(url, shadowOf(centre).getNextStartedActivity().getDataString());
        }
        AccountActivity bridge = bridge(centre);

        // 2 without auto login and 1 with it; switching back to false restores the starting state.
        assertEquals(2, bridge.loginType()); // logged in without auto login
        bridge.autoLogin(true);
        assertEquals(1, bridge.loginType());
        bridge.autoLogin(false);
        assertEquals(2, bridge.loginType());

        bridge.toast("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        bridge.clipboard("copied text");
        ClipboardManager cm = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // The app's own package starts TestActivity, while an unknown package starts nothing.
        bridge.openApp(centre.getPackageName());
        assertEquals(TestActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        bridge.openApp("no.such.app");
        assertNull(shadowOf(centre).getNextStartedActivity());
        // The number goes into the uin parameter of the mqqwpa URI; an empty number gives the
        // toast below instead of an intent.
        bridge.serviceQQ("800000001");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000001&version=1",
                shadowOf(centre).getNextStartedActivity().getDataString());
        bridge.serviceQQ("");
        idle();
        assertEquals("配置的QQ号为空", ShadowToast.getTextOfLatestToast());

        // file chooser: images ask camera or album first; cancel hands the page no file
        WebChromeClient chrome = shadowOf(web(centre)).getWebChromeClient();
        List<Uri[]> chosen = new ArrayList<>();
        ValueCallback<Uri[]> callback = chosen::add;
        chrome.onShowFileChooser(web(centre), callback, params("image/*"));
        AlertDialog photo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(photo.isShowing());
        photo.findViewById(id(centre, "eui_cancel")).performClick();
        assertFalse(photo.isShowing());
        // Cancelling calls the callback exactly once, with null.
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));
        chrome.onShowFileChooser(web(centre), callback, params("image/*"));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(id(centre, "eui_take_pic")).performClick();
        // The take-picture option starts an ACTION_CHOOSER for a result, and the returned content
        // URI reaches the callback as the only element of chosen.get(1).
        Intent chooser = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(centre).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, chosen.get(1)[0]);
        // A non-image type skips the photo dialog and starts the chooser directly.
        chrome.onShowFileChooser(web(centre), callback, params("*/*"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(centre).getNextStartedActivityForResult().intent.getAction());
        centre.onActivityResult(129, Activity.RESULT_CANCELED, null); // the camera's request, closed without a photo
        // The cancelled result is delivered to the callback as null, the third entry.
        assertNull(chosen.get(2));

        // closeWebView and logout(false) both finish their activity. The logout also reaches the
        // demo's onLogout callback, which is awaited in main's log.
        bridge.closeWebView();
        assertTrue(centre.isFinishing());
        AccountActivity other = bridge(openCentre(main, AfterLoginSupport.JUMP));
        other.logout(false);
        assertTrue(other.isFinishing());
        TestSupport.waitUntil("onLogout", () -> TestSupport.mainLogged("收到回调登出 false"));
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private static void idle() {
        // Runs only tasks already due, with no advance of the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds open-mode params that accept just the given MIME type, so a test can choose between
     * the image path and the generic path.
     */
    private static WebChromeClient.FileChooserParams params(String accept) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[] {accept};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }
}
