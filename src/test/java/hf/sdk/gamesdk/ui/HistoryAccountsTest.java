/*
 * Logs in two accounts on successive starts so both are saved locally, then checks the history
 * popup on the account field. The account logged in last is pre-filled, the list holds both with
 * the other one second, picking that row fills the name and the encoded password, and deleting the
 * first row removes that account from the list and from the users table. The remaining account
 * then logs in. openList opens the popup by sending a tap near the field's right edge, where the
 * arrow drawable sits.
 */
package hf.sdk.gamesdk.ui;

import static hf.sdk.gamesdk.ui.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.entity.UserInfo;
import hf.sdk.stubserver.HfStandInServer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** History accounts: with two saved accounts the arrow opens the list; pick fills the fields, delete removes one. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAccountsTest {

    @Test
    public void pickAndDeleteSavedAccounts() {
        TestSupport.server();
        String uidA = HfStandInServer.addAccount("playera", "secret12");
        HfStandInServer.addAccount("playerb", "secret34");
        ActivityController<MainActivity> main = nextStart(null);
        // A new start follows each login, so playerb, logged in last, ends up pre-filled.
        for (String[] account : new String[][] {{"playera", "secret12"}, {"playerb", "secret34"}}) {
            TestSupport.submitAccount(TestSupport.openLogin(main.get()), account[0], account[1]);
            TestSupport.waitVerified(main.get());
            main = nextStart(main);
        }
        LoginActivity login = TestSupport.openLogin(main.get());
        EditText name = (EditText) shown(login, "et_accountlogin_account_eui");
        assertEquals("playerb", name.getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable, the arrow the tap in
        // openList must hit.
        TestSupport.waitUntil("arrow shown", () -> name.getCompoundDrawables()[2] != null);

        ListView list = openList(name);
        // The last-game text can arrive after the rows, so the wait covers both the row count and
        // the second row's field.
        TestSupport.waitUntil("last games", () -> list.getAdapter().getCount() == 2 && ((UserInfo) list.getAdapter().getItem(1)).getLastGame() != null);
        assertEquals("playera", ((UserInfo) list.getAdapter().getItem(1)).getUserName());
        assertEquals("最新登录:Demo game", ((UserInfo) list.getAdapter().getItem(1)).getLastGame());
        // Clicks row 1 through the adapter's own row view, as a tap on that row would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("playera", name.getText().toString());
        // The password field receives the stored base64 form, not the plain password.
        assertEquals(enc("secret12"), ((TextView) shown(login, "et_accountlogin_pw_eui")).getText().toString());

        // The return value is not kept; the lines below use the list from the first opening.
        openList(name);
        // Row 0 is playerb; its delete control, looked up by resource name, is clicked directly.
        list.getAdapter().getView(0, null, list).findViewById(login.getResources().getIdentifier("fl_list_delete_user", "id", login.getPackageName())).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Deleting also removes the row from the local database, leaving only playera.
        assertEquals(Collections.singleton("playera"), users().keySet());

        click(login, "tv_agreepro");
        click(login, "tv_login_submit_eui");
        assertEquals(uidA, TestSupport.waitVerified(main.get()));
    }

    /** Taps the arrow at the right end of the account field and returns the popup's list. */
    private static ListView openList(EditText name) {
        // Two pixels inside the right edge and vertically centred lands on the arrow drawable.
        float x = name.getWidth() - 2;
        float y = name.getHeight() / 2f;
        // Down and up share one down time, with the up 10 ms later, forming a single tap.
        long t = SystemClock.uptimeMillis();
        name.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        name.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // The popup is the latest one Robolectric recorded for the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }
}
