/*
 * Drives the demo through five logins (game-centre token, account registration, fast registration,
 * phone SMS code, then an existing account) and checks the analytics events in order: one register
 * event for each new-account method and a login event after every login. It then pays twice, once
 * with the order marked paid and once unpaid, and checks one purchase event per round. Each login
 * is ended through verifiedThenLogout before the next starts. The assertions rely on each
 * reported() call returning only the events recorded since the previous call.
 */
package hf.sdk.channel.eui;

import static hf.sdk.channel.eui.EuiAnalyticsTest.MARKER;
import static hf.sdk.channel.eui.EuiAnalyticsTest.installApkWith;
import static hf.sdk.channel.eui.EuiAnalyticsTest.reported;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlezo.hanfeng.R;

import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.activity.PayActivity;
import hf.sdk.gamesdk.ui.AppTokenLoginTest;
import hf.sdk.gamesdk.ui.PayFragment;
import hf.sdk.gamesdk.widget.EuiVerifyView;
import hf.sdk.stubserver.HfStandInServer;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** With the analytics marker in the APK, each way of registering, every login and pay results reach the analytics SDK. */
@RunWith(RobolectricTestRunner.class)
public class EuiUserEventsTest {

    /**
     * Expected after every successful login, whatever the method; the list at the end of the login
     * phase holds it five times.
     */
    private static final String LOGIN = "setLogin method=examplevendor success=true";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void registrationsLoginsAndPayResultsAreReported() throws Exception {
        // The token is stored before the provider is created, so the first openLogin can log in
        // with no input.
        TestSupport.server();
        HfStandInServer.addAccount("player1", "secret12");
        AppTokenLoginTest.GameCentre.token = HfStandInServer.openSession("player1");
        Robolectric.buildContentProvider(AppTokenLoginTest.GameCentre.class).create("com.hf.game.TokenProvider");
        // Done before startMain, so the marker is present when the demo starts.
        installApkWith(tmp, MARKER);
        MainActivity main = TestSupport.startMain();
        // Drops anything recorded during startup, so the first assertion starts at the token
        // login.
        reported();

        TestSupport.openLogin(main); // the game centre's token logs in by itself
        verifiedThenLogout(main);

        // Account registration: the username, both password fields, the agreement tick and the
        // code are filled before submit.
        LoginActivity login = TestSupport.openLogin(main);
        tap(login, "tv_account_reg_eui");
        type(login, "et_username", "newuser1");
        type(login, "et_password1", "secret12");
        type(login, "et_password2", "secret12");
        tap(login, "tv_agreepro");
        // The code shown by the on-screen EuiVerifyView is typed back, so the form's own check
        // passes.
        type(login, "et_verifycode", ((EuiVerifyView) TestSupport.view(login, "tv_verifycode")).getText());
        tap(login, "tv_reg_submit");
        verifiedThenLogout(main);

        LoginActivity fast = TestSupport.openLogin(main);
        tap(fast, "tv_fast_reg_game_eui");
        // The fast account screen appears only after a round trip, so tv_cancel is looked up only
        // once it exists.
        TestSupport.waitUntil("fast account shown", () -> TestSupport.view(fast, "tv_cancel") != null);
        tap(fast, "tv_cancel");
        verifiedThenLogout(main);

        login = TestSupport.openLogin(main);
        tap(login, "eui_game_sdk_phone_login_btn");
        type(login, "et_eui_login_phone", "13800001234");
        tap(login, "btn_countdown_eui");
        TestSupport.waitUntil("sms code", () -> HfStandInServer.lastSmsCode("13800001234") != null);
        type(login, "et_eui_login_vercode", HfStandInServer.lastSmsCode("13800001234"));
        tap(login, "tv_agreepro");
        tap(login, "tv_login_submit_eui");
        verifiedThenLogout(main);

        // An existing account registers nothing, which is why the expected list ends with two
        // login events in a row.
        TestSupport.submitAccount(TestSupport.openLogin(main), "player1", "secret12");
        TestSupport.waitVerified(main);
        assertEquals(asList("setRegister method=appToken success=true", LOGIN,
                "setRegister method=account success=true", LOGIN, "setRegister method=fast success=true", LOGIN,
                "setRegister method=phone success=true", LOGIN, LOGIN), reported());

        // Round one marks the order paid and expects success=true; round two expects
        // success=false.
        for (boolean paid : new boolean[] {true, false}) {
            ((EditText) main.findViewById(R.id.uidtmp)).setText("600");
            // The uid button starts payment with the amount typed into uidtmp.
            main.findViewById(R.id.uid).performClick();
            TestSupport.waitUntil("pay page", () -> shadowOf(main).peekNextStartedActivity() != null);
            // Robolectric only records the started intent, so the pay activity is built from it
            // here.
            PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            PayFragment page = (PayFragment) pay.getFragmentManager().findFragmentByTag("PayActivity");
            String order = HfStandInServer.lastOrderId();
            // The order's state is set before the page closes, so the status polling that follows
            // sees its final state.
            HfStandInServer.markOrder(order, paid);
            // the h5 page, on the JS bridge's thread: picks WeChat pay and closes; Eui then polls the status
            Thread bridge = new Thread(() -> {
                page.setPayType("wx");
                page.closeWebView();
            });
            bridge.start();
            // Joining makes both bridge calls finish before the main looper is moved on.
            bridge.join();
            // Each check moves the looper clock 100 ms so scheduled status queries run; it stops
            // at the first setPurchase log line under the stub's tag.
            TestSupport.waitUntil("purchase reported", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return ShadowLog.getLogsForTag("TeaAgentStub").stream().anyMatch(l -> l.msg.startsWith("setPurchase"));
            });
            // The 600 typed into the amount field is reported as amount=6, one hundredth of it.
            assertEquals(asList("setPurchase type=" + order + " name=元宝 id=11100 number=1 channel=wx currency=CNY success="
                    + paid + " amount=6"), reported());
        }
    }

    /**
     * Idles the main looper after the click, so work the click posted has run before the next
     * step.
     */
    private static void tap(Activity screen, String id) {
        TestSupport.view(screen, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only sets the text; nothing is posted, so no idling is needed.
     */
    private static void type(Activity screen, String id, String text) {
        TestSupport.<TextView>view(screen, id).setText(text);
    }

    /** Waits for the demo's verified user id, then taps its logout button. */
    private static void verifiedThenLogout(MainActivity main) {
        TestSupport.waitVerified(main);
        main.findViewById(R.id.result).performClick();
        // The logout is taken as done once the text view looked up by that raw id is empty.
        TestSupport.waitUntil("logout", () -> ((TextView) main.findViewById(2131230831)).length() == 0);
    }
}
