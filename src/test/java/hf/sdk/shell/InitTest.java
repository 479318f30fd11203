package hf.sdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.api.ApiConstants;
import hf.sdk.gamesdk.entity.InitInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void mainActivityInitsAgainstTheServer() {
        TestSupport.server();
        Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil("initSuc", () -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.contains("初始化成功")));
    }
}
