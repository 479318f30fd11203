/*
 * Static helpers shared by the login tests: find views by resource name and fail when absent,
 * click and let pending work run, type, poll for screens that appear after background replies, and
 * read the SDK's state back from Robolectric's log and toasts, the eui_sdk_data preferences and
 * the eui_users.db users table. nextStart simulates a restart: it logs out through the demo's
 * button, destroys the running MainActivity and waits for the new one's init log, so a test can
 * chain starts by passing each returned controller to the next call.
 */
package hf.sdk.gamesdk.ui;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.ixlezo.hanfeng.R;

import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** What the login tests do on the SDK screens and read back from the SDK's local state. */
final class LoginUi {

    private LoginUi() {
    }

    /**
     * Fails with the view's name rather than a later NullPointerException when the view is absent.
     */
    static View shown(Activity act, String id) {
        View v = TestSupport.view(act, id);
        assertNotNull(id + " is not shown", v);
        return v;
    }

    static void click(Activity act, String id) {
        shown(act, id).performClick();
        // The condition is already true, so the call serves only for waitUntil's own waiting step
        // after the click.
        TestSupport.waitUntil("idle", () -> true);
    }

    static void type(Activity act, String id, String text) {
        ((TextView) shown(act, id)).setText(text);
    }

    /** Waits until the view is shown (screens change after replies on other threads). */
    static View await(Activity act, String id) {
        // Looks the view up again after the wait because the lambda's result is not kept.
        TestSupport.waitUntil(id + " shown", () -> TestSupport.view(act, id) != null);
        return TestSupport.view(act, id);
    }

    static long count(String tag, String text) {
        // Returns a count rather than a yes or no so callers compare before and after values,
        // ignoring matching lines from earlier steps.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    /** The next start: the demo's logout button, MainActivity destroyed, a new one launched and inited. */
    static ActivityController<MainActivity> nextStart(ActivityController<MainActivity> running) {
        // Null means the first start: there is nothing to log out or destroy.
        if (running != null) {
            // Counted before the click so only a new logout line ends the wait.
            long logouts = count("MainActivity", "登出");
            running.get().findViewById(R.id.result).performClick();
            TestSupport.waitUntil("onLogout", () -> count("MainActivity", "登出") > logouts);
            // The old activity goes through pause, stop and destroy before the new one is built.
            running.pause().stop().destroy();
        }
        // Baseline taken before building, so a previous start's init line cannot satisfy the wait.
        long inits = count("MainActivity", "初始化成功");
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitUntil("initSuc", () -> count("MainActivity", "初始化成功") > inits);
        return next;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /** The game's onReg as Eui logs it. */
    static void awaitReg(String type) {
        TestSupport.waitUntil("onReg " + type, () -> logged("hf_sdk", "onReg:" + type));
    }

    static String sp(String key) {
        // String.valueOf turns a missing key into the text null and a boolean into true or false,
        // which is why callers compare strings.
        return String.valueOf(RuntimeEnvironment.getApplication().getSharedPreferences("eui_sdk_data", Context.MODE_PRIVATE).getAll().get(key));
    }

    /** The users table, username to password. */
    static Map<String, String> users() {
        Map<String, String> users = new LinkedHashMap<String, String>();
        // Opened read-only; the cursor closes first, then the database in finally, even when the
        // query throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("eui_users.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select username, password from users", null)) {
            while (c.moveToNext()) {
                // A LinkedHashMap keeps the rows in cursor order; a repeated username would keep
                // its last password.
                users.put(c.getString(0), c.getString(1));
            }
        } finally {
            db.close();
        }
        return users;
    }

    /** EncTool's encoding, as the users table and SpUtil keep passwords. */
    static String enc(String password) {
        // Example: secret12 encodes to c2VjcmV0MTI=.
        return Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }
}
