/*
 * Shows the new account name and password after a fast registration and lets the user save the
 * dialog as a PNG screenshot. A click on the save button may first request write-storage
 * permission. In that case the shot is taken in onRequestPermissionsResult, using the view
 * captured at click time. Every dismissal, by cancel or by saving, runs the listener set in
 * initView. That listener reports the fast registration, completes login with the sid argument and
 * finishes the host activity.
 */
package hf.sdk.gamesdk.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.PermissionUtils;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.gamesdk.utils.ScreenShot;

import java.util.Arrays;

public class FastRegFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Matched in onRequestPermissionsResult to pick out this storage request from any other
     * permission result.
     */
    private int REQUEST_CODE = 111;
    private View view;

    @Override
    public void onClick(View v) {
        // Captured here so the permission callback can screenshot the same view later.
        view = getView();
        int i = v.getId();
        if (i == (ResUtils.getInstance().getIdResByName("tv_cancel"))) {
            this.dismiss();
        } else if (i == (ResUtils.getInstance().getIdResByName("tv_store_image"))) {
            // A true result ends the click here and leaves the save to onRequestPermissionsResult;
            // on false the shot is taken and the dialog dismissed at once.
            if (requestPermission(v)) {
                return;
            }
            new ScreenShot(mActivity).viewShot(view, System.currentTimeMillis() + ".png");
            this.dismiss();
        }
    }

    private boolean requestPermission(View v) {
        boolean request = false;
        // Below Android 6.0 (M) no runtime request is made and false is returned, so the save goes
        // ahead immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            request = PermissionUtils.requestPermissions(this, permissions, REQUEST_CODE);
        }
        return request;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FLogger.d(TAG, "onRequestPermissionsResult " + requestCode);
        FLogger.d(TAG, Arrays.toString(permissions));
        FLogger.d(TAG, Arrays.toString(grantResults));
        if (requestCode == REQUEST_CODE) {
            boolean flag = true;
            // A single denied entry fails the whole request; an empty grantResults array leaves
            // flag true.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                FLogger.d(TAG, "已全部授权");
                // view is null if no click in this instance set it; the dialog is still dismissed,
                // so login completes without a saved image.
                if (view != null)
                    new ScreenShot(mActivity)
                            .viewShot(view, System.currentTimeMillis() + ".png");
                this.dismiss();
            } else {
                // On denial the dialog stays open, so the user can try again or cancel.
                UIUtil.toastShortOnMain(mActivity, "未获取权限, 保存失败!");
            }
        }
    }

    @Override
    public String getLayoutName() {
        return "eui_fast_register_succcess";
    }

    @Override
    public void initView(View view) {
        view.findViewById(
                ResUtils.getInstance().getIdResByName("tv_cancel")).setOnClickListener(this);

        view.findViewById(
                ResUtils.getInstance().getIdResByName("tv_store_image")).setOnClickListener(this);

        TextView tv_account_pre = (TextView) view.findViewById(
                ResUtils.getInstance().getIdResByName("tv_account_pre"));
        tv_account_pre.setText("您的" + InitInfo.sdkTopicName + "账号是:");

        TextView tv_password_pre = (TextView) view.findViewById(
                ResUtils.getInstance().getIdResByName("tv_password_pre"));
        tv_password_pre.setText("您的" + InitInfo.sdkTopicName + "密码是:");

        TextView tv_fast_username = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_fast_username"));
        // The arguments must carry name, pwd and sid; sid is read again when the dialog is
        // dismissed.
        tv_fast_username.setText(getArguments().getString("name"));
        TextView tv_fast_password = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_fast_password"));
        tv_fast_password.setText(getArguments().getString("pwd"));
        // Runs on every dismissal whatever the type, so the cancel path and the save path both
        // finish registration and close the host activity.
        setFragmentDismissListener(new OnFragmentDismissListener() {
            @Override
            public void onFragmentDismiss(int type) {
                LoginActivity.onReg("fast");
                LoginActivity.onLoginSuc(getArguments().getString("sid"));
                mActivity.finish();
            }
        });
    }
}
