/*
 * A content provider answers the game-centre token query with a session token opened on the
 * server. The test registers the provider before the demo starts, opens the login screen, and
 * expects the app-user label, an onReg("euiApp") callback and a verified uid. Afterwards the login
 * has finished, the app-token flag is off and the account's encoded password is stored.
 */
package hf.sdk.gamesdk.ui;

import static hf.sdk.gamesdk.ui.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.stubserver.HfStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** App token: the game-centre app's token reaches init, whose "app" account logs in (type 1, onReg("euiApp")). */
@RunWith(RobolectricTestRunner.class)
public class AppTokenLoginTest {

    /** Plays the game-centre app's content://com.hf.game.TokenProvider/tokenInfo. */
    public static class GameCentre extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates reads the token the test set
         * before registering it.
         */
        public static String token;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"token"});
            // Only the /tokenInfo path yields a row; any other path gets an empty cursor with the
            // token column.
            if ("/tokenInfo".equals(uri.getPath())) {
                cursor.addRow(new Object[] {token});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void gameCentreTokenLogsIn() {
        TestSupport.server();
        String uid = HfStandInServer.addAccount("player3", "secret12");
        GameCentre.token = HfStandInServer.openSession("player3");
        // Registered under the game centre's authority before MainActivity starts.
        Robolectric.setupContentProvider(GameCentre.class, "com.hf.game.TokenProvider");
        MainActivity main = TestSupport.startMain();
        LoginActivity login = TestSupport.openLogin(main);
        // The auto-login screen shows this fixed label instead of an account name for a
        // game-centre login.
        assertEquals("游戏中心用户", ((TextView) shown(login, "tv_login_auto_username")).getText().toString());
        awaitReg("euiApp");
        assertEquals(uid, TestSupport.waitVerified(main));
        assertTrue(login.isFinishing());
        // After the login the stored use_app_token flag reads "false".
        assertEquals("false", sp("use_app_token"));
        assertEquals(enc("secret12"), users().get("player3"));
    }
}
