package hf.sdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;

import com.ixlezo.hanfeng.R;

import hf.sdk.TestSupport;
import hf.sdk.channel.eui.Eui;
import hf.sdk.common.abs.ComConstants;
import hf.sdk.demo.MainActivity;
import hf.sdk.demo.MyApplication;
import hf.sdk.gamesdk.GameService;
import hf.sdk.gamesdk.api.ApiConstants;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.shell.module.ICommonInterface;
import hf.sdk.shell.module.ModuleFactory;
import hf.sdk.shell.proxy.HfCommonSdk;
import hf.sdk.stubserver.HfStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** App start, SDK init against the stand-in, lifecycle forwarding and optcApi. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void mainActivityInitsWithTheServersValues() {
        TestSupport.server();
        ComConstants.BASE_USER = "";
        ComConstants.BASE_PAY = "";
        TestSupport.startMain();
        assertEquals(HfStandInServer.USER_BASE, ApiConstants.AUTH_SERVER_URL);
        assertEquals(HfStandInServer.USER_BASE, ApiConstants.PAY_SERVER_URL);
        assertEquals(HfStandInServer.USER_BASE, ApiConstants.BUOY_CENTER);
        assertEquals(HfStandInServer.VERIFY_BASE, ComConstants.BASE_USER);
        assertEquals(HfStandInServer.SIGN_BASE, ComConstants.BASE_PAY);
        assertEquals(HfStandInServer.USER_BASE, InitInfo.buoyCenterUrl);
        assertEquals(HfStandInServer.IMAGE_URL, InitInfo.logoUrl);
        assertEquals(HfStandInServer.USER_BASE + "page/agreement", InitInfo.userpro);
        assertEquals("HF", InitInfo.sdkTopicName);
        assertEquals(1, InitInfo.ht);
    }

    @Test
    public void refusedInitReachesInitFailedAndLoginOnlyToasts() {
        TestSupport.server();
        HfStandInServer.KNOWN_APPS.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil("initFailed", () -> TestSupport.mainLogged("初始化失败 渠道初始化失败:unknown appId: 1001"));

        main.findViewById(R.id.sid).performClick();
        // Calls hfLogin directly as well as through the button, so both ways in are checked
        // against the unfinished init.
        HfCommonSdk.getInstance().hfLogin(main);
        shadowOf(main.getMainLooper()).idle();
        assertEquals("初始化未完成...", ShadowToast.getTextOfLatestToast());
        // Null means neither the button nor hfLogin started an activity, so the toast is all that
        // happens.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void activityAndApplicationEventsReachEui() {
        TestSupport.server();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // attachBaseContext loaded Eui from hf_userlmp; onCreate ran Eui's onCreate (it reads the analytics marker)
        assertTrue(logged("hf_sdk", "渠道sdk对接实例化成功,类名:" + Eui.class.getName()));
        assertTrue(logged("hf_sdk", "stop toutiao"));
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();
        assertTrue(logged("hf_sdk", "hfApplication onConfigurationChanged"));
        assertTrue(logged("hf_sdk", "hfApplication onTerminate"));

        // setup() runs create, start and resume, which is where the eui_sdk onResume line comes
        // from.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitUntil("initSuc", () -> TestSupport.mainLogged("初始化成功"));
        assertTrue(logged("eui_sdk", "onResume"));
        controller.pause();
        assertTrue(logged("eui_sdk", "onPause"));
        controller.stop().destroy();
        // Destroying MainActivity stops GameService and leaves no current user behind.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(GameService.class.getName(), stopped.getComponent().getClassName());
        assertNull(GameService.currentUser);
    }

    @Test
    public void optcApiCallsAModuleMethodByName() {
        ICommonInterface module = ModuleFactory.getInstance().getChannelModule(RuntimeEnvironment.getApplication());
        HfCommonSdk.getInstance().optcApi("noSuchApi", "x");
        assertTrue(logged("hf_sdk", "执行渠道特殊api异常"));
        assertEquals(Eui.class.getName(), module.getModuleName());

        HfCommonSdk.getInstance().optcApi("setModuleName", "renamed");
        assertEquals("renamed", module.getModuleName());
        // Puts the class name back, so the module reads as it did before for anything that runs
        // after.
        module.setModuleName(Eui.class.getName());
    }

    /**
     * Matches the whole message with equals, unlike TestSupport.mainLogged, which only needs the
     * text to be contained.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(text));
    }
}
