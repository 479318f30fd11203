/*
 * Covers the demo's post-login buttons: logout, logout-to-relogin and exit. The first test checks
 * that logout fires onLogout(false), removes the floating button, clears the shown user id, blocks
 * pay and stops heartbeats, and that logout-to-relogin fires onLogout(true) and starts
 * LoginActivity. The second walks the SDK's exit dialog: its links open the account centre at
 * given index types only when logged in, close dismisses it, and exit reaches onExit. The @After
 * hook logs out because SDK state survives between tests.
 */
package hf.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlezo.hanfeng.R;

import hf.sdk.AfterLoginSupport;
import hf.sdk.TestSupport;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.shell.proxy.HfCommonSdk;
import hf.sdk.stubserver.HfStandInServer;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The demo's logout, logout-and-login-again and exit buttons after login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutAndExitTest {

    private MainActivity main;

    /** The SDK module outlives a test: leave it logged out for the next one. */
    @After
    public void logOut() {
        if (main != null) {
            HfCommonSdk.getInstance().hfLogout(main, false);
        }
    }

    @Test
    public void logoutStopsHeartbeatAndFloatingButtonAndLogoutToReloginOpensLoginAgain() {
        main = TestSupport.loginByAccount("leaver", "secret12");
        assertNotNull(AfterLoginSupport.floatButton(main));
        main.findViewById(R.id.result).performClick();
        TestSupport.waitUntil("onLogout(false)", () -> TestSupport.mainLogged("收到回调登出 false"));
        TestSupport.waitUntil("floating button removed", () -> AfterLoginSupport.floatButton(main) == null);
        assertEquals("", ((TextView) main.findViewById(2131230831)).getText().toString());
        main.findViewById(R.id.uid).performClick(); // pay needs a verified login again
        // The pay button only logs its refusal and starts no activity.
        assertTrue(TestSupport.mainLogged("has not verifySuc"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // Three minutes with no heartbeat recorded shows the heartbeat stopped with the logout.
        AfterLoginSupport.advance(Duration.ofMinutes(3));
        AfterLoginSupport.settle();
        assertTrue(HfStandInServer.heartbeats().isEmpty());

        TestSupport.submitAccount(TestSupport.openLogin(main), "leaver", "secret12");
        TestSupport.waitVerified(main);
        // This button is logout-to-relogin: onLogout carries true and LoginActivity is started.
        main.findViewById(R.id.nano_progress_msg).performClick();
        TestSupport.waitUntil("onLogout(true)", () -> TestSupport.mainLogged("收到回调登出 true"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void exitDialogShowsTheAdItsLinksOpenTheAccountCentreAndExitReachesOnExit() throws Exception {
        TestSupport.server();
        HfStandInServer.addAccount("quitter", "secret12");
        main = TestSupport.startMain();
        openExit();
        // Before login the gift link opens nothing.
        tap("tv_gift"); // not logged in: nothing opens
        assertNull(shadowOf(main).getNextStartedActivity());

        TestSupport.submitAccount(TestSupport.openLogin(main), "quitter", "secret12");
        TestSupport.waitVerified(main);
        openExit();
        assertEquals("HF游戏中心", TestSupport.<TextView>view(main, "tv_exit_title").getText().toString());
        tap("tv_gift");
        // Gift opens the account centre at index 1 with an empty ext, and the dialog closes.
        assertIndex("1&ext=&");
        assertNull(exitDialog());
        openExit();
        // Introduction opens index 5.
        tap("tv_introduction");
        assertIndex("5&ext=&");
        openExit();
        tap("iv_ad");
        // The ad opens index 6 with the promotion page URL-encoded as ext.
        assertIndex("6&ext=" + URLEncoder.encode(HfStandInServer.USER_BASE + "page/promotion", "UTF-8") + "&");
        openExit();
        // Close dismisses the dialog without starting anything or exiting.
        tap("iv_close");
        assertNull(exitDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing() || TestSupport.mainLogged("onExit"));

        openExit();
        tap("tv_exit");
        TestSupport.waitUntil("onExit", () -> TestSupport.mainLogged("收到回调退出 onExit"));
        // After exit the activity finishes and the floating button is gone.
        assertTrue(main.isFinishing());
        assertNull(AfterLoginSupport.floatButton(main));
    }

    /** Taps the demo's exit button and waits for the SDK's exit dialog with the ad from appadv/promotion. */
    private void openExit() {
        // The ad image loads asynchronously, so the wait also requires its drawable.
        main.findViewById(R.id.exit).performClick();
        TestSupport.waitUntil("exit dialog with its ad", () -> exitDialog() != null
                && TestSupport.<ImageView>view(main, "iv_ad").getDrawable() != null);
    }

    /**
     * The dialog counts as shown while its exit view can be found.
     */
    private View exitDialog() {
        return TestSupport.view(main, "tv_exit");
    }

    private void tap(String idName) {
        TestSupport.view(main, idName).performClick();
        idle();
    }

    private void assertIndex(String indexAndExt) {
        String url = AfterLoginSupport.nextAccountUrl(main);
        // The index is matched with the text after it up to the next '&', so index 1 cannot match
        // 10 and the ext value must match exactly.
        assertTrue(url, url.startsWith(HfStandInServer.USER_BASE + "buoy/init?") && url.contains("&indexType=" + indexAndExt));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
