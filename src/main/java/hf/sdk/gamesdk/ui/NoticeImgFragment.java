/*
 * Shows a notice image in a dialog. initView reads the Notice from the "notice" argument,
 * dismisses when it is missing and also dismisses if the image fails to load. A tap on the image
 * with a nonzero jumpAction opens the account center of type 6 at notice.jumpUrl, reports the
 * notice and closes. onStart sizes the window to 252x448dp in portrait and swaps the two in
 * landscape.
 */
package hf.sdk.gamesdk.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.NoticeManager;
import hf.sdk.gamesdk.activity.AccountActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.entity.Notice;
import hf.sdk.gamesdk.utils.HfImageUtil;

public class NoticeImgFragment extends BaseDialogFragment implements View.OnClickListener
{

	private ImageView iv_ad;
	private View tv_close;
	private Notice notice ;

	@Override
	public String getLayoutName()
	{
		return "eui_login_img_ad";
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}

	@Override
	public void initView(View view)
	{
		iv_ad = (ImageView) view.findViewById(ResUtils.getInstance().getIdResByName("iv_ad"));
		iv_ad.setOnClickListener(this);

		notice = (Notice) getArguments().getSerializable("notice");

		if (notice == null)
		{
			this.dismiss();
			// Returns before the close button gets its listener, since the dialog is closing
			// anyway.
			return;
		}

		HfImageUtil.build(mActivity).bindBitmap(notice.content,iv_ad, new HfImageUtil.ImageLoaderListener() {
			@Override
			public void onLoadFailed() {
				dismiss();
			}
		});


		tv_close = view.findViewById(ResUtils.getInstance().getIdResByName("tv_close"));
		tv_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == ResUtils.getInstance().getIdResByName("iv_ad"))
		{
			// With jumpAction 0 a tap on the image does nothing: no jump, no report and no
			// dismiss.
			if(notice.jumpAction!=0){
				AccountActivity.showAccountActivity(mActivity, ApiClient.getInstance()
						.sdkGetBuoyCenterUrl(mActivity, 
								6, notice.jumpUrl));
				NoticeManager.notifyServer(mActivity, notice);
				this.dismiss();
			}
		}
		else if (id == ResUtils.getInstance().getIdResByName("tv_close"))
		{
			this.dismiss();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// 竖屏252x448dp，横屏宽高互换
		if (getDialog() != null && getDialog().getWindow() != null)
		{
			
			int canvasWidth = UIUtil.dip2px(mActivity, 252.0F);
			int canvasHeight = UIUtil.dip2px(mActivity, 448.0F);
			
			if (UIUtil.isOrientationVertical(mActivity)) {
				getDialog().getWindow().setLayout(canvasWidth,canvasHeight);
			} else {
				// In landscape the window becomes 448dp wide and 252dp high.
				getDialog().getWindow().setLayout(canvasHeight,canvasWidth);
			}
		}
	}
}
