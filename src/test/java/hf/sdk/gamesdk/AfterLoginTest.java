/*
 * Logs a user in and checks the work done for them afterwards. The heartbeat starts one minute
 * after login, carries the session id, brings notices that feed the marquee and the floating
 * button's red dot, tolerates an unknown answer, and logs the user out when the session expires. A
 * user flagged for real-name check gets the account centre opened at index 7. Role data of types 2
 * to 4 is reported, and the account centre reads the last submitted role. The @After hook logs out
 * because SDK state survives between tests.
 */
package hf.sdk.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixlezo.hanfeng.R;

import hf.sdk.AfterLoginSupport;
import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.activity.AccountActivity;
import hf.sdk.gamesdk.floatview.FloatLayout;
import hf.sdk.shell.proxy.HfCommonSdk;
import hf.sdk.stubserver.HfStandInServer;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What GameService and SdkApiImpl do for a logged-in user: heartbeat, real-name check, role data. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {

    private MainActivity main;

    /** The SDK module outlives a test: leave it logged out for the next one. */
    @After
    public void logOut() {
        if (main != null) {
            HfCommonSdk.getInstance().hfLogout(main, false);
        }
    }

    @Test
    public void heartbeatEveryHtMinutesShowsNoticesDrivesTheRedDotAndEndsAnExpiredSession() throws Exception {
        main = TestSupport.loginByAccount("beater", "secret12");
        String sid = AfterLoginSupport.sid(main);
        FloatLayout button = AfterLoginSupport.floatButton(main);
        TextView dot = AfterLoginSupport.child(button, "eui_float_dot");
        TextView tips = AfterLoginSupport.child(button, "eui_float_tips");
        HfStandInServer.setNotice(AfterLoginSupport.notice(1, 1, "Maintenance at 3"));

        // At 59 seconds nothing has been sent; one more second makes the first heartbeat due at
        // exactly one minute.
        AfterLoginSupport.advance(Duration.ofSeconds(59));
        AfterLoginSupport.settle();
        assertTrue(HfStandInServer.heartbeats().isEmpty());
        AfterLoginSupport.advance(Duration.ofSeconds(1)); // InitInfo.ht = 1 minute after login
        TestSupport.waitUntil("new-notice tips and dot", () -> tips.isShown() && dot.isShown());
        assertEquals(Collections.singletonList(sid), HfStandInServer.heartbeats());
        assertEquals("Maintenance at 3", AfterLoginSupport.marquee(main).getText().toString());
        // With one unread notice the dot shows with no number.
        assertEquals("", dot.getText().toString()); // one unread: a plain dot

        HfStandInServer.busyNextHeartbeat(); // an answer it doesn't know: the next one still comes
        AfterLoginSupport.advance(Duration.ofMinutes(1));
        TestSupport.waitUntil("busy heartbeat", () -> HfStandInServer.heartbeats().size() == 2);
        AfterLoginSupport.settle();

        // A second unread notice makes the dot show "2", and the marquee shows the newer notice.
        HfStandInServer.setNotice(AfterLoginSupport.notice(2, 1, "Double rewards"));
        AfterLoginSupport.advance(Duration.ofMinutes(1)); // re-armed on HF_HB_000
        TestSupport.waitUntil("second heartbeat", () -> "2".contentEquals(dot.getText()));
        assertEquals("Double rewards", AfterLoginSupport.marquee(main).getText().toString());

        AfterLoginSupport.marquee(main).performClick(); // records notice 2: one unread left, fewer than before
        TestSupport.waitUntil("notice 2 recorded", () -> HfStandInServer.noticeRead(2));
        AfterLoginSupport.advance(Duration.ofMinutes(1));
        // After notice 2 is read one stays unread, so the dot is back to plain but still shown.
        TestSupport.waitUntil("fourth heartbeat", () -> HfStandInServer.heartbeats().size() == 4
                && "".contentEquals(dot.getText()) && dot.isShown());

        // No notice from the server leaves nothing unread, so the dot hides.
        HfStandInServer.setNotice(null);
        AfterLoginSupport.advance(Duration.ofMinutes(1));
        TestSupport.waitUntil("no unread: dot hidden", () -> !dot.isShown());

        // The server rejects the expired session, which leads to onLogout(false), removal of the
        // floating button and an empty user id view.
        HfStandInServer.expireSession(sid);
        AfterLoginSupport.advance(Duration.ofMinutes(1)); // HF_HB_002
        TestSupport.waitUntil("onLogout", () -> TestSupport.mainLogged("收到回调登出 false"));
        TestSupport.waitUntil("floating button removed", () -> AfterLoginSupport.floatButton(main) == null);
        assertEquals("", ((TextView) main.findViewById(2131230831)).getText().toString());

        // Three further minutes add no heartbeats once the session is gone.
        int sent = HfStandInServer.heartbeats().size(); // no session: no more heartbeats
        AfterLoginSupport.advance(Duration.ofMinutes(3));
        AfterLoginSupport.settle();
        assertEquals(sent, HfStandInServer.heartbeats().size());
    }

    @Test
    public void realNameNeededOpensTheAccountCentreAfterLogin() {
        TestSupport.server();
        HfStandInServer.addAccount("citizen", "secret12");
        // The flag makes login open the account centre at index 7 with the session id as token.
        HfStandInServer.markRealName("citizen");
        main = AfterLoginSupport.login("citizen", "secret12");
        String url = AfterLoginSupport.nextAccountUrl(main);
        assertTrue(url, url.startsWith(HfStandInServer.USER_BASE + "buoy/init?") && url.contains("&indexType=7&"));
        assertTrue(url, url.contains("&token=" + AfterLoginSupport.sid(main) + "&"));
    }

    @Test
    public void roleDataOfTypes2To4ReachesTheServerAndBecomesTheUsersRole() throws Exception {
        main = TestSupport.loginByAccount("roler", "secret12");
        String uid = HfStandInServer.uidOf("roler");
        // Type 1 is submitted but must not appear among the reports.
        HfCommonSdk.getInstance().hfSubmitData(main, AfterLoginSupport.role(1, uid, "r1")); // not a recorded type
        main.findViewById(R.id.zone).performClick(); // the demo's button: type 4, role 123
        HfCommonSdk.getInstance().hfSubmitData(main, AfterLoginSupport.role(2, uid, "r2"));
        HfCommonSdk.getInstance().hfSubmitData(main, AfterLoginSupport.role(3, uid, "r3"));
        // Waits for three reports, then settle lets a stray fourth arrive, so the map also shows
        // that no type-1 report exists.
        TestSupport.waitUntil("three role reports", () -> HfStandInServer.roleReports().size() >= 3);
        AfterLoginSupport.settle();
        Map<String, String> dataTypes = new TreeMap<>();
        for (Map<String, String> r : HfStandInServer.roleReports()) {
            assertEquals(uid, r.get("userId"));
            dataTypes.put(r.get("roleId"), r.get("dataType"));
        }
        // TreeMap sorts by role id; the assertion pins type 4 (role 123) to dataType 3, type 2 to
        // 2 and type 3 to 1.
        assertEquals("{123=3, r2=2, r3=1}", dataTypes.toString());

        // the account centre's page reads the role last submitted
        AccountActivity centre = AfterLoginSupport.openCentre(main, AfterLoginSupport.JUMP);
        // r3 was submitted last, so the bridge returns its server and role.
        assertEquals("{\"serverId\":\"7\",\"serverName\":\"zone 7\",\"roleId\":\"r3\",\"roleName\":\"role r3\"}",
                AfterLoginSupport.bridge(centre).getRoleInfo());
    }
}
