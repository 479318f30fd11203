/*
 * For each notice display type, sets the server's init notice, logs in and checks what appears: a
 * marquee, an image dialog or an h5 dialog. Tapping the marquee or image opens the account centre
 * at index 6 with the notice's jump URL and records the notice as read; a touch on the h5 page
 * records it. For the dialogs, the next heartbeat returns the same unread notice and the SDK logs
 * and drops the second show. Each case logs out before the next one logs in.
 */
package hf.sdk.gamesdk;

import static hf.sdk.AfterLoginSupport.JUMP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixlezo.hanfeng.R;

import hf.sdk.AfterLoginSupport;
import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.ui.NoticeH5Fragment;
import hf.sdk.gamesdk.ui.NoticeImgFragment;
import hf.sdk.stubserver.HfStandInServer;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The init notice of each type shows after login through NoticeManager; a jump opens the account centre. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Test
    public void initNoticeOfEachTypeShowsAfterLoginAndItsJumpOpensTheAccountCentre() throws Exception {
        TestSupport.server();
        HfStandInServer.addAccount("noticer", "secret12");

        // 1: marquee on top of the game
        HfStandInServer.setNotice(AfterLoginSupport.notice(1, 1, "Double rewards tonight"));
        MainActivity main = AfterLoginSupport.login("noticer", "secret12");
        assertEquals("Double rewards tonight", AfterLoginSupport.marquee(main).getText().toString());
        AfterLoginSupport.marquee(main).performClick();
        assertJump(main, 1);
        // After the tap the marquee is removed.
        assertNull(AfterLoginSupport.marquee(main));
        logout(main);

        // 2: image dialog; the heartbeat hands the same unread notice again while it is shown
        HfStandInServer.setNotice(AfterLoginSupport.notice(2, 2, HfStandInServer.IMAGE_URL));
        MainActivity game = AfterLoginSupport.login("noticer", "secret12");
        // The image loads asynchronously, so the wait needs both the view and its drawable.
        TestSupport.waitUntil("image notice", () -> TestSupport.view(game, "iv_ad") != null
                && ((ImageView) TestSupport.view(game, "iv_ad")).getDrawable() != null);
        assertShownOnce(game, NoticeImgFragment.class);
        TestSupport.view(game, "iv_ad").performClick();
        assertJump(game, 2);
        // The image dialog closes after its jump.
        TestSupport.waitUntil("image notice closed", () -> count(game, NoticeImgFragment.class) == 0);
        logout(game);

        // 3: h5 dialog loading the notice's page; a touch records it
        HfStandInServer.setNotice(AfterLoginSupport.notice(3, 3, JUMP));
        MainActivity h5Game = AfterLoginSupport.login("noticer", "secret12");
        TestSupport.waitUntil("h5 notice", () -> TestSupport.view(h5Game, "fl_content") != null);
        WebView web = (WebView) ((ViewGroup) TestSupport.view(h5Game, "fl_content")).getChildAt(0);
        // The h5 dialog's first child WebView loads the notice's content URL.
        assertEquals(JUMP, shadowOf(web).getLastLoadedUrl());
        assertShownOnce(h5Game, NoticeH5Fragment.class);
        // A single ACTION_UP inside the page is enough to record notice 3.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        TestSupport.waitUntil("h5 notice recorded", () -> HfStandInServer.noticeRead(3));
    }

    /** The tap opened the account centre at the notice's jump and recorded the notice. */
    private static void assertJump(MainActivity main, int id) throws Exception {
        String url = AfterLoginSupport.nextAccountUrl(main);
        assertTrue(url, url.startsWith(HfStandInServer.USER_BASE + "buoy/init?")
                && url.contains("&indexType=6&ext=" + URLEncoder.encode(JUMP, "UTF-8") + "&"));
        TestSupport.waitUntil("notice " + id + " recorded", () -> HfStandInServer.noticeRead(id));
    }

    /** The next heartbeat brings the same notice; it is dropped while one is shown. */
    private static void assertShownOnce(MainActivity main, Class<? extends Fragment> type) {
        // Exactly one dialog of the type before the heartbeat, and still one after the drop is
        // logged.
        assertEquals(1, count(main, type));
        AfterLoginSupport.advance(Duration.ofMinutes(1));
        // The drop is seen through the SDK's log line naming the fragment class.
        TestSupport.waitUntil("second show dropped", () -> ShadowLog.getLogsForTag("eui_sdk").stream()
                .anyMatch(l -> l.msg.equals("last " + type.getSimpleName() + " is still exist")));
        assertEquals(1, count(main, type));
    }

    private static long count(MainActivity main, Class<? extends Fragment> type) {
        // Counts the activity's fragments of the given type, used to check a dialog was not added
        // twice.
        return main.getFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    private static void logout(MainActivity main) {
        // Waits for onLogout(false) so the next login starts from a logged-out SDK.
        main.findViewById(R.id.result).performClick();
        TestSupport.waitUntil("onLogout", () -> TestSupport.mainLogged("收到回调登出 false"));
    }
}
