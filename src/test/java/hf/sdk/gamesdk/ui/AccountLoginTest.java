/*
 * A single test drives the account tab of the login screen. It submits without ticking the
 * agreement and expects a toast, ticks it, then submits each length rule and checks its toast. A
 * wrong password shows the auto-login screen, then a failure toast, and the login stays open. The
 * right password verifies the uid, finishes the login, and leaves the encoded password and
 * last-user values in storage.
 */
package hf.sdk.gamesdk.ui;

import static hf.sdk.gamesdk.ui.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.stubserver.HfStandInServer;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account and password: the agreement box, the RegMsgUtil rules, a wrong password, the auto-login box. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void accountLoginChecksInputThenLogsIn() {
        TestSupport.server();
        String uid = HfStandInServer.addAccount("player1", "secret12");
        MainActivity main = TestSupport.startMain();
        LoginActivity login = TestSupport.openLogin(main);
        click(login, "eui_game_sdk_account_login_btn");
        type(login, "et_accountlogin_account_eui", "player1");
        type(login, "et_accountlogin_pw_eui", "secret12");
        click(login, "tv_login_submit_eui");
        assertEquals("请勾选同意EUI用户协议~", toast());
        click(login, "tv_agreepro");
        assertTrue(((CheckBox) shown(login, "cb_agree_pro_eui")).isChecked());
        // Each row holds an account, a password and the expected toast; "abc" is three characters,
        // below the four-character minimum for both fields.
        String[][] rules = {{"abc", "secret12", "账号应为4-12位"}, {"player1", "abc", "密码应为4-16位"}};
        for (String[] rule : rules) {
            type(login, "et_accountlogin_account_eui", rule[0]);
            type(login, "et_accountlogin_pw_eui", rule[1]);
            click(login, "tv_login_submit_eui");
            assertEquals(rule[2], toast());
        }

        type(login, "et_accountlogin_account_eui", "player1");
        type(login, "et_accountlogin_pw_eui", "wrongpw1");
        click(login, "tv_login_submit_eui");
        // While the request runs, the auto-login screen shows the name being logged in.
        assertEquals("player1", ((TextView) shown(login, "tv_login_auto_username")).getText().toString());
        TestSupport.waitUntil("onLoginFailed", () -> TestSupport.mainLogged("登录失败"));
        await(login, "tv_login_submit_eui");
        assertEquals("wrong password", toast());
        assertFalse(login.isFinishing());

        TestSupport.submitAccount(login, "player1", "secret12");
        assertEquals(uid, TestSupport.waitVerified(main));
        assertTrue(login.isFinishing());
        // The saved users map and the preferences hold enc of the password. auto_login_check is
        // "false" because the auto-login box was never ticked.
        assertEquals(enc("secret12"), users().get("player1"));
        assertEquals("player1", sp("last_user_name"));
        assertEquals(enc("secret12"), sp("last_user_pass"));
        assertEquals("false", sp("auto_login_check"));
        assertEquals("", sp("last_sid"));
    }
}
