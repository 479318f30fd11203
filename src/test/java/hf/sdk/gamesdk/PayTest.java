/*
 * Each test logs in, drives the demo's pay button with an amount, and follows the order through
 * signing, the h5 pay page in PayActivity and the status polling to onPaySuc or onPayFail. payPage
 * opens the page from the intent the demo starts, h5 plays the page's JS-bridge calls on a
 * separate thread, and poll moves the main looper clock in small steps so scheduled status queries
 * run. The server's per-order query count shows how many status queries were sent. Cases cover a
 * paid order, a pending one, a failed one, a cancelled one, a refused sign, the alternate sign
 * path, a non-numeric amount and a page opened without an order.
 */
package hf.sdk.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ixlezo.hanfeng.R;

import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.activity.PayActivity;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.gamesdk.ui.PayFragment;
import hf.sdk.stubserver.HfStandInServer;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The demo's pay button -> order sign -> h5 pay page -> status polling -> onPaySuc / onPayFail. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** The cp order id the demo sends (MainActivity.createHfParams); the callbacks carry it back. */
    private static final String CP_ORDER = "\"orderId\":\"1234567890\"";

    private MainActivity main;

    @Before
    public void login() {
        main = TestSupport.loginByAccount("payer", "secret12");
    }

    @After
    public void logout() {
        // Only clicks logout and does not wait for its callback.
        main.findViewById(R.id.result).performClick();
    }

    @Test
    public void paidOrderEndsInOnPaySuc() throws Exception {
        PayFragment page = payPage("600");
        String order = HfStandInServer.lastOrderId();
        Map<String, String> signed = HfStandInServer.order(order);
        // The signed order carries the typed amount unchanged and the payer's uid.
        assertEquals("600", signed.get("price"));
        assertEquals(HfStandInServer.uidOf("payer"), signed.get("uid"));
        WebView web = (WebView) ((FrameLayout) page.getView().findViewById(
                main.getResources().getIdentifier("fl_content", "id", main.getPackageName()))).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(HfStandInServer.USER_BASE + "api/h5Pay/pc?"));
        // The page URL carries the server order id as cpOrderId and the price, each followed by
        // '&'.
        assertTrue(url, url.contains("cpOrderId=" + order + "&") && url.contains("price=600&"));

        PayActivity pay = (PayActivity) page.getActivity();
        h5(page, "wx");
        // Closing the page after choosing a pay type finishes PayActivity at once.
        assertTrue(pay.isFinishing());
        // Marked only after the page closed; the first status query runs only once poll moves the
        // clock, so it already sees the order paid.
        HfStandInServer.markOrder(order, true);
        poll("onPaySuc", () -> TestSupport.mainLogged("收到回调支付成功"));
        assertTrue(mainLog("收到回调支付成功").contains(CP_ORDER));
        // A paid order needs one status query.
        assertEquals("1", HfStandInServer.order(order).get("queries"));
    }

    @Test
    public void stillPendingAfterQuerySumQueriesFails() throws Exception {
        h5(payPage("600"), "alipay");
        long start = SystemClock.uptimeMillis();
        poll("onPayFail", () -> TestSupport.mainLogged("收到回调支付失败"));
        // For example, with querySum 3 the failure comes no earlier than 4500 ms and the server
        // counts 3 queries.
        assertTrue(SystemClock.uptimeMillis() - start >= InitInfo.querySum * 1500L);
        assertEquals(String.valueOf(InitInfo.querySum), HfStandInServer.order(HfStandInServer.lastOrderId()).get("queries"));
        assertTrue(mainLog("收到回调支付失败").contains(CP_ORDER));
    }

    @Test
    public void orderMarkedFailedFails() throws Exception {
        h5(payPage("600"), "wx");
        // A failed order ends polling after one query with onPayFail.
        HfStandInServer.markOrder(HfStandInServer.lastOrderId(), false);
        poll("onPayFail", () -> TestSupport.mainLogged("收到回调支付失败"));
        assertEquals("1", HfStandInServer.order(HfStandInServer.lastOrderId()).get("queries"));
    }

    @Test
    public void closingThePageWithoutPayTypeCancels() throws Exception {
        h5(payPage("600"), null);
        TestSupport.waitUntil("onPayFail", () -> TestSupport.mainLogged("收到回调支付失败"));
        assertTrue(mainLog("收到回调支付失败").contains("取消支付"));
        // Closing with no pay type cancels without any status query.
        assertNull(HfStandInServer.order(HfStandInServer.lastOrderId()).get("queries"));
    }

    @Test
    public void refusedOrderFailsWithItsStatus() {
        // The refused sign's status code 7 appears in the fail message, and no pay page is
        // started.
        HfStandInServer.refuseNextSign(7);
        ((EditText) main.findViewById(R.id.uidtmp)).setText("600");
        main.findViewById(R.id.uid).performClick();
        TestSupport.waitUntil("onPayFail", () -> TestSupport.mainLogged("收到回调支付失败"));
        assertTrue(mainLog("收到回调支付失败").contains("status:7"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void swiGoesThroughChUtilToTheSamePayPage() {
        // The alternate sign path logs "onError" under hf_sdk yet still opens a pay page for the
        // same order id.
        HfStandInServer.setSignSwi(true);
        PayFragment page = payPage("600");
        assertEquals(HfStandInServer.lastOrderId(), page.getArguments().getString("hfOrderId"));
        assertTrue(ShadowLog.getLogsForTag("hf_sdk").stream().anyMatch(l -> "onError".equals(l.msg)));
    }

    @Test
    public void amountNotANumberOnlyToasts() {
        ((EditText) main.findViewById(R.id.uidtmp)).setText("six");
        main.findViewById(R.id.uid).performClick();
        // A non-numeric amount only toasts; no order id is recorded.
        assertEquals("请输入金额(分)", ShadowToast.getTextOfLatestToast());
        assertNull(HfStandInServer.lastOrderId());
    }

    @Test
    public void payPageWithoutItsOrderClosesAtOnce() {
        // An intent with no order makes PayActivity finish as soon as the looper idles.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(main, PayActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        // The loading dialog uses the tag PayFragment; the pay page itself uses the tag
        // PayActivity.
        assertNull(pay.getFragmentManager().findFragmentByTag("PayFragment")); // the loading dialog
    }

    /** Types the amount, taps pay and opens the pay page the SDK starts for the signed order. */
    private PayFragment payPage(String amount) {
        ((EditText) main.findViewById(R.id.uidtmp)).setText(amount);
        main.findViewById(R.id.uid).performClick();
        // The sign request is asynchronous, so the test waits for the started intent before taking
        // it.
        TestSupport.waitUntil("pay page", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started).setup().get();
        return (PayFragment) pay.getFragmentManager().findFragmentByTag("PayActivity");
    }

    /** Plays the h5 page: on the JS bridge's own thread, picks a pay type (unless null) and closes the page. */
    private static void h5(PayFragment page, String payType) throws InterruptedException {
        // The page's calls arrive on the bridge's own thread, so they are made off the main thread
        // here.
        Thread bridge = new Thread(() -> {
            if (payType != null) {
                page.setPayType(payType);
            }
            page.closeWebView();
        });
        bridge.start();
        bridge.join();
        // Runs whatever the bridge posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits while moving the main looper's clock on in 100 ms steps (Eui queries every 1.5 s). */
    private static void poll(String what, Callable<Boolean> done) {
        // Each check advances 100 ms, so a 1.5 s query interval fires every fifteen checks.
        TestSupport.waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.call();
        });
    }

    private static String mainLog(String text) {
        // Returns the first MainActivity log line containing the text; get() throws if none was
        // logged.
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(l -> l.msg.contains(text)).findFirst().get().msg;
    }
}
