/*
 * Activity that hosts the payment dialog. showPayView stores the game's pay listener in a static
 * field and starts this Activity with the order URL and order id as extras. onCreate applies the
 * game orientation and shows a PayFragment built from those extras. The Activity finishes as soon
 * as the fragment reports that it was dismissed, which returns control to the game.
 */
package hf.sdk.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.gamesdk.Global;
import hf.sdk.gamesdk.ISdkApi;
import hf.sdk.gamesdk.ui.OnFragmentDismissListener;
import hf.sdk.gamesdk.ui.PayFragment;

/**
 * 支付Activity
 * 
 * 
 */
public class PayActivity extends Activity {

    /**
     * Replaced by each showPayView call.
     */
    public static ISdkApi.IEuiPayListener ipayListener;

    public static void showPayView(Activity act, String url, String hforderid, ISdkApi.IEuiPayListener payListener) {
        ipayListener = payListener;
        Intent intent = new Intent(act, PayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("hfOrderId", hforderid);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pay dialog is not restored from saved state: showPayWebView shows a fresh one with its
        // dismiss listener.
        super.onCreate(null);
        // 适配Android 8.0
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.O) {
        } else {
            // Skipped on Android 8.0 (API 26) when the app targets a later API level.
            setRequestedOrientation(Global.GAME_ORIENTATION);
        }
        showPayWebView();
        FLogger.d("eui_sdk", "onCreate");
    }

    private void showPayWebView() {
        PayFragment payFragment = new PayFragment();
        // The url and hfOrderId extras become the fragment's arguments.
        payFragment.setArguments(getIntent().getExtras());
        // Neither the back key nor an outside touch closes the dialog; it closes only by its own
        // dismissal.
        payFragment.setCancelable(false);
        payFragment.show(getFragmentManager(), "PayActivity");
        // Every dismissal, whatever its type, finishes this Activity.
        payFragment.setFragmentDismissListener(new OnFragmentDismissListener() {

            @Override
            public void onFragmentDismiss(int type) {
                finish();
            }
        });
    }

}
