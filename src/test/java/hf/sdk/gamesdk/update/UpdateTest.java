package hf.sdk.gamesdk.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.v4.content.FileProvider;

import com.liulishuo.okdownload.OkDownloadProvider;

import hf.sdk.TestSupport;
import hf.sdk.common.utils.encode.MD5Provider;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.demo.MainActivity;
import hf.sdk.stubserver.HfStandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Init offers a newer APK -> update dialog -> okdownload -> install intent; and HfProgressDialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The authority install intents must carry; assertInstalls also resolves the provider by it.
     */
    public static final String FILE_PROVIDER = "com.ixlezo.hanfeng.fileprovider";

    /**
     * Set by initWithUpdate and then used by updateNow and the tests.
     */
    private MainActivity main;

    /**
     * Plays the system's part for downloads: okdownload's provider, free space where the APK goes, and a
     * new process for FileProvider (it caches its roots per process; each test has other directories).
     */
    public static void downloads() throws Exception {
        // Empties FileProvider's static sCache by reflection, so roots cached in an earlier test
        // are not reused against this test's directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Registers okdownload's provider under the authority that prefixes the application id, so
        // the library is set up as in an app.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.ixlezo.hanfeng.com.liulishuo.okdownload");
        // Declares 10000 blocks, all free and available, at the external files directory, so a
        // free-space check there has room for the 300000-byte APK.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 10000, 10000, 10000);
    }

    /** Some bytes to serve as an APK. */
    public static byte[] apk(int seed) {
        // 300000 bytes from a Random seeded with seed, so a seed always gives the same bytes and
        // assertInstalls can compare them with the file.
        byte[] apk = new byte[300000];
        new Random(seed).nextBytes(apk);
        return apk;
    }

    /** Puts an APK where the SDK keeps the one for url, as the system would read it: of this versionCode. */
    public static byte[] localApk(Activity activity, String url, int versionCode) throws Exception {
        // The file name is the URL's MD5 string plus .apk inside the upload directory.
        File file = new File(activity.getExternalFilesDir("upload"), MD5Provider.md5string(url) + ".apk");
        // Bytes come from apk(versionCode), so files of different versions differ and the tests
        // can tell which one was installed.
        byte[] apk = apk(versionCode);
        Files.write(file.toPath(), apk);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.ixlezo.hanfeng";
        info.versionCode = versionCode;
        // Robolectric's package manager then reports this packageName and versionCode for the
        // file's path when the archive is read.
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
        return apk;
    }

    /** Waits for the next activity started from this one. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it polled; getNextStartedActivity consumes
        // each intent, so fetching it again would return a later one or null.
        TestSupport.waitUntil("an activity started", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The install intent of an APK through the SDK's FileProvider; the provider (registered as the manifest
     * declares it) answers the file's name and size: it is the APK with these bytes.
     */
    public static void assertInstalls(Activity activity, Intent install, byte[] apk) throws Exception {
        // An install must be a VIEW of the APK MIME type through FILE_PROVIDER, granting read
        // permission on the URI.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FILE_PROVIDER, install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider is created with the provider info the package manager resolves for
        // FILE_PROVIDER, so it uses the declared authority and paths.
        Robolectric.buildContentProvider(HfFileProvider.class).create(activity.getPackageManager().resolveContentProvider(FILE_PROVIDER, 0));
        try (Cursor c = activity.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // SIZE must match the byte count, 300000 for any apk(seed).
            assertEquals(apk.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
            // DISPLAY_NAME names the file under upload, which is read back to compare its bytes.
            File file = new File(activity.getExternalFilesDir("upload"), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        }
    }

    /** Launches the demo against a stand-in whose init offers url as versionCode 2; returns the update dialog. */
    private DialogFragment initWithUpdate(String url) throws Exception {
        // Offers versionCode 2 at url with the tip text; downloads() runs before MainActivity is
        // built so init's download can use it.
        HfStandInServer.setUpdateInfo(new JSONObject().put("updateUrl", url).put("updateTrip", "Version 2 is out").put("versionCode", 2));
        downloads();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is added after init's reply, so the test polls for the UpdateManager tag.
        TestSupport.waitUntil("update dialog", () -> main.getFragmentManager().findFragmentByTag("UpdateManager") != null);
        DialogFragment tips = (DialogFragment) main.getFragmentManager().findFragmentByTag("UpdateManager");
        assertEquals("Version 2 is out", this.<TextView>view(tips, "tv_update_tip").getText().toString());
        return tips;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(DialogFragment f, String name) {
        // Resolves the id through ResUtils' name lookup and searches the dialog's view; the cast
        // is unchecked, so a wrong type fails where the caller uses the view.
        return (T) f.getView().findViewById(ResUtils.getInstance().getIdResByName(name));
    }

    /** Taps "update now"; returns the download screen (or null when none opened). */
    private DialogFragment updateNow(DialogFragment tips) {
        view(tips, "tv_update_now").performClick();
        // Runs pending fragment transactions so the download screen, if one was added, can be
        // found at once.
        main.getFragmentManager().executePendingTransactions();
        return (DialogFragment) main.getFragmentManager().findFragmentByTag("UpdateFragment1");
    }

    @Test
    public void updateDownloadsAndInstallsAfterTheInstallPermission() throws Exception {
        TestSupport.server();
        String url = HfStandInServer.putFile("game-2.apk", apk(2));
        DialogFragment tips = initWithUpdate(url);
        // Version 1 is older than the offered 2, so this file must be replaced by the download;
        // assertInstalls later expects apk(2) bytes.
        localApk(main, url, 1); // an older download lying there is replaced

        DialogFragment download = updateNow(tips);
        ProgressBar bar = view(download, "pb_update_progress");
        TextView tip = view(download, "tv_update_tip");

        // no install permission yet: the permission screen comes first
        Intent ask = nextStarted(main);
        // The download completes before the permission screen: the bar reads 100 and the download
        // screen is already removed.
        assertEquals(Hf_OPermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(100, bar.getProgress());
        assertEquals("已下载  (100%)", tip.getText().toString());
        // A null fragment manager means the download screen is no longer attached.
        assertNull(download.getFragmentManager()); // closed

        Hf_OPermissionActivity perm = Robolectric.buildActivity(Hf_OPermissionActivity.class, ask).setup().get();
        Intent settings = shadowOf(perm).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.ixlezo.hanfeng", settings.getDataString());
        // Allowed before the result returns, so the permission activity finds the permission
        // granted when it resumes.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true); // the user allows it
        // The result code is canceled, and the install is still expected, since the permission was
        // granted above.
        shadowOf(perm).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(perm.isFinishing());
        assertInstalls(main, nextStarted(main), apk(2));
    }

    @Test
    public void localApkOfTheOfferedVersionInstallsWithoutDownload() throws Exception {
        TestSupport.server();
        // Permission granted first so the local install goes ahead without the permission screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        String url = HfStandInServer.USER_BASE + "files/not-served.apk";
        DialogFragment tips = initWithUpdate(url);
        byte[] local = localApk(main, url, 2);

        // No download screen opens when a local APK of version 2 is present.
        assertNull(updateNow(tips));
        assertInstalls(main, nextStarted(main), local);
    }

    @Test
    public void failedDownloadShowsTheErrorAndOpensTheBrowser() throws Exception {
        TestSupport.server();
        String url = HfStandInServer.USER_BASE + "files/not-served.apk";
        // The download of the unserved URL fails.
        DialogFragment download = updateNow(initWithUpdate(url));

        Intent browser = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        // showedToast checks all toasts shown so far, while the latest one is a different, later
        // message.
        assertTrue(ShadowToast.showedToast("下载出现错误,请尝试用浏览器下载"));
        assertEquals("~更新错误", ShadowToast.getTextOfLatestToast());
        // The download screen stays visible after the failure.
        assertTrue(download.isVisible()); // the update stays asked for
    }

    @Test
    public void progressDialogShowsAndUpdatesItsProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HfProgressDialog dialog = new HfProgressDialog(activity);
        dialog.show();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        List<View> views = new ArrayList<>();
        // Collects every view under the decor view, so the bar and the texts are found without
        // knowing their ids.
        collect(shown.getWindow().getDecorView(), views);
        ProgressBar bar = (ProgressBar) views.stream().filter(v -> v instanceof ProgressBar).findFirst().get();
        List<String> texts = new ArrayList<>();
        views.stream().filter(v -> v instanceof TextView && v.isShown()).forEach(v -> texts.add(((TextView) v).getText().toString()));
        // Only shown TextViews are compared, in layout order: the title and the bottom text.
        assertEquals(List.of("星游提醒您", "正在下载..."), texts);

        dialog.setProgress(40);
        assertEquals(40, bar.getProgress());
        // skip(1) picks the second shown text, the bottom line; with 40 it reads the download text
        // followed by (40)%.
        TextView bottom = (TextView) views.stream().filter(v -> v instanceof TextView && v.isShown()).skip(1).findFirst().get();
        assertEquals("正在下载...(40)%", bottom.getText().toString());
        // 101 is above the range, so the bar keeps 40.
        dialog.setProgress(101); // out of range: kept
        assertEquals(40, bar.getProgress());
        dialog.disMiss();
        assertFalse(shown.isShowing());
    }

    /**
     * Depth-first with each parent before its children, so the collected order follows the
     * layout's order.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
