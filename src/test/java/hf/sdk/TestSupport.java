package hf.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import hf.sdk.stubserver.HfStandInServer;

import java.util.concurrent.Callable;

/** Shared test helpers: the stand-in server and waiting for work that crosses threads. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server (once per JVM) and clears its state. */
    public static void server() {
        HfStandInServer.start();
        HfStandInServer.reset();
    }

    /** Runs the main looper and waits until the condition holds (network replies arrive on other threads). */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(what, e);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }
}
