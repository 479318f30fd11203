/*
 * Checks that the Eui channel reports analytics calls, logged under TeaAgentStub, only while the
 * installed APK holds a well-formed marker entry. installApkWith writes a zip with the marker,
 * points the app's sourceDir at it and reruns onCreate. submitRole and welcomeProxy then drive
 * role submits and the welcome screen's lifecycle. reported reads and clears the logged calls, so
 * each assertion sees only new ones.
 */
package hf.sdk.channel.eui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import hf.sdk.TestSupport;
import hf.sdk.common.components.IwelcomeActivityProxy;
import hf.sdk.demo.MainActivity;
import hf.sdk.demo.MyApplication;
import hf.sdk.demo.TestActivity;
import hf.sdk.shell.module.ModuleFactory;
import hf.sdk.shell.proxy.HfCommonSdk;
import hf.sdk.shell.proxy.HfUserExtraData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Eui reports to the analytics SDK (stand-in logs under TeaAgentStub) when the APK has its marker. */
@RunWith(RobolectricTestRunner.class)
public class EuiAnalyticsTest {

    /**
     * Its parts after the prefix give appName demo, channel ch1 and aid 1234, as the expected init
     * line shows.
     */
    static final String MARKER = "META-INF/hftoutiao_demo_ch1_1234";
    private static final String ROLE_INFO = "onEventV3 event=roleInfo params="
            + "{\"roleName\":\"hero\",\"roleId\":\"r1\",\"serverId\":\"1\",\"serverName\":\"s1\"}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void markerTurnsOnInitRoleEventsAndWelcomeScreenReports() throws Exception {
        TestSupport.server();
        installApkWith(tmp, MARKER);
        // Only the init line is left, since installApkWith cleared the log before rerunning
        // onCreate.
        assertEquals(asList("init appName=demo channel=ch1 aid=1234"), reported());
        MainActivity main = TestSupport.startMain();
        assertEquals(asList("onResume " + MainActivity.class.getName()), reported());

        submitRole(main, 2);
        submitRole(main, 3);
        submitRole(main, 4);
        // Types 2 and 3 each give an account line and a role event; type 4 gives only the level
        // update, with level 7 from submitRole.
        assertEquals(asList("setAccessAcount method=hero success=true", ROLE_INFO,
                "setAccessAcount method=hero success=true", ROLE_INFO, "setUpdateLevel level=7"), reported());

        // Built without setup, so it runs no lifecycle of its own; only the proxy calls below
        // report it.
        TestActivity welcome = Robolectric.buildActivity(TestActivity.class).get();
        welcomeProxy().welcomeActivityOnResume(welcome);
        welcomeProxy().welcomeActivityOnPause(welcome);
        assertEquals(asList("onResume " + TestActivity.class.getName(), "onPause " + TestActivity.class.getName()),
                reported());
    }

    @Test
    public void markerNotInFourPartsOrWithNonNumericIdTurnsReportingOff() throws Exception {
        TestSupport.server();
        MainActivity main = TestSupport.startMain();
        // The first marker has three parts instead of four, the second a non-numeric id.
        for (String bad : new String[] {"META-INF/hftoutiao_demo_1234", "META-INF/hftoutiao_demo_ch1_12x"}) {
            // Installing the good marker first turns reporting on, so each round shows the bad one
            // turning it off.
            installApkWith(tmp, MARKER);
            installApkWith(tmp, bad);
            submitRole(main, 2);
            submitRole(main, 4);
            welcomeProxy().welcomeActivityOnResume(main);
            // Without a valid marker, a role event is still reported, but the account, level and
            // onResume calls are not.
            assertEquals(bad, asList(ROLE_INFO), reported());
        }
    }

    /** Makes the installed APK a zip holding this entry and runs the app's onCreate again, as at a start. */
    static void installApkWith(TemporaryFolder tmp, String entry) throws Exception {
        File apk = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Both entries are left empty; closing the stream finishes the zip.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.putNextEntry(new ZipEntry(entry));
        }
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = apk.getPath();
        ShadowLog.clear();
        app.onCreate();
    }

    /** What the game submits for its role; 2 and 3 create a role, 4 is a level up. */
    private static void submitRole(MainActivity main, int type) {
        HfUserExtraData data = new HfUserExtraData();
        data.setDataType(type);
        data.setHfUid("10001");
        data.setServerId(1);
        data.setServerName("s1");
        data.setRoleId("r1");
        data.setRoleName("hero");
        data.setRoleLevel(7);
        HfCommonSdk.getInstance().hfSubmitData(main, data);
    }

    private static IwelcomeActivityProxy.IwelcomeActivityLifeCycle welcomeProxy() {
        // The channel module is cast to the welcome proxy interface, whose lifecycle object takes
        // the welcome screen's calls.
        return ((IwelcomeActivityProxy) ModuleFactory.getInstance().getChannelModule(RuntimeEnvironment.getApplication())).getProxy();
    }

    /** The analytics calls logged since the last look. */
    static List<String> reported() {
        List<String> calls = ShadowLog.getLogsForTag("TeaAgentStub").stream().map(l -> l.msg).collect(Collectors.toList());
        ShadowLog.clear();
        return calls;
    }
}
