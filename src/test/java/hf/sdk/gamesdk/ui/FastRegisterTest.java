package hf.sdk.gamesdk.ui;

import static hf.sdk.gamesdk.ui.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.utils.ScreenShot;
import hf.sdk.stubserver.HfStandInServer;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Fast register shows the new account; "save" writes a screenshot, cancel does not; both log in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FastRegisterTest {

    @Test
    public void fastRegisterSavesOrCancelsThenLogsIn() {
        TestSupport.server();
        // Grants external-storage writing, which the save round needs to create its file under
        // dir.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "hf_info/hf_accounts_img");
        ActivityController<MainActivity> main = nextStart(null);
        // Save runs first, so dir holds one file from then on; a file written by the cancel round
        // would make the second count two.
        for (String button : new String[] {"tv_store_image", "tv_cancel"}) {
            LoginActivity login = TestSupport.openLogin(main.get());
            // Baseline of fast onReg lines, so the wait below needs a new one rather than the
            // previous round's.
            long regs = count("hf_sdk", "onReg:fast");
            click(login, "tv_fast_reg_game_eui");
            String name = ((TextView) await(login, "tv_fast_username")).getText().toString();
            String pwd = ((TextView) shown(login, "tv_fast_password")).getText().toString();
            assertNotNull(HfStandInServer.uidOf(name));
            // The local table keeps the password base64-encoded, as enc computes it.
            assertEquals(enc(pwd), users().get(name));
            click(login, button);
            TestSupport.waitUntil("onReg fast", () -> count("hf_sdk", "onReg:fast") > regs);
            assertEquals(HfStandInServer.uidOf(name), TestSupport.waitVerified(main.get()));
            assertTrue(login.isFinishing());
            String[] shots = dir.list();
            // A directory that does not exist yet lists as null and counts as zero files.
            assertEquals(1, shots == null ? 0 : shots.length);
            // Logs out and relaunches so the next round opens a fresh login screen.
            main = nextStart(main);
        }
    }

    @Test
    public void screenshotOfAViewAwayFromItsParentsCornerHoldsTheWholeView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View view = new View(activity);
        view.setBackgroundColor(Color.BLUE);
        FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(300, 200);
        at.setMargins(20, 100, 0, 0);
        parent.addView(view, at);
        activity.setContentView(parent);
        // Polls until layout has given the view its 300 by 200 size and the 100-pixel top margin,
        // since the capture depends on the final position.
        TestSupport.waitUntil("laid out", () -> view.getWidth() == 300 && view.getTop() == 100);
        new ScreenShot(activity).viewShot(view, "shot.png");
        File shot = new File(Environment.getExternalStorageDirectory(), "hf_info/hf_accounts_img/shot.png");
        // Pixel (299, 199) is the view's far corner; it is blue only when the whole 300 by 200
        // view is in the image.
        assertEquals(Color.BLUE, ImageIO.read(shot).getRGB(299, 199));
    }
}
