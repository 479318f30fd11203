/*
 * Tests the plug-in after a real login through the host: the session token, logout, role data and
 * pay. The Before method inits, clears Heard's lines and logs in on the SDK's login screen. It
 * then waits until Heard's verify thread has set the user id, so each test starts with NaNoSDK
 * knowing the user. The After method logs out again.
 */
package com.lanrinex.nanobox;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.UserExtraData;

import hf.sdk.TestSupport;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.activity.PayActivity;
import hf.sdk.gamesdk.ui.PayFragment;
import hf.sdk.stubserver.HfStandInServer;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The NaNo plug-in with a logged-in user, run by the host's part (NaNoHost): login, logout, role data, pay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaNoHost.HostApplication.class)
public class NaNoUserTest {

    private NaNoHost.Heard heard;
    private NaNoHost.HostActivity activity;
    private HanFengUser user;
    /**
     * The access token from the login result, also sent as sid in the login success line.
     */
    private String sid;

    /** As a host does: its activity and listener, HanFengUser (init), login on the SDK's screen, the token checked. */
    @Before
    public void loginThroughTheHost() {
        TestSupport.server();
        HfStandInServer.addAccount("nano1", "secret12");
        heard = NaNoHost.Heard.listen();
        activity = Robolectric.buildActivity(NaNoHost.HostActivity.class).setup().get();
        user = new HanFengUser(activity);
        TestSupport.waitUntil("init", () -> heard.lines.contains("result 1 sdk init success"));
        // Clearing the init line leaves Heard's list to start with the login results.
        heard.lines.clear();
        user.login();
        // With init done, login starts LoginActivity at once, so the intent is read without
        // waiting.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        // Runs the login screen's posted work so its fragments are visible before submitAccount
        // searches them.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.submitAccount(login, "nano1", "secret12");
        TestSupport.waitUntil("login result", () -> heard.token != null);
        sid = heard.token.getAccessToken();
        // The token arrives before the verify thread sets the user id, so both are waited for in
        // turn.
        TestSupport.waitUntil("host verified the token", () -> heard.userId != null);
    }

    @After
    public void logout() {
        user.logout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginHandsTheHostTheSessionAsTokenAndLogoutIsHeard() {
        assertEquals(HfStandInServer.uidOf("nano1"), NaNoSDK.getInstance().getUserId());
        // Result code 4 comes before the host's login line, and both carry the same access token.
        assertEquals(asList("result 4 sdk login success. sid=" + sid, "login " + sid), heard.lines);
        user.logout();
        TestSupport.waitUntil("onLogout", () -> heard.lines.contains("logout"));
    }

    @Test
    public void extraDataOfTypes1To5ReachesTheSdk() {
        ShadowLog.clear();
        // Each of types 1 to 5 is expected to be logged once under hf_sdk with the prefix filtered
        // below.
        for (int type = 1; type <= 5; type++) {
            UserExtraData data = new UserExtraData();
            data.setDataType(type);
            data.setServerID(1);
            data.setServerName("s1");
            data.setRoleID("r1");
            data.setRoleName("hero");
            data.setRoleLevel("9");
            user.submitExtraData(data);
        }
        String uid = HfStandInServer.uidOf("nano1");
        // Cuts the text between the first brace and ", serverId", e.g. "dataType=3, hfUid="
        // followed by nano1's uid for type 3.
        assertEquals(asList(1, 2, 3, 4, 5).stream().map(t -> "dataType=" + t + ", hfUid=" + uid).collect(Collectors.toList()),
                ShadowLog.getLogsForTag("hf_sdk").stream().filter(l -> l.msg.startsWith("上报参数:"))
                        .map(l -> l.msg.substring(l.msg.indexOf('{') + 1, l.msg.indexOf(", serverId"))).collect(Collectors.toList()));
        // the SDK records 2, 3 and 4 (as the server's codes 2, 1, 3; the requests run in parallel)
        TestSupport.waitUntil("role records", () -> HfStandInServer.roleReports().size() == 3);
        // Sorting removes the arrival order; each record keeps level 9 as set in the loop.
        assertEquals(asList("1 9", "2 9", "3 9"), HfStandInServer.roleReports().stream()
                .map(r -> r.get("dataType") + " " + r.get("roleLevel")).sorted().collect(Collectors.toList()));
    }

    @Test
    public void payGoesToTheSdkAndItsResultsComeBackAs10And11() throws Exception {
        // Two rounds: true gives order nano-true and a paid result, false gives nano-false and a
        // cancel.
        for (boolean paid : new boolean[] {true, false}) {
            PayParams order = new PayParams();
            order.setOrderNo("nano-" + paid);
            order.setPrice(600);
            order.setServerId("1");
            // Clearing each round makes the first line that round's pay result.
            heard.lines.clear();
            HanFengSDK.getInstance().pay(activity, order);
            TestSupport.waitUntil("pay page", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Map<String, String> signed = HfStandInServer.order(HfStandInServer.lastOrderId());
            // The order HfStandInServer signed for this pay holds the order number twice
            // (cpOrderId and extension), price 600, buyNum 1 and nano1's uid.
            assertEquals(asList("nano-" + paid, "nano-" + paid, "600", "1", HfStandInServer.uidOf("nano1")),
                    asList(signed.get("cpOrderId"), signed.get("extension"), signed.get("price"), signed.get("buyNum"), signed.get("uid")));
            PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            PayFragment page = (PayFragment) pay.getFragmentManager().findFragmentByTag("PayActivity");
            if (paid) {
                // Only the paid round marks the order paid on the server, before the page closes.
                HfStandInServer.markOrder(HfStandInServer.lastOrderId(), true);
            }
            // the h5 page, on the JS bridge's thread: picks a pay type (or none: cancel) and closes
            Thread bridge = new Thread(() -> {
                page.setPayType(paid ? "wx" : null);
                page.closeWebView();
            });
            bridge.start();
            // Joining makes both bridge calls finish before the wait for the result starts.
            bridge.join();
            TestSupport.waitUntil("pay result", () -> {
                // Each pass also moves the main looper's clock 100 ms, so delayed messages posted
                // after the close can run.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return !heard.lines.isEmpty();
            });
            // A close with pay type wx on a paid order gives code 10 with an empty ext; a close
            // with no pay type gives code 11 with the cancel text as ext.
            assertEquals(paid ? "result 10 {\"orderId\":\"nano-true\",\"ext\":\"\"}"
                    : "result 11 {\"orderId\":\"nano-false\",\"ext\":\"取消支付\"}", heard.lines.get(0));
        }
    }
}
