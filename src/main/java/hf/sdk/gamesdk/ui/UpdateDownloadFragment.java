/*
 * Shows the update download dialog: it reads the ApkInfo passed under the "apkInfo" argument,
 * starts a DownloadManager for it as soon as the view is built, and mirrors its progress in a bar
 * and a percentage text. The listener's completion callback decides whether the dialog closes.
 */
package hf.sdk.gamesdk.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.update.ApkInfo;
import hf.sdk.gamesdk.update.DownloadManager;

public class UpdateDownloadFragment extends BaseDialogFragment {
    @Override
    public String getLayoutName() {
        return "eui_update_download";
    }

    @Override
    public void initView(View view) {
        final TextView tv_update_tip = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_update_tip"));
        final ProgressBar progressBar = (ProgressBar) view.findViewById(ResUtils.getInstance().getIdResByName("pb_update_progress"));

        // Requires the arguments bundle to hold "apkInfo"; UpdateTipsFragment puts it there, and
        // missing arguments would throw here.
        ApkInfo info = (ApkInfo) getArguments().getSerializable("apkInfo");


        DownloadManager downloadManager = new DownloadManager(mActivity, info, new DownloadManager.DownloadStateListener() {

            @Override
            public void onDownloadProgress(int progress) {
                // Out-of-range values are dropped, so a report of -1 or 101 leaves the last shown
                // percentage in place.
                if (progress > 100 || progress < 0) {
                    return;
                }
                progressBar.setProgress(progress);
                tv_update_tip.setText("已下载  (" + progress + "%)");
            }

            @Override
            public void onComp(boolean isSuc, ApkInfo info) {
                // Only success dismisses; failure leaves the dialog up and just toasts and logs.
                if (isSuc) {
                    dismiss();
                } else {
                    UIUtil.toastShortOnMain(mActivity, "~更新错误");
                    FLogger.d(TAG, "error...");
                }

            }
        }, true);
        downloadManager.start();

    }
}
