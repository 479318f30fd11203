package hf.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.activity.AccountActivity;
import hf.sdk.gamesdk.floatview.FloatLayout;
import hf.sdk.gamesdk.widget.NoticeMarqueeView;
import hf.sdk.shell.proxy.HfUserExtraData;
import hf.sdk.stubserver.HfStandInServer;

import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Helpers for what follows a login: notices, the account centre, the floating button, the clock. */
public final class AfterLoginSupport {

    public static final String JUMP = HfStandInServer.USER_BASE + "page/promotion";

    private AfterLoginSupport() {
    }

    /** Logs in by account on a fresh MainActivity (stand-in state kept); clears the logs first. */
    public static MainActivity login(String name, String password) {
        ShadowLog.clear();
        MainActivity main = TestSupport.startMain();
        TestSupport.submitAccount(TestSupport.openLogin(main), name, password);
        TestSupport.waitVerified(main);
        return main;
    }

    /** The sid the demo shows after login (tv_sid). */
    public static String sid(MainActivity main) {
        return ((TextView) main.findViewById(2131230829)).getText().toString();
    }

    /** Waits for the next started activity, checks it is AccountActivity and returns its url extra. */
    public static String nextAccountUrl(Activity activity) {
        TestSupport.waitUntil("AccountActivity started", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("url");
    }

    /** Advances the main looper clock (delayed messages such as the heartbeat run). */
    public static void advance(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Idles a moment of real time too, for work that would have gone to other threads. */
    public static void settle() {
        TestSupport.waitUntil("a moment", () -> {
            Thread.sleep(300);
            return true;
        });
    }

    /** The floating button in the game activity's window, or null. */
    public static FloatLayout floatButton(Activity game) {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        for (View v : wm.getViews()) {
            if (v instanceof FloatLayout && v.isAttachedToWindow()) {
                return (FloatLayout) v;
            }
        }
        return null;
    }

    /** A quick tap (down, up). */
    public static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    public static <T extends View> T child(View parent, String idName) {
        return parent.findViewById(parent.getResources().getIdentifier(idName, "id", parent.getContext().getPackageName()));
    }

    /** Opens the account centre as showAccountActivity does (null url: none given). */
    public static AccountActivity openCentre(Activity from, String url) {
        Intent intent = new Intent(from, AccountActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    /** The account centre's web page. */
    public static WebView web(AccountActivity centre) {
        return (WebView) ((ViewGroup) centre.findViewById(centre.getResources()
                .getIdentifier("fl_content", "id", centre.getPackageName()))).getChildAt(0);
    }

    /** What the page's script reaches as "android". */
    public static AccountActivity bridge(AccountActivity centre) {
        return (AccountActivity) shadowOf(web(centre)).getJavascriptInterface("android");
    }

    /** The marquee notice on top of the game, or null. */
    public static NoticeMarqueeView marquee(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof NoticeMarqueeView) {
                return (NoticeMarqueeView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** A notice as the server hands it out, jumping to JUMP. */
    public static JSONObject notice(int id, int type, String content) throws Exception {
        return new JSONObject().put("id", id).put("notice_type", type).put("jumpAction", 1)
                .put("notice_content", content).put("url", JUMP);
    }

    /** Role data of a type for a user, on server 7. */
    public static HfUserExtraData role(int type, String uid, String roleId) {
        HfUserExtraData data = new HfUserExtraData();
        data.setDataType(type);
        data.setHfUid(uid);
        data.setServerId(7);
        data.setServerName("zone 7");
        data.setRoleId(roleId);
        data.setRoleName("role " + roleId);
        return data;
    }
}
