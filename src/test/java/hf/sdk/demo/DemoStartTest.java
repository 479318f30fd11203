/*
 * Clicks each of TestActivity's orientation buttons, checks the intent it starts targets
 * MainActivity with the expected "ori" extra, and checks that a MainActivity built from that
 * intent requests that orientation; three other buttons set INFChannel.defaultOtherInfo.
 */
package hf.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlezo.hanfeng.R;

import hf.sdk.common.utils.misc.INFChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** TestActivity's buttons open MainActivity in an orientation, or set otherInfo. */
@RunWith(RobolectricTestRunner.class)
public class DemoStartTest {

    @Test
    public void orientationButtonsOpenMainActivityAndOtherInfoButtonsSetIt() {
        TestActivity launcher = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Each pair is a button id and the orientation it must pass, from 0, 1, 6 and -1.
        int[][] buttons = {{R.id.root_keyboard, 0}, {R.id.fl_content, 1}, {R.id.iv_exit_logo, 6}, {R.id.tv_exit_title, -1}};
        for (int[] button : buttons) {
            launcher.findViewById(button[0]).performClick();
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            // 99 is the fallback, so a missing extra fails instead of matching.
            assertEquals(button[1], started.getIntExtra("ori", 99));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
            assertEquals(button[1], main.getRequestedOrientation());
        }
        // Each tap overwrites the previous value, so the checks must follow the taps in this
        // order: "1", "2", "3".
        launcher.findViewById(R.id.iv_close).performClick();
        assertEquals("1", INFChannel.defaultOtherInfo);
        launcher.findViewById(R.id.iv_ad).performClick();
        assertEquals("2", INFChannel.defaultOtherInfo);
        launcher.findViewById(R.id.tv_gift).performClick();
        assertEquals("3", INFChannel.defaultOtherInfo);
    }
}
