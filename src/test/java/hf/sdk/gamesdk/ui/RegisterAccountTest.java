/*
 * Registers an account through the form. A wrong captcha is refused with a toast and no onReg log
 * at all; typing the text read from the captcha view lets registration go through, after which the
 * game's onReg for an account is logged, the login verifies, the login screen finishes, and the
 * username and encoded password are saved locally.
 */
package hf.sdk.gamesdk.ui;

import static hf.sdk.gamesdk.ui.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.widget.EuiVerifyView;
import hf.sdk.stubserver.HfStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register an account: the typed captcha must match the picture's; then onReg("account") and login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAccountTest {

    @Test
    public void registerChecksCaptchaThenLogsIn() {
        TestSupport.server();
        MainActivity main = TestSupport.startMain();
        LoginActivity login = TestSupport.openLogin(main);
        click(login, "tv_account_reg_eui");
        type(login, "et_username", "newuser1");
        type(login, "et_password1", "secret12");
        type(login, "et_password2", "secret12");
        click(login, "tv_agreepro");
        // Expected to differ from the drawn captcha; the toast and the no-onReg check below rely
        // on that.
        type(login, "et_verifycode", "0000");
        click(login, "tv_reg_submit");
        assertEquals("验证码不一致", toast());
        assertFalse(logged("hf_sdk", "onReg:"));

        // EuiVerifyView exposes the text it draws, so the test types exactly that.
        type(login, "et_verifycode", ((EuiVerifyView) shown(login, "tv_verifycode")).getText());
        click(login, "tv_reg_submit");
        awaitReg("account");
        assertEquals(HfStandInServer.uidOf("newuser1"), TestSupport.waitVerified(main));
        assertTrue(login.isFinishing());
        assertEquals(enc("secret12"), users().get("newuser1"));
        assertEquals("newuser1", sp("last_user_name"));
    }
}
