package hf.sdk.gamesdk.ui;

import static hf.sdk.gamesdk.ui.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.stubserver.HfStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The auto-login box saves the sid; the next start logs in with it (type 2), or "change account" drops its reply. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void nextStartLogsInWithSavedSidOrChangesAccount() {
        TestSupport.server();
        String uid = HfStandInServer.addAccount("player2", "secret12");
        ActivityController<MainActivity> main = nextStart(null);
        LoginActivity login = TestSupport.openLogin(main.get());
        click(login, "tv_autologin");
        TestSupport.submitAccount(login, "player2", "secret12");
        TestSupport.waitVerified(main.get());
        assertEquals("true", sp("auto_login_check"));
        // The demo shows the sid in the view with this id; it must equal the saved last_sid, and
        // the same view is checked again on the third start.
        assertEquals(((TextView) main.get().findViewById(2131230829)).getText().toString(), sp("last_sid"));
        assertEquals("player2", sp("last_sid_username"));

        main = nextStart(main);
        LoginActivity again = TestSupport.openLogin(main.get());
        assertEquals("player2", ((TextView) shown(again, "tv_login_auto_username")).getText().toString());
        // Polls until the change-account button is enabled, so the click below happens only after
        // that.
        TestSupport.waitUntil("change account enabled", () -> TestSupport.view(again, "tv_login_auto_change_account").isEnabled());
        // Login log count taken before the switch, so the equality below shows the automatic
        // login's late reply added no new success line.
        long logins = count("MainActivity", "登录成功");
        click(again, "tv_login_auto_change_account");
        TestSupport.waitUntil("late reply dropped", () -> logged("eui_sdk", "has click switch, stop callBack!"));
        assertEquals(logins, count("MainActivity", "登录成功"));
        assertEquals("player2", ((TextView) shown(again, "et_accountlogin_account_eui")).getText().toString());
        click(again, "tv_agreepro");
        click(again, "tv_login_submit_eui");
        assertEquals(uid, TestSupport.waitVerified(main.get()));

        // Saved after the second, manual login; the third start must display this same sid.
        String sid = sp("last_sid");
        main = nextStart(main);
        LoginActivity auto = TestSupport.openLogin(main.get());
        shown(auto, "tv_login_auto_change_account");
        assertEquals(uid, TestSupport.waitVerified(main.get()));
        assertEquals(sid, ((TextView) main.get().findViewById(2131230829)).getText().toString());
        // The automatic login finishes the login activity without any tap.
        assertTrue(auto.isFinishing());
    }
}
