/*
 * Shows a notice's web page in a dialog sized to 85% of the screen and exposes bridge methods to
 * the page's JavaScript under the name "android". resetLayout reads the Notice from the "notice"
 * argument and dismisses if there is none. Otherwise it builds a MyWebView, loads notice.content
 * as a URL and adds the view to fl_content. Links on the same host stay in the view, and other
 * links go to the system as ACTION_VIEW. The first finger lift reports the notice to the server
 * once. spreadApp and the download listener share isDownloading, so only one APK download runs at
 * a time, and onDestroy tears the web view down.
 */
package hf.sdk.gamesdk.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import hf.sdk.common.utils.encode.MD5Provider;
import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.NoticeManager;
import hf.sdk.gamesdk.activity.AccountActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.entity.Notice;
import hf.sdk.gamesdk.update.ApkInfo;
import hf.sdk.gamesdk.update.DownloadManager;
import hf.sdk.gamesdk.update.UpdateManager;
import hf.sdk.gamesdk.widget.MyWebView;

import java.io.File;

public class NoticeH5Fragment extends BaseDialogFragment implements View.OnClickListener {

	private FrameLayout fl_content;
	private MyWebView webView;
	private Notice notice;
	/**
	 * Set on the first finger lift, so NoticeManager.notifyServer runs at most once for each
	 * fragment instance.
	 */
	private boolean clicked = false;
	/**
	 * Set when spreadApp starts a download and cleared by onComp whether or not it succeeded;
	 * while it is set, further spreadApp calls are refused.
	 */
	private boolean isDownloading = false;
	private DownloadManager.DownloadStateListener downloadStateListener = new DownloadManager.DownloadStateListener() {
	
		@Override
		public void onDownloadProgress(int percent) {
		}
	
		@Override
		public void onComp(boolean downloadSuccess, ApkInfo apkInfo) {
			isDownloading = false;
		}
	};

	@Override
	public String getLayoutName() {
		return "eui_login_h5_ad";
	}

	@Override
	public void initView(View view) {
		fl_content = (FrameLayout) view.findViewById(ResUtils.getInstance().getIdResByName("fl_content"));

		view.findViewById(ResUtils.getInstance().getIdResByName("h5_close")).setOnClickListener(this);

		// init
		resetLayout(fl_content);
	}

	private void resetLayout(FrameLayout fl_content) {
		notice = (Notice) this.getArguments().getSerializable("notice");
		if (notice == null) {
			dismiss();
			return;
		}
		webView = new MyWebView(mActivity);
		// Makes every @JavascriptInterface method of this fragment callable from page scripts as
		// window.android.
		webView.addJavascriptInterface(this, "android");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link on the notice's own host gets the default handling and stays in the view;
				// any other link is opened outside the app, and returning true stops the WebView
				// from loading it.
				if (isNoticeHost(url)) {
					return super.shouldOverrideUrlLoading(view, url);
				}
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {// 辅助我们的H5执行
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		webView.loadUrl(notice.content);
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (!clicked) {
						NoticeManager.notifyServer(mActivity, notice);
						clicked = true;
					}
					break;
				}
				// Returns false so the touch still reaches the WebView for scrolling and taps.
				return false;
			}
		});
		fl_content.addView(webView);
	}

	private boolean isNoticeHost(String url) {
		if (TextUtils.isEmpty(url) || notice == null || TextUtils.isEmpty(notice.content)) {
			return false;
		}
		String baseHost = Uri.parse(notice.content).getHost();
		String targetHost = Uri.parse(url).getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
	}

	@JavascriptInterface
	public void openApp(String packageName) {
		try {
			Intent intent = mActivity.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher entry, and in that case nothing happens.
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void closeWebView() {
		FLogger.d(TAG, "close called");
		this.dismiss();
	}

	@JavascriptInterface
	public void toast(String msg) {
		UIUtil.toastShortOnMain(mActivity, msg);
	}

	@JavascriptInterface
	public void gotoAccountCenter(int type) {
		// Passes the page's type through to the account-center URL builder with no extra URL.
		AccountActivity.showAccountActivity(mActivity, ApiClient.getInstance()
				.sdkGetBuoyCenterUrl(mActivity, type, null));
	}

	@JavascriptInterface
	public void clipboard(String msg) {
		try {
			ClipboardManager cm = (ClipboardManager) mActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// "Label" is only the clip's description; msg is the text that is copied.
			ClipData mClipData = ClipData.newPlainText("Label", msg);
			cm.setPrimaryClip(mClipData);
		} catch (Exception e) {
			e.printStackTrace();
			UIUtil.toastShortOnMain(mActivity, "复制异常");
		}
	}

	@JavascriptInterface
	public void spreadApp(String downloadLink) {
		try {
			if (TextUtils.isEmpty(downloadLink)) {
				UIUtil.toastShortOnMain(mActivity, "链接为空");
			} else if (!downloadLink.endsWith(".apk")) {
				UIUtil.toastShortOnMain(mActivity, "链接不是以apk结尾");
			} else {
				if (isDownloading) {
					FLogger.d(TAG,"正在下载中...");
					UIUtil.toastShortOnMain(mActivity, "当前任务忙~");
					return;
				}
				ApkInfo apkInfo = new ApkInfo();
				apkInfo.url = downloadLink;
				apkInfo.versionCode = Integer.MAX_VALUE;
				// The file name is the MD5 of the link, so the same link always maps to the same
				// path, e.g. link L gives upload/<md5(L)>.apk in the app's external files
				// directory.
				apkInfo.appName = MD5Provider.md5string(downloadLink);
				apkInfo.appPath = mActivity.getExternalFilesDir("upload").getAbsolutePath()+File.separator+apkInfo.appName+".apk";
				// A download starts only when checkLocalFile returns true; otherwise nothing
				// further happens and no toast is shown.
				if(UpdateManager.checkLocalFile(mActivity, apkInfo)){
					DownloadManager downloadManager = new DownloadManager(
							mActivity, apkInfo,downloadStateListener, false);
					// Set before start() so that a second spreadApp call arriving during start-up
					// is already refused.
					isDownloading = true;
					downloadManager.start();
					UIUtil.toastOnMain(mActivity, "开始下载~");
				}
			}
		} catch (Exception e) {
			UIUtil.toastShortOnMain(mActivity, "下载出现异常" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		destroyWebView();
		super.onDestroy();
	}

	private void destroyWebView() {
		try {
			if (webView != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
				webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				webView.clearHistory();
				webView.getSettings().setJavaScriptEnabled(false);
				webView.clearFormData();
				webView.stopLoading();
				webView.removeAllViews();
				webView.destroy();
				// Nulled so that a later call skips the teardown.
				webView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtils.getInstance().getIdResByName("h5_close")) {
			dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// 宽高设为屏幕的85%
		if (getDialog() != null && getDialog().getWindow() != null) {
			int screenWidth = UIUtil.getScreenWidth(mActivity);
			int screenHeight = UIUtil.getScreenHeight(mActivity);
			// E.g. a 1080x1920 screen gives a 918x1632 window.
			getDialog().getWindow().setLayout((int) (screenWidth * 0.85),
					(int) (screenHeight * 0.85));
		}
	}

}
