/*
 * Checks that the host's Application and Activity pass their callbacks on to the plug-in, and that
 * a confirmed exit goes through onExit. Both tests begin with startPlugin, which resets
 * HfStandInServer, listens, builds the host activity and waits for the init success line. The log
 * tags hf_sdk and eui_sdk show which callbacks arrived, in order.
 */
package com.lanrinex.nanobox;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import hf.sdk.TestSupport;
import hf.sdk.gamesdk.GameService;

import java.security.Permission;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The NaNo plug-in run by the host's part (NaNoHost): Application callbacks, init, Activity hooks, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaNoHost.HostApplication.class)
public class NaNoHostTest {

    @Test
    public void applicationCallbacksAndActivityHooksReachTheSdkAndThePluginInits() {
        // The config makes this a HostApplication whose attachBaseContext and onCreate already ran
        // at start, so only the last two callbacks are called here; the filter drops the other
        // hf_sdk lines.
        Application app = RuntimeEnvironment.getApplication();
        app.onConfigurationChanged(app.getResources().getConfiguration());
        app.onTerminate();
        assertEquals(asList("hfApplication attachBaseContext", "hfApplication onCreate",
                "hfApplication onConfigurationChanged", "hfApplication onTerminate"), ShadowLog.getLogsForTag("hf_sdk")
                        .stream().map(l -> l.msg).filter(m -> m.startsWith("hfApplication")).collect(Collectors.toList()));

        ActivityController<NaNoHost.HostActivity> host = startPlugin();
        // Clears the init logs so only the hook lines from the pause and resume below remain.
        ShadowLog.clear();
        host.pause().resume();
        assertEquals(asList("onPause", "onResume"),
                ShadowLog.getLogsForTag("eui_sdk").stream().map(l -> l.msg).collect(Collectors.toList()));
        // Robolectric needs pause and stop before destroy; after the destroy hook, GameService is
        // expected as the next stopped service.
        host.pause().stop().destroy();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(GameService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void exitConfirmedEndsTheProcessThroughOnExit() {
        NaNoHost.HostActivity activity = startPlugin().get();
        new HanFengUser(activity).exit();
        // Runs the posted work that shows the exit screen, so tv_exit can be found among the
        // visible fragments.
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = TestSupport.view(activity, "tv_exit");
        // onExit ends the process with System.exit(0); here a SecurityManager (Java 17) turns that into an exception
        SecurityManager exitGuard = new SecurityManager() {
            // Letting every other permission check pass means only the exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(exitGuard);
        try {
            SecurityException exit = assertThrows(SecurityException.class, () -> {
                confirm.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            });
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removing the guard keeps it from refusing exits or checks in later tests in the same
            // JVM.
            System.setSecurityManager(null);
        }
        // The activity is expected to be finishing even though the exit itself was refused.
        assertTrue(activity.isFinishing());
    }

    /** As a host starts the plug-in: its activity, its listener, then HanFengUser, which inits the SDK. */
    private static ActivityController<NaNoHost.HostActivity> startPlugin() {
        TestSupport.server();
        NaNoHost.Heard heard = NaNoHost.Heard.listen();
        ActivityController<NaNoHost.HostActivity> host = Robolectric.buildActivity(NaNoHost.HostActivity.class).setup();
        // Creating HanFengUser starts init, which is why listen came first: the success line would
        // otherwise be missed.
        new HanFengUser(host.get());
        TestSupport.waitUntil("init result", () -> heard.lines.contains("result 1 sdk init success"));
        return host;
    }
}
