package hf.sdk.gamesdk.ui;

import android.view.View;

/**
 * 网页加载时的等待框（布局 eui_loading），页面加载完成后由调用方 dismiss。
 */
public class ProgressLoading extends BaseDialogFragment {

	@Override
	public String getLayoutName() {
		return "eui_loading";
	}

	@Override
	public void initView(View view) {
		// 布局自带进度圈，无需设置
	}
}
