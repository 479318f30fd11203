/*
 * Shows the exit dialog of the game center: the title uses InitInfo.sdkTopicName, the logo comes
 * from InitInfo.logoUrl, and an ad image is filled in later from the sdkExit response. initView
 * binds the views and click handlers. initData asks the server for the ad and stores its jump
 * link. onClick sends each button to its own action. The ad, gift and introduction actions open
 * AccountActivity with a buoy-center URL, but only for a logged-in user. The exit button notifies
 * the listener and then calls GameService.onCpDestroy.
 */
package hf.sdk.gamesdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hf.sdk.common.abs.innercallbacks.IDialogListener;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.GameService;
import hf.sdk.gamesdk.activity.AccountActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.api.IApiCallBack;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.gamesdk.utils.HfImageUtil;

import org.json.JSONObject;

/**
 * 退出游戏界面
 */
public class ExitDialogFragment extends BaseDialogFragment implements
        View.OnClickListener {

    /**
     * Set only from the sdkExit response, so it stays null until that reply arrives, and while it
     * is null or empty a tap on the ad does nothing.
     */
    private String jumpLink;
    private ImageView iv_ad;
    /**
     * Optional; when it is null, the exit button skips the confirm callback and still calls
     * GameService.onCpDestroy.
     */
    private IDialogListener iDialogListener;

    @Override
    public String getLayoutName() {
        return "eui_exit_dialog";
    }

    public void setDialogListener(IDialogListener iDialogListener) {
        this.iDialogListener = iDialogListener;
    }

    @Override
    public void initView(View view) {
        view.findViewById(
                ResUtils.getInstance().getIdResByName("iv_close")).setOnClickListener(this);

        View iv_exit_logo = view.findViewById(ResUtils.getInstance().getIdResByName("iv_exit_logo"));
        HfImageUtil.build(mActivity).bindBitmap(InitInfo.logoUrl, (ImageView) iv_exit_logo, null);

        // Kept as a field because the sdkExit callback loads the ad icon into it later, so it must
        // already be bound when the response arrives.
        iv_ad = (ImageView) view.findViewById(ResUtils.getInstance().getIdResByName("iv_ad"));
        iv_ad.setOnClickListener(this);

        view.findViewById(
                ResUtils.getInstance().getIdResByName("tv_gift")).setOnClickListener(this);
        view.findViewById(
                ResUtils.getInstance().getIdResByName("tv_introduction")).setOnClickListener(this);
        view.findViewById(
                ResUtils.getInstance().getIdResByName("tv_exit")).setOnClickListener(this);
        ((TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_exit_title"))).setText(InitInfo.sdkTopicName + "游戏中心");
    }

    @Override
    protected void initData() {
        // The ad is filled only when the status equals the code checked below and a data object is
        // present; any other reply leaves the ad image empty and jumpLink unset.
        ApiClient.getInstance().sdkExit(mActivity, new IApiCallBack() {
            @Override
            public void onFinish(JSONObject result) {
                if ("YHPRO_00".equals(result.optString("status"))) {
                    JSONObject jsonObject = result.optJSONObject("data");
                    if (jsonObject != null) {
                        String icon_url = jsonObject.optString("icon_cdn_url");
                        HfImageUtil.build(mActivity)
                                .bindBitmap(icon_url, iv_ad, null);
                        jumpLink = jsonObject.optString("jump_link");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch looks up the id by name at click time, so these names must match the ones
        // registered in initView.
        if (id == ResUtils.getInstance().getIdResByName("iv_close")) {
            dismiss();
        } else if (id == ResUtils.getInstance().getIdResByName("iv_ad")) {
            if (!TextUtils.isEmpty(jumpLink)) {
                //判断是否是登录情况
                if (GameService.currentUser == null) {
                    UIUtil.toastShortOnMain(mActivity, "请先登录");
                } else {
                    // The ad path passes its page number together with jumpLink, while the gift
                    // and introduction paths pass their own numbers with null; the dialog is
                    // dismissed only after the activity is started.
                    AccountActivity.showAccountActivity(mActivity, ApiClient.getInstance().sdkGetBuoyCenterUrl(mActivity, 6, jumpLink));

                    dismiss();
                }
            }
        } else if (id == ResUtils.getInstance().getIdResByName("tv_gift")) {
            if (GameService.currentUser == null) {
                UIUtil.toastShortOnMain(mActivity, "请先登录");
            } else {
                AccountActivity.showAccountActivity(mActivity, ApiClient.getInstance().sdkGetBuoyCenterUrl(mActivity, 1, null));

                dismiss();
            }
        } else if (id == ResUtils.getInstance().getIdResByName("tv_introduction")) {
            if (GameService.currentUser == null) {
                UIUtil.toastShortOnMain(mActivity, "请先登录");
            } else {
                AccountActivity.showAccountActivity(mActivity, ApiClient.getInstance().sdkGetBuoyCenterUrl(mActivity, 5, null));

                dismiss();
            }
        } else if (id == ResUtils.getInstance().getIdResByName("tv_exit")) {
            // The listener hears the confirm first and GameService.onCpDestroy runs after it; this
            // branch never dismisses the dialog itself.
            if (iDialogListener != null) {
                iDialogListener.clickConfirm();
            }
            GameService.onCpDestroy(mActivity);
        }
    }
}
