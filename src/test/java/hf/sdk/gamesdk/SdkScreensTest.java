/*
 * A single Robolectric test walks through the demo's two activities and then each SDK screen in
 * turn: login tabs, registration, password recovery, agreement, dialogs shown directly with
 * arguments, exit, update, notices, the floating button, pay and the account centre. After each
 * step it checks that the screen's view exists and, through readable, that its visible inputs and
 * tappable texts carry text. Fragment screens are found by a depth-first search of the activity's
 * fragment managers. Popups and the floating button are found by searching window roots through
 * WindowManagerGlobal. The main looper is idled after actions so posted UI work runs before the
 * lookups, and the test ends by asserting that nothing was logged as "res not found" under the
 * hf_sdk tag.
 */
package hf.sdk.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.hanfeng.R;
import com.liulishuo.okdownload.OkDownloadProvider;

import hf.sdk.TestSupport;
import hf.sdk.demo.MainActivity;
import hf.sdk.demo.TestActivity;
import hf.sdk.gamesdk.activity.AccountActivity;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.activity.PayActivity;
import hf.sdk.gamesdk.entity.Notice;
import hf.sdk.gamesdk.floatview.FloatLayout;
import hf.sdk.gamesdk.floatview.FloatWindowManager;
import hf.sdk.gamesdk.ui.AutoLoginFragment;
import hf.sdk.gamesdk.ui.ExitDialogFragment;
import hf.sdk.gamesdk.ui.FastRegFragment;
import hf.sdk.gamesdk.ui.ForgetPasswordFragment;
import hf.sdk.gamesdk.ui.LoginMainAccountFragment;
import hf.sdk.gamesdk.ui.LoginMainFragment;
import hf.sdk.gamesdk.ui.LoginMainPhoneFragment;
import hf.sdk.gamesdk.ui.NoticeH5Fragment;
import hf.sdk.gamesdk.ui.NoticeImgFragment;
import hf.sdk.gamesdk.ui.PayFragment;
import hf.sdk.gamesdk.ui.ProgressLoading;
import hf.sdk.gamesdk.ui.ProtocalFragment;
import hf.sdk.gamesdk.ui.RegisterAccountFragment;
import hf.sdk.gamesdk.ui.ResetPassFragment;
import hf.sdk.gamesdk.ui.TestFragment;
import hf.sdk.gamesdk.ui.UpdateDownloadFragment;
import hf.sdk.gamesdk.ui.UpdateTipsFragment;
import hf.sdk.gamesdk.update.ApkInfo;
import hf.sdk.gamesdk.update.UpdateManager;
import hf.sdk.gamesdk.widget.EditTextAccount;
import hf.sdk.stubserver.HfStandInServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The demo's screens and every SDK screen open, each shown the way the code shows it, with
 * each view its code looks up found (a missing one fails initView with an NPE or a cast) and
 * readable labels, drawn as a device draws them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkScreensTest {

    @Test
    public void everyScreenOpensWithItsViewsAndReadableText() {
        TestSupport.server();
        // The update download screen opened later in the test uses OkDownload, so its provider is
        // set up here under the authority prefixed with the app's package.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.ixlezo.hanfeng.com.liulishuo.okdownload");
        MainActivity main = TestSupport.startMain();
        readable(main.getWindow().getDecorView());
        readable(Robolectric.buildActivity(TestActivity.class).setup().get().getWindow().getDecorView());
        // two saved accounts, so the account field offers its history list
        GameService.syncUser(main, "alice01", "pw1", "", false);
        GameService.syncUser(main, "bobby02", "pw2", "", false);

        LoginActivity login = TestSupport.openLogin(main);
        shown(login, LoginMainFragment.class);
        shown(login, LoginMainAccountFragment.class);
        EditTextAccount account = TestSupport.view(login, "et_accountlogin_account_eui");
        // Index 2 of getCompoundDrawables is the right-hand drawable, so this waits until the
        // history arrow is set on the account field.
        TestSupport.waitUntil("history arrow", () -> account.getCompoundDrawables()[2] != null);
        // A touch-up at x = width - 1, y = 1 lands on the right edge where the arrow sits and
        // opens the history popup. The popup is not in the fragment tree, so its ListView is
        // looked up among the window roots instead.
        account.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, account.getWidth() - 1, 1, 0));
        idle();
        ListView history = (ListView) rootView(ListView.class);
        // Two rows, one for each syncUser call above.
        assertEquals(2, history.getChildCount());
        readable(history);

        click(login, "eui_game_sdk_phone_login_btn");
        shown(login, LoginMainPhoneFragment.class);
        TextView submit = TestSupport.view(login, "tv_login_submit_eui"); // the dialog is wide enough for its text
        // measureText gives the single-line width of the label, and the view must be at least that
        // wide for the whole text to fit.
        assertTrue(submit.getWidth() >= submit.getPaint().measureText(submit.getText().toString()));
        click(login, "eui_game_sdk_account_login_btn");
        click(login, "tv_account_reg_eui");
        shown(login, RegisterAccountFragment.class);
        // Going back to the tab first is what lets the next link on it be clicked.
        click(login, "rl_title_back_eui");
        click(login, "tv_forget_pw_eui");
        shown(login, ForgetPasswordFragment.class);
        click(login, "rl_title_back_eui");
        click(login, "tv_protocal_eui");
        shown(login, ProtocalFragment.class);
        shown(login, ProgressLoading.class);
        // The arguments are key/value pairs that show() puts into the fragment's Bundle.
        show(login, new ResetPassFragment(), "phone", "13800000001", "vcode", "1234");
        show(login, new FastRegFragment(), "name", "alice01", "pwd", "pw1", "sid", "s1");
        show(login, new TestFragment());
        login.showLoginMainFragment(2);
        idle();
        // AutoLoginFragment is checked straight after the submit, and the test does not wait for
        // the server's answer.
        TestSupport.submitAccount(login, "nobody", "secret1");
        shown(login, AutoLoginFragment.class);

        main.findViewById(R.id.exit).performClick();
        shown(main, ExitDialogFragment.class);
        ApkInfo apk = new ApkInfo();
        // Only the opening of the download screen is asserted, not that a file arrives from this
        // URL.
        apk.url = HfStandInServer.USER_BASE + "files/none.apk";
        apk.appName = "none";
        apk.upTrip = "Version 2 is out";
        new UpdateManager(main, apk).showUpdateDialogFragment();
        idle();
        // Tapping tv_update_now in the tips dialog is what leads to UpdateDownloadFragment.
        shown(main, UpdateTipsFragment.class).findViewById(id(main, "tv_update_now")).performClick();
        shown(main, UpdateDownloadFragment.class);
        // notice(type, content) with type 2 and an image URL is expected to give
        // NoticeImgFragment, and type 3 with a page URL NoticeH5Fragment, as the asserts below
        // check.
        NoticeManager.show(main, notice(2, HfStandInServer.IMAGE_URL));
        NoticeManager.show(main, notice(3, HfStandInServer.USER_BASE + "page/promotion"));
        idle();
        shown(main, NoticeImgFragment.class);
        shown(main, NoticeH5Fragment.class);
        FloatWindowManager.createFloatWindow(main);
        assertTrue(FloatWindowManager.hasShowFloatView());
        FloatWindowManager.checkRedDot(1, 5);
        FloatWindowManager.showNewsTips(1);
        // The floating view lives in its own window, so it is found among the window roots after
        // the red dot and news tips have been set.
        View floatView = rootView(FloatLayout.class);
        assertNotNull(floatView.findViewById(id(main, "float_id")));
        readable(floatView);
        FloatWindowManager.hide();

        // PayActivity is built directly with the url and hfOrderId extras and must show
        // PayFragment.
        Intent pay = new Intent().putExtra("url", HfStandInServer.USER_BASE + "api/h5Pay/pc").putExtra("hfOrderId", "o1");
        shown(Robolectric.buildActivity(PayActivity.class, pay).setup().get(), PayFragment.class);
        Intent centre = new Intent().putExtra("url", HfStandInServer.USER_BASE + "buoy/init");
        AccountActivity accountActivity = Robolectric.buildActivity(AccountActivity.class, centre).setup().get();
        FrameLayout content = accountActivity.findViewById(id(main, "fl_content"));
        // The account centre's WebView is expected as the first child of fl_content; the id is
        // resolved through main's resources because both activities share the package.
        WebView web = (WebView) content.getChildAt(0);
        // An image accept type makes the page ask for camera or album first; the callback discards
        // whatever is chosen.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> { }, new ImageChooser());
        idle();
        // the photo dialog, whatever other dialog a late reply may have shown after it
        View photo = ShadowDialog.getShownDialogs().stream().map(d -> (View) d.findViewById(id(main, "eui_take_photo")))
                .filter(v -> v != null).findFirst().orElse(null);
        // If no shown dialog holds eui_take_photo, photo is null and the test fails here.
        assertTrue(photo.isShown());
        // Checking the parent covers the other options of the photo dialog as well.
        readable((View) photo.getParent());

        assertFalse(ShadowLog.getLogsForTag("hf_sdk").stream().anyMatch(l -> l.msg.startsWith("res not found")));
    }

    private static void idle() {
        // idleFor advances the clock by 100 ms, so work posted with a short delay runs too, not
        // only tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int id(Activity activity, String name) {
        // getIdentifier looks the id up by name at runtime and returns 0 when no such id exists.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void click(Activity activity, String idName) {
        View v = TestSupport.view(activity, idName);
        // The id name is the failure message, so a missing view is named in the report.
        assertNotNull(idName, v);
        v.performClick();
        idle();
    }

    /** Shows the fragment on the activity with these string arguments, as the SDK shows its dialogs. */
    private static void show(Activity activity, DialogFragment fragment, String... args) {
        Bundle bundle = new Bundle();
        // Keys are at even indexes and values at odd ones, so an odd count of args throws
        // ArrayIndexOutOfBoundsException at args[i + 1]. The fragment's simple class name is its
        // tag.
        for (int i = 0; i < args.length; i += 2) {
            bundle.putString(args[i], args[i + 1]);
        }
        fragment.setArguments(bundle);
        fragment.show(activity.getFragmentManager(), fragment.getClass().getSimpleName());
        idle();
        shown(activity, fragment.getClass());
    }

    /** The view of the shown fragment of this class (nested ones too); its labels must be readable. */
    private static View shown(Activity activity, Class<? extends Fragment> type) {
        // Idling first lets pending fragment transactions commit before the search.
        idle();
        View view = find(activity.getFragmentManager(), type);
        assertNotNull(type.getSimpleName() + " not shown", view);
        readable(view);
        return view;
    }

    private static View find(FragmentManager fm, Class<? extends Fragment> type) {
        // Depth-first: a visible instance of the type is returned before that fragment's children
        // are searched. A matching fragment that is not visible is skipped, but its child
        // fragments are still searched.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
            View child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Every shown input has a hint or text, every shown tappable text a label. */
    private static void readable(View v) {
        // INVISIBLE and GONE views are skipped along with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            // && binds tighter than ||, so this passes with a non-empty hint or with non-empty
            // text.
            assertTrue("no hint: " + name(v), e.getHint() != null && e.getHint().length() > 0 || e.length() > 0);
        } else if (v instanceof TextView && v.hasOnClickListeners()) {
            assertTrue("no label: " + name(v), ((TextView) v).length() > 0);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                readable(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static String name(View v) {
        // Uses the resource entry name when the view has an id, and toString otherwise.
        return v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
    }

    /** The window root (a popup or the floating button) holding a view of this type. */
    private static View rootView(Class<? extends View> type) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        // Window roots are scanned in the order the manager lists them, and the first match wins.
        for (String name : wm.getViewRootNames()) {
            View found = first(wm.getRootView(name), type);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no window shows a " + type.getSimpleName());
    }

    private static View first(View v, Class<? extends View> type) {
        // Pre-order search that includes v itself.
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Notice notice(int type, String content) {
        Notice n = new Notice();
        // id is set equal to type so that the two notices shown differ by id.
        n.id = type;
        n.type = type;
        n.content = content;
        return n;
    }

    /** What a page's image upload field asks for. */
    private static final class ImageChooser extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return null; }
    }
}
