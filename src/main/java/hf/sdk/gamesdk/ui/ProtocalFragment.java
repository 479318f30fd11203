/*
 * Shows the user agreement page from InitInfo.userpro in a sized dialog. When the dialog is
 * dismissed, it returns to the login screen picked by the "type" argument. resetLayout sizes the
 * container from the screen, shows a spinner and builds the WebView, whose page can close the
 * dialog through close() exposed as "android".
 */
package hf.sdk.gamesdk.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.gamesdk.widget.MyWebView;

/**
 * 用户协议
 */
public class ProtocalFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener {

	private FrameLayout fl_content;
	private MyWebView webView;

	@Override
	public String getLayoutName() {
		return "eui_protocal";
	}

	/**
	 * Values for the "type" argument; only the first two lead to a login screen on dismissal, so
	 * TYPE_OPEN_NORMAL_REG leaves the caller's screen as it is.
	 */
	public static final int TYPE_OPEN_LOGIN_MAIN_ACCOUNT = 1;
	public static final int TYPE_OPEN_LOGIN_MAIN_PHONE = 2;
	public static final int TYPE_OPEN_NORMAL_REG = 3;

	@Override
	public void initView(View view) {
		FLogger.d("eui_sdk", "initView");
		fl_content = ((FrameLayout) view.findViewById(ResUtils.getInstance().getIdResByName("fl_content")));

		resetLayout(fl_content);

		setFragmentDismissListener(new OnFragmentDismissListener() {
			@Override
			public void onFragmentDismiss(int type) {
				//根据传入的值，选择返回去哪个登陆主页面
				Bundle bundle = getArguments();
				// Without arguments no screen is shown; with arguments but no "type", the account
				// login view is the default. The cast assumes the host activity is LoginActivity.
				if (bundle != null) {
					switch (getArguments().getInt("type", TYPE_OPEN_LOGIN_MAIN_ACCOUNT)) {
					case TYPE_OPEN_LOGIN_MAIN_ACCOUNT:
						((LoginActivity) mActivity).showLoginMainFragment(LoginMainFragment.CHECK_ACCOUNT);
						break;
					case TYPE_OPEN_LOGIN_MAIN_PHONE:
						((LoginActivity) mActivity).showLoginMainFragment(LoginMainFragment.CHECK_PHONE);
						break;
					}
				}
			}
		});
	}

	private void resetLayout(FrameLayout fl_content) {
		FLogger.d("eui_sdk", "resetLayout");

		boolean orientationVertical = UIUtil.isOrientationVertical(mActivity);

		int screenWidth = UIUtil.getScreenWidth(mActivity);
		int screenHeight = UIUtil.getScreenHeight(mActivity);

		ViewGroup.LayoutParams layoutParams = fl_content.getLayoutParams();
		// Example: on a 1080x1920 portrait screen the container is 864 wide and 1600 high; in
		// landscape the width is two fifths of the screen width.
		if (orientationVertical) {
			layoutParams.width = screenWidth * 4 / 5;
		} else {
			layoutParams.width = screenWidth * 2 / 5;
		}
		layoutParams.height = screenHeight * 5 / 6;
		fl_content.setLayoutParams(layoutParams);

		// Non-cancelable spinner that the chrome client closes once progress reaches 100.
		final ProgressLoading progressLoading = new ProgressLoading();
		progressLoading.setCancelable(false);
		progressLoading.show(getFragmentManager(), "ProtocalFragment");

		webView = new MyWebView(mActivity);
		webView.addJavascriptInterface(this, "android");
		webView.setWebViewClient(new WebViewClient() {
			// Defers to the default, so links open inside this WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 100) {
					progressLoading.dismiss();
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});

		webView.loadUrl(InitInfo.userpro);
		fl_content.addView(webView);
	}

	/**
	 * Called from page script to close the agreement dialog, which triggers the dismiss listener
	 * set in initView.
	 */
	@JavascriptInterface
	public void close() {
		FLogger.d(TAG, "close called");
		dismiss();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FLogger.d(TAG, "onConfigurationChanged");
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null && getDialog().getWindow() != null) {
			getDialog().setOnKeyListener(this);
		}
	}

	@Override
	public void onDestroy() {
		destroyWebView();
		super.onDestroy();
	}

	/**
	 * Detaches the WebView before destroying it, as WebView requires, after blanking the page,
	 * clearing history and form data and disabling script; exceptions are only printed.
	 */
	private void destroyWebView() {
		try {
			if (webView != null) {
				((ViewGroup) (webView.getParent())).removeView(webView);
				webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				webView.clearHistory();
				webView.getSettings().setJavaScriptEnabled(false);
				webView.clearFormData();
				webView.stopLoading();
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning false leaves all keys, back included, to the dialog's default handling.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}
}
