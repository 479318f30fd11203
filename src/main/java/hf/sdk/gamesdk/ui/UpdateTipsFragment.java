/*
 * Shows the update prompt built from the ApkInfo argument, with the tip text taken from its upTrip
 * field. Tapping "update now" either opens a non-cancelable UpdateDownloadFragment for the same
 * ApkInfo or calls InstallUtil directly, depending on UpdateManager.checkLocalFile, and closes
 * this prompt in both cases.
 */
package hf.sdk.gamesdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.gamesdk.update.ApkInfo;
import hf.sdk.gamesdk.update.InstallUtil;
import hf.sdk.gamesdk.update.UpdateManager;

public class UpdateTipsFragment extends BaseDialogFragment {
    @Override
    public String getLayoutName() {
        return "eui_update_tips";
    }

    @Override
    public void initView(View view) {
        TextView tv_update_tip = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_update_tip"));
        TextView tv_update_now = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_update_now"));

        // Final so the click listener below can reach it.
        final ApkInfo info = (ApkInfo) getArguments().getSerializable("apkInfo");


        tv_update_tip.setText(info.upTrip);

        tv_update_now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A true result leads to downloading, while false goes straight to install with
                // the same info.
                if (UpdateManager.checkLocalFile(mActivity, info)) {
                    UpdateDownloadFragment  updateDownloadFragment=new UpdateDownloadFragment();
                    Bundle bundle = new Bundle();
                    // The key must match the "apkInfo" key that UpdateDownloadFragment reads.
                    bundle.putSerializable("apkInfo", info);
                    updateDownloadFragment.setArguments(bundle);
                    updateDownloadFragment.setCancelable(false);
                    // The new dialog is shown through this prompt's fragment manager before the
                    // prompt dismisses itself.
                    updateDownloadFragment.show(UpdateTipsFragment.this.getFragmentManager(), "UpdateFragment1");
                    UpdateTipsFragment.this.dismiss();
                } else {
                    InstallUtil.callInstall(mActivity, info);
                    UpdateTipsFragment.this.dismiss();
                }
            }
        });

    }
}
