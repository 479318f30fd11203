package hf.sdk.gamesdk.ui;

import static hf.sdk.gamesdk.ui.LoginUi.*;
import static org.junit.Assert.assertEquals;

import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.stubserver.HfStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot password: SMS code, ResetPassFragment, then the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void resetPasswordThenNewPasswordLogsIn() {
        TestSupport.server();
        String uid = HfStandInServer.addAccount("13800005678", "oldpass1");
        MainActivity main = TestSupport.startMain();
        LoginActivity login = TestSupport.openLogin(main);
        click(login, "tv_forget_pw_eui");
        type(login, "et_phone_number", "13800005678");
        click(login, "btn_time_down");
        TestSupport.waitUntil("code sent", () -> "请留意验证码~".equals(toast()));
        type(login, "et_sms_verify", HfStandInServer.lastSmsCode("13800005678"));
        click(login, "tv_next_step");
        await(login, "tv_reset_submit");
        type(login, "et_password1", "newpass12");
        type(login, "et_password2", "newpass12");
        click(login, "tv_reset_submit");
        // A successful reset is seen as the account login form coming back.
        await(login, "tv_login_submit_eui");
        assertEquals("修改成功，请重新输入密码登录", toast());

        TestSupport.submitAccount(login, "13800005678", "newpass12");
        assertEquals(uid, TestSupport.waitVerified(main));
        assertEquals(enc("newpass12"), users().get("13800005678"));
    }
}
