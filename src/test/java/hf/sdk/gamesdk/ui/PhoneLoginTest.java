package hf.sdk.gamesdk.ui;

import static hf.sdk.gamesdk.ui.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.stubserver.HfStandInServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Phone and SMS code: a malformed number is refused, a code starts the countdown, a new number registers. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void newPhoneNumberRegistersAndLogsIn() {
        TestSupport.server();
        MainActivity main = TestSupport.startMain();
        LoginActivity login = TestSupport.openLogin(main);
        click(login, "eui_game_sdk_phone_login_btn");
        TextView countdown = (TextView) shown(login, "btn_countdown_eui");
        // Ten digits, one short of the eleven used later, so the number is malformed.
        type(login, "et_eui_login_phone", "1380000123");
        click(login, "btn_countdown_eui");
        assertEquals("手机号格式错误!", toast());
        assertTrue(countdown.isEnabled());
        type(login, "et_eui_login_vercode", "123456");
        click(login, "tv_agreepro");
        click(login, "tv_login_submit_eui");
        // The submit path's toast text differs from the request path's, so each is matched
        // exactly.
        assertEquals("手机号格式错误", toast());

        type(login, "et_eui_login_phone", "13800001234");
        click(login, "btn_countdown_eui");
        assertFalse(countdown.isEnabled());
        TestSupport.waitUntil("code sent", () -> "请留意验证码~".equals(toast()));
        // Advances the main looper one second so the countdown's first scheduled update has run
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("60s 后重新获取", countdown.getText().toString());
        type(login, "et_eui_login_vercode", HfStandInServer.lastSmsCode("13800001234"));
        click(login, "tv_login_submit_eui");
        awaitReg("phone");
        assertEquals(HfStandInServer.uidOf("13800001234"), TestSupport.waitVerified(main));
        assertTrue(login.isFinishing());
        // A phone login leaves no row in the local users table.
        assertNull(users().get("13800001234"));
        assertEquals("false", sp("auto_login_check"));
    }
}
