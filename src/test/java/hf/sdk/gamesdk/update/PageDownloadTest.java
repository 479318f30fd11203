package hf.sdk.gamesdk.update;

import static hf.sdk.gamesdk.update.UpdateTest.apk;
import static hf.sdk.gamesdk.update.UpdateTest.assertInstalls;
import static hf.sdk.gamesdk.update.UpdateTest.localApk;
import static hf.sdk.gamesdk.update.UpdateTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import hf.sdk.AfterLoginSupport;
import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.gamesdk.activity.AccountActivity;
import hf.sdk.gamesdk.ui.NoticeH5Fragment;
import hf.sdk.shell.proxy.HfCommonSdk;
import hf.sdk.stubserver.HfStandInServer;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pages ask for downloads through their JS bridge: the account centre and the h5 notice (spreadApp, installApp). */
@RunWith(RobolectricTestRunner.class)
public class PageDownloadTest {

    /**
     * A served page that does not end in .apk, used both as the page to load and as the link
     * spreadApp must reject.
     */
    private static final String PAGE = HfStandInServer.USER_BASE + "page/promotion";

    /**
     * Set by each test once logged in; null leaves logOut nothing to do.
     */
    private MainActivity main;

    /** The SDK module outlives a test: leave it logged out for the next one. */
    @After
    public void logOut() {
        if (main != null) {
            HfCommonSdk.getInstance().hfLogout(main, false);
        }
    }

    /** The toast a bridge call shows. */
    private static String toast() {
        // Runs the main looper's pending work before reading, so a toast posted there by the
        // bridge call is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String installJson(String url, int versionCode) throws Exception {
        // Example: a url U and 5 give {"url":"U","versionCode":5}, the argument installApp
        // receives.
        return new JSONObject().put("url", url).put("versionCode", versionCode).toString();
    }

    @Test
    public void accountCentrePageDownloadsAndInstallsApps() throws Exception {
        main = TestSupport.loginByAccount("player", "secret12");
        UpdateTest.downloads();
        // Install permission is granted up front so the install intent follows the download,
        // without the permission screen UpdateTest covers.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        String url = HfStandInServer.putFile("app-5.apk", apk(5));
        AccountActivity centre = Robolectric.buildActivity(AccountActivity.class,
                new Intent(main, AccountActivity.class).putExtra("url", PAGE)).setup().get();
        // The page's WebView is the first child of fl_content.
        WebView web = (WebView) ((ViewGroup) centre.findViewById(centre.getResources()
                .getIdentifier("fl_content", "id", centre.getPackageName()))).getChildAt(0);
        // The object registered under the name android is the activity itself, so its bridge
        // methods are called directly.
        AccountActivity page = (AccountActivity) shadowOf(web).getJavascriptInterface("android");

        // Leaves the download of apk(5) running; installApp is then called for the same URL while
        // it runs.
        spreadApp(page::spreadApp, url);
        page.installApp(installJson(url, 5));
        assertEquals("正在下载中...", toast());
        assertInstalls(centre, nextStarted(centre), apk(5));

        // installApp: a local APK of the asked version installs at once, an older one is downloaded again
        String notServed = HfStandInServer.USER_BASE + "files/not-served.apk";
        // This URL is not served, so the install can only come from the local file.
        byte[] local = localApk(centre, notServed, 3);
        page.installApp(installJson(notServed, 3));
        // Read without waiting, so the install must start during the call itself.
        assertInstalls(centre, shadowOf(centre).getNextStartedActivity(), local);
        String newer = HfStandInServer.putFile("app-4.apk", apk(4));
        // A version 3 file lies where version 4 is asked for, so installApp must fetch apk(4) from
        // the server.
        localApk(centre, newer, 3);
        page.installApp(installJson(newer, 4));
        assertEquals("开始下载~", toast());
        assertInstalls(centre, nextStarted(centre), apk(4));
    }

    @Test
    public void h5NoticePageDownloadsAndInstallsAnApp() throws Exception {
        TestSupport.server();
        HfStandInServer.addAccount("reader", "secret12");
        // A notice of type 3 whose content is PAGE; the test expects it to open as
        // NoticeH5Fragment.
        HfStandInServer.setNotice(new JSONObject().put("id", 9).put("notice_type", 3).put("jumpAction", 0)
                .put("notice_content", PAGE).put("url", ""));
        main = AfterLoginSupport.login("reader", "secret12");
        UpdateTest.downloads();
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        String url = HfStandInServer.putFile("app-6.apk", apk(6));
        // The notice appears some time after login, so the test polls for its fragment tag.
        TestSupport.waitUntil("h5 notice", () -> main.getFragmentManager().findFragmentByTag("NoticeH5Fragment") != null);
        WebView web = (WebView) ((ViewGroup) TestSupport.view(main, "fl_content")).getChildAt(0);
        NoticeH5Fragment page = (NoticeH5Fragment) shadowOf(web).getJavascriptInterface("android");

        spreadApp(page::spreadApp, url);
        assertInstalls(main, nextStarted(main), apk(6));
    }

    /** spreadApp's checks (empty, not .apk), then it starts the download and refuses a second one while busy. */
    private static void spreadApp(Consumer<String> spreadApp, String url) {
        spreadApp.accept("");
        assertEquals("链接为空", toast());
        spreadApp.accept(PAGE);
        assertEquals("链接不是以apk结尾", toast());
        spreadApp.accept(url);
        assertEquals("开始下载~", toast());
        // Repeats the valid link while the download above is still running, which the busy toast
        // relies on.
        spreadApp.accept(url);
        assertEquals("当前任务忙~", toast());
    }
}
