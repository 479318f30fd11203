/*
 * Checks the two gates in hfPay: with init refused it only toasts the not-initialised message, and
 * after a good init but before login it toasts the not-logged-in message and no order reaches the
 * server.
 */
package hf.sdk.common.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.shell.proxy.HfCommonSdk;
import hf.sdk.shell.proxy.HfPayParams;
import hf.sdk.stubserver.HfStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A game's hfPay before init, or before login, only toasts and sends no order. */
@RunWith(RobolectricTestRunner.class)
public class PayGateTest {

    @Test
    public void payBeforeInitOrLoginToastsAndSendsNothing() {
        TestSupport.server();
        // Clearing the known apps makes init fail, which the test waits for through the
        // init-failed log line.
        HfStandInServer.KNOWN_APPS.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil("initFailed", () -> TestSupport.mainLogged("初始化失败"));
        HfCommonSdk.getInstance().hfPay(main, order());
        assertEquals("未初始化成功，停止支付!", ShadowToast.getTextOfLatestToast());

        // reset lets the next startMain init normally.
        HfStandInServer.reset();
        main = TestSupport.startMain();
        HfCommonSdk.getInstance().hfPay(main, order());
        assertEquals("未登录成功，停止支付!", ShadowToast.getTextOfLatestToast());
        // No order id recorded means no sign request was made.
        assertNull(HfStandInServer.lastOrderId());
    }

    /**
     * A fixed order with uid 10001, cp order cp-1 and total 600; its values don't matter because
     * both gates stop before sending.
     */
    private static HfPayParams order() {
        HfPayParams params = new HfPayParams();
        params.setHfUid("10001");
        params.setOrderId("cp-1");
        params.setTotalPrice(600);
        return params;
    }
}
