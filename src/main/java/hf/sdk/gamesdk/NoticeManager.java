/*
 * Shows a platform notice on a game Activity in one of three forms picked by notice.type: a
 * scrolling marquee strip, an image fragment or an H5 fragment. Notices with another type or with
 * empty content are ignored. Clicking the marquee opens the account screen at the notice's jump
 * URL, removes the marquee and records the click through notifyServer. The image and H5 fragments
 * receive the whole Notice in their arguments under the key "notice". Each fragment kind has a
 * tag, so a second call while one is still attached only logs a warning.
 */
package hf.sdk.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.gamesdk.activity.AccountActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.api.IApiCallBack;
import hf.sdk.gamesdk.entity.Notice;
import hf.sdk.gamesdk.ui.NoticeH5Fragment;
import hf.sdk.gamesdk.ui.NoticeImgFragment;
import hf.sdk.gamesdk.widget.NoticeMarqueeView;

import org.json.JSONObject;

/**
 * 平台公告控制器
 * 
 */
public class NoticeManager {
    /**
     * Compared against notice.type; for example, a notice with type 2 goes to the image fragment
     * branch.
     */
    private static final int TYPE_MARQUEE = 1;
    private static final int TYPE_IMG = 2;
    private static final int TYPE_H5 = 3;

    public static void show(final Activity activity, final Notice notice) {
        if (activity == null || notice == null || TextUtils.isEmpty(notice.content)) {
            return;
        }
        if (notice.type == TYPE_MARQUEE) {
            NoticeMarqueeView.show(activity, notice.content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A jumpAction of 0 makes the click do nothing: the marquee stays and no
                    // record is sent.
                    if (notice.jumpAction != 0) {
                        // The account screen is opened at a URL that ApiClient builds from the
                        // notice's jumpUrl.
                        AccountActivity.showAccountActivity(activity,
                                ApiClient.getInstance().sdkGetBuoyCenterUrl(activity, 6, notice.jumpUrl));
                        NoticeMarqueeView.remove(activity);
                        // The click is recorded only after the jump has started and the marquee
                        // has been removed.
                        notifyServer(activity, notice);
                    }
                }
            });
        } else if (notice.type == TYPE_IMG) {
            // The lookup uses the same tag as the add below, so an image notice still attached
            // blocks a new one.
            if (activity.getFragmentManager().findFragmentByTag("NoticeImgFragment") != null) {
                FLogger.w("eui_sdk", "last NoticeImgFragment is still exist");
            } else {
                NoticeImgFragment noticeImgAd = new NoticeImgFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("notice", notice);
                noticeImgAd.setArguments(bundle);
                // The fragment is added without a container view. commitAllowingStateLoss does not
                // throw when called after the Activity saved its state, but the add may then be
                // lost on restore.
                activity.getFragmentManager().beginTransaction()
                        .add(noticeImgAd, "NoticeImgFragment")
                        .commitAllowingStateLoss();
            }
        } else if (notice.type == TYPE_H5) {
            if (activity.getFragmentManager().findFragmentByTag("NoticeH5Fragment") != null) {
                FLogger.w("eui_sdk", "last NoticeH5Fragment is still exist");
            } else {
                NoticeH5Fragment noticeH5Fragment = new NoticeH5Fragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("notice", notice);
                noticeH5Fragment.setArguments(bundle);
                activity.getFragmentManager().beginTransaction()
                        .add(noticeH5Fragment, "NoticeH5Fragment")
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Sends the notice's type and id to the record endpoint with the application context rather
     * than the Activity; the empty callback discards the server's reply.
     */
    public static void notifyServer(Context context, Notice notice) {
        ApiClient
                .getInstance()
                .sdkNoticeRecord(context.getApplicationContext(), notice.type, notice.id,
                        new IApiCallBack() {
                            @Override
                            public void onFinish(JSONObject result) {

                            }
                        });
    }

}
