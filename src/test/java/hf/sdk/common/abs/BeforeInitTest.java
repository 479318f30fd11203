package hf.sdk.common.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixlezo.hanfeng.R;

import hf.sdk.AfterLoginSupport;
import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.shell.proxy.HfCommonSdk;
import hf.sdk.stubserver.HfStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** AbsChannelSdk's rules before init: the default exit dialog, and no role data sent. */
@RunWith(RobolectricTestRunner.class)
public class BeforeInitTest {

    /** A MainActivity whose init the server refused (unknown appId), so the SDK is not initialised. */
    private static MainActivity startUninitialised() {
        TestSupport.server();
        // With no known apps the init request is refused, and the test waits for the init-failed
        // log line.
        HfStandInServer.KNOWN_APPS.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil("initFailed", () -> TestSupport.mainLogged("初始化失败"));
        // Restored only after the failure is logged, so the refused init is not affected but later
        // inits succeed.
        HfStandInServer.KNOWN_APPS.put("1001", "Demo game");
        return main;
    }

    @Test
    public void exitBeforeInitAsksWithNoticeDialogAndConfirmReachesOnExit() {
        MainActivity main = startUninitialised();
        main.findViewById(R.id.exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Cancelling must leave the activity running with no onExit logged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 继续游戏
        TestSupport.waitUntil("dialog closed", () -> !dialog.isShowing());
        assertTrue(!main.isFinishing() && !TestSupport.mainLogged("onExit"));

        main.findViewById(R.id.exit).performClick();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirming must log onExit and finish the activity.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 退出游戏
        TestSupport.waitUntil("onExit", () -> TestSupport.mainLogged("收到回调退出 onExit"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void roleDataIsSentOnlyAfterInitAndWithAUid() {
        MainActivity main = startUninitialised();
        // Sent while uninitialised; the count check below shows it never reached the server.
        HfCommonSdk.getInstance().hfSubmitData(main, AfterLoginSupport.role(2, "u-before-init", "r1"));

        main = TestSupport.startMain();
        main.findViewById(R.id.zone).performClick(); // the demo has no user id before login
        HfCommonSdk.getInstance().hfSubmitData(main, AfterLoginSupport.role(2, "u-after-init", "r1"));
        // Waits for the first report, then settle lets any late ones arrive, so exactly one report
        // with the after-init userId proves that both the pre-init call and the zone button sent
        // nothing.
        TestSupport.waitUntil("role report", () -> !HfStandInServer.roleReports().isEmpty());
        AfterLoginSupport.settle();
        assertEquals(1, HfStandInServer.roleReports().size());
        assertEquals("u-after-init", HfStandInServer.roleReports().get(0).get("userId"));
    }
}
