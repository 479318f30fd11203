/*
 * Shows an account-center web page in a WebView sized as a floating panel, and exposes this
 * activity to the page's JavaScript under the name "android". onCreate fixes the orientation and
 * reads the page URL, falling back to the API client's buoy-center URL. initView then wires the
 * keyboard-aware root layout, resetLayout builds the WebView and progress bar, and initWeb
 * installs URL routing and loads the page. MyWebChromeClient holds the pending file-upload
 * callbacks and the temporary camera file, and onActivityResult hands picker and camera results
 * back to them. The bridge methods share the isDownloading flag with downloadStateListener, so a
 * download request is refused while another one started here is running.
 */
package hf.sdk.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import hf.sdk.common.utils.encode.MD5Provider;
import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.GameService;
import hf.sdk.gamesdk.Global;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.floatview.FloatWindowManager;
import hf.sdk.gamesdk.update.ApkInfo;
import hf.sdk.gamesdk.update.DownloadManager;
import hf.sdk.gamesdk.update.HfFileProvider;
import hf.sdk.gamesdk.update.InstallUtil;
import hf.sdk.gamesdk.update.UpdateManager;
import hf.sdk.gamesdk.utils.SpUtil;
import hf.sdk.gamesdk.widget.KeyboardLayout;
import hf.sdk.gamesdk.widget.MyWebView;
import hf.sdk.shell.proxy.HfUserExtraData;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends Activity {

	/**
	 * Holds this activity so that anonymous and inner classes can use it as a Context.
	 */
	private Activity activity;
	private MyWebView webView;
	/**
	 * Page to load, and also the reference host that shouldOverrideUrlLoading compares every
	 * navigation against.
	 */
	private String url = "";
	private MyWebChromeClient mWebChromeClient;
	ProgressBar progressBar;
	private FrameLayout fl_content;
	private String TAG = "eui_sdk";
	private KeyboardLayout root_keyboard;

	/**
	 * Set to true just before a DownloadManager starts and cleared in
	 * downloadStateListener.onComp; spreadApp and installApp refuse new downloads while it is
	 * true.
	 */
	private boolean isDownloading = false;
	/**
	 * Captured once in initView and read by the keyboard listener; it is not refreshed afterwards.
	 */
	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 26 exactly, the game orientation is applied only when the app targets API 26 or
		// lower; on every other version it is always applied.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			ApplicationInfo applicationInfo = getApplicationInfo();
			if (applicationInfo.targetSdkVersion <= Build.VERSION_CODES.O) {
				setRequestedOrientation(Global.GAME_ORIENTATION);
				FLogger.w(TAG, "setRequestedOrientation:" + Global.GAME_ORIENTATION);
			}
		} else {
			setRequestedOrientation(Global.GAME_ORIENTATION);
			FLogger.w(TAG, "setRequestedOrientation:" + Global.GAME_ORIENTATION);
		}

		// 显示窗口
		setContentView(ResUtils.getInstance()
				.getLayoutResByName("eui_account"));
		activity = this;

		// Absent when the activity is started without the extra, giving null, which the empty
		// check below treats the same as "".
		url = getIntent().getStringExtra("url");

		if (TextUtils.isEmpty(url)) {
			url = ApiClient.getInstance().sdkGetBuoyCenterUrl(activity,
					0, null);
		}

		FLogger.d(TAG, "url:" + url);
		// Must follow setContentView, because initView looks up views in the inflated layout.
		initView();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FLogger.d(TAG, "onConfigurationChanged");
	}

	@SuppressLint("NewApi")
	private void initView() {
		// View ids are resolved by name through ResUtils at runtime rather than through generated
		// R constants.
		fl_content = (FrameLayout) findViewById(ResUtils.getInstance()
				.getIdResByName("fl_content"));
		root_keyboard = (KeyboardLayout) findViewById(ResUtils.getInstance()
				.getIdResByName("root_keyboard"));

		// A click that reaches the root layout closes the whole activity.
		root_keyboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		screenHeight = UIUtil.getScreenHeight(activity);
		root_keyboard.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
			@Override
			public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
				FLogger.d(TAG, "isActive:" + isActive + " keyboardHeight:" +keyboardHeight);
				if (isActive) {
					// Scrolls the root up just enough to keep the last touch point above the
					// keyboard, plus 80 px of margin. Example: screen 1920, touch at raw Y 1500
					// gives 420 px below; a 700 px keyboard scrolls by 700 - 420 + 80 = 360.
					// webView is created later in resetLayout, but this callback only runs after
					// that.
					int spaceBelowTouch = screenHeight - webView.getLastTouchRawY();
					if (keyboardHeight > spaceBelowTouch) {
						root_keyboard.scrollTo(0,keyboardHeight - spaceBelowTouch + 80);
					}
				} else {
					// When the keyboard closes, any earlier scroll is undone.
					root_keyboard.scrollTo(0, 0);
				}

			}
		});

		// resetLayout creates webView, so it must run before initWeb, which uses it immediately.
		resetLayout(fl_content);
		initWeb();
	}

	private void initWeb() {

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
													final String url) {
				FLogger.d("hf_sdk", "准备加载:" + url);
				// Payment-app schemes are handed to an external app; returning true stops the
				// WebView from trying to load a scheme it cannot open.
				if (url.startsWith("weixin://wap/pay?")) {
					FLogger.d(TAG, "start wx");
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						String message = e.getMessage();
						// Only a missing handler app ("No Activity found") produces a toast; other
						// launch failures are just logged.
						if (message != null && message.contains("No Activity found")) {
							UIUtil.toastShortOnMain(activity, "微信未安装或者版本太低。");
						}
						FLogger.Ex(TAG, e);
						return true;
					}
					return true;
				} else if (isAlipayUrl(url)) {
					FLogger.d(TAG, "start zfb");
					try {
						Intent alipayIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(alipayIntent);
					} catch (Exception e) {
						String message = e.getMessage();
						if (message != null && message.contains("No Activity found")) {
							UIUtil.toastShortOnMain(activity, "支付宝未安装或者版本太低。");
						}
						FLogger.Ex(TAG, e);
						return true;
					}
					return true;
				} else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(AccountActivity.this.url).getHost())) {
					// 只在本页的站点内跳转, 其它站点交给浏览器打开, 不带 android 接口
					try {
						// Even if no browser can be started, this returns true, so pages on other
						// hosts are never loaded inside this WebView with the bridge attached.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						FLogger.Ex(TAG, e);
					}
					return true;
				}
				// Same-host URLs return false and are loaded by the WebView itself.
				return false;
			}
		});

		// 设置与Js交互的权限
		webView.addJavascriptInterface(this, "android");
		// Kept in a field because onActivityResult needs its pending callbacks and temporary file
		// path.
		mWebChromeClient = new MyWebChromeClient();
		webView.setWebChromeClient(mWebChromeClient);
		// 加载url
		webView.loadUrl(url);

	}

	/**
	 * True for URLs starting with "alipays:" or "alipay" (the second prefix already covers the
	 * first), or, on API levels above 23, any URL containing both "platformapi" and "startapp".
	 */
	public boolean isAlipayUrl(String url) {
		return url.startsWith("alipays:") || url.startsWith("alipay")
				|| (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url
				.contains("startapp"));
	}

	/**
	 * Starts the activity only when the current user has a non-empty sid; otherwise it just logs
	 * and returns.
	 */
	public static void showAccountActivity(Context context, String url) {
		if(TextUtils.isEmpty(GameService.currentUser.getSid())){
			FLogger.d("eui_sdk", "sid is null");
			return;
		}
		Intent intent = new Intent(context, AccountActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Result of the gallery chooser started by openImageChooserActivity.
			if (requestCode == MyWebChromeClient.FILE_CHOOSER_RESULT_CODE) {
				// Nothing is waiting for a file, so the result is dropped.
				if (null == mWebChromeClient.uploadMessage && null == mWebChromeClient.uploadMessageAboveL)
					return;
				// Null when the user cancelled or the chooser returned no data.
				Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
				// The array callback is answered by onActivityResultAboveL, while the single-Uri
				// callback gets the Uri directly here and is then cleared so that it fires only
				// once.
				if (mWebChromeClient.uploadMessageAboveL != null) {
					mWebChromeClient.onActivityResultAboveL(requestCode, resultCode, data);
				}
				if (mWebChromeClient.uploadMessage != null) {
					mWebChromeClient.uploadMessage.onReceiveValue(result);
					mWebChromeClient.uploadMessage = null;
				}
			} else if (requestCode == MyWebChromeClient.FILE_CAMERA_RESULT_CODE) {
				// The camera returns no data in the intent; the photo is at the URI passed earlier
				// as EXTRA_OUTPUT, so that URI is rebuilt from tmpImgPath. On cancel the page
				// receives null.
				Uri result = mWebChromeClient.getOutTmpUri(mWebChromeClient.tmpImgPath);
				Uri[] uris = resultCode == RESULT_OK ? new Uri[]{result} : null;
				if (mWebChromeClient.uploadMessageAboveL != null) {
					mWebChromeClient.uploadMessageAboveL.onReceiveValue(uris);
				}
			}
		} catch (Exception e) {
			UIUtil.toastShortOnMain(activity, "error~");
			if (mWebChromeClient.uploadMessageAboveL != null) {
				mWebChromeClient.uploadMessageAboveL.onReceiveValue(null);
			}
			e.printStackTrace();
			FLogger.Ex(TAG, e);
		}
	}

	/**
	 * Sizes the panel from the screen: portrait uses 6/7 of the width and 3/4 of the height,
	 * landscape uses 2/3 of the width and the full height. Example: 1080x1920 portrait gives
	 * 925x1440 after integer division; 1920x1080 landscape gives 1280x1080.
	 */
	private void resetLayout(FrameLayout fl_content) {
		webView = new MyWebView(activity);
		boolean orientationVertical = UIUtil.isOrientationVertical(activity);
		int screenWidth = UIUtil.getScreenWidth(activity);
		// This local value shadows the screenHeight field, which initView has already set.
		int screenHeight = UIUtil.getScreenHeight(activity);
		ViewGroup.LayoutParams layoutParams = fl_content.getLayoutParams();
		if (orientationVertical) {
			FLogger.w(TAG, "orientationVertical:" + true);
			layoutParams.width = screenWidth * 6 / 7;
			layoutParams.height = screenHeight * 3 / 4;
		} else {
			FLogger.w(TAG, "orientationVertical:" + false);
			layoutParams.width = screenWidth * 2 / 3;
			layoutParams.height = screenHeight;
		}
		fl_content.setLayoutParams(layoutParams);
		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgressDrawable(getProgressDrawable());
		// The bar is as wide as the panel and 2 dp tall.
		FrameLayout.LayoutParams progressBarParam = new FrameLayout.LayoutParams(
				layoutParams.width, UIUtil.dip2px(activity, 2.0F));
		// The WebView is added first, so the progress bar, added later, is drawn on top of it at
		// the top edge.
		fl_content.addView(webView);
		fl_content.addView(progressBar, progressBarParam);
	}

	/**
	 * Builds a two-layer drawable: a white background and a deep-blue fill wrapped in a
	 * ClipDrawable. The background and progress ids let ProgressBar find the layer to clip, and it
	 * reveals the fill from the start edge in proportion to the progress.
	 */
	private Drawable getProgressDrawable() {
		Drawable[] layers = new Drawable[2];
		GradientDrawable backGround = new GradientDrawable();
		backGround.setColor(ResUtils.getInstance()
				.getColor(activity, "eui_white"));
		GradientDrawable progress = new GradientDrawable();
		progress.setColor(ResUtils.getInstance()
				.getColor(activity, "eui_deepblue"));
		ClipDrawable clipDrawable = new ClipDrawable(progress,
				Gravity.START, ClipDrawable.HORIZONTAL);
		layers[0] = backGround;
		layers[1] = clipDrawable;
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		layerDrawable.setId(0, android.R.id.background);
		layerDrawable.setId(1, android.R.id.progress);
		return layerDrawable;
	}

	/**
	 * Tracks which upload callback is pending: uploadMessage comes from the legacy openFileChooser
	 * path and uploadMessageAboveL from onShowFileChooser. Each must be answered once, with a Uri
	 * or null.
	 */
	class MyWebChromeClient extends WebChromeClient {
		public ValueCallback<Uri> uploadMessage;
		public ValueCallback<Uri[]> uploadMessageAboveL;
		/**
		 * Request codes that onActivityResult uses to tell a gallery result from a camera result.
		 */
		private final static int FILE_CHOOSER_RESULT_CODE = 128;
		private final static int FILE_CAMERA_RESULT_CODE = 129;
		/**
		 * Evaluated when initWeb constructs the client. The file name is fixed, so each capture
		 * reuses the same file.
		 */
		private String tmpImgPath = activity.getExternalFilesDir("upload").getAbsolutePath() + File.separator + "IMG_tmp.jpg";

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// WebView progress from 0 to 100 drives the horizontal bar directly.
			progressBar.setProgress(newProgress);
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
			// Stored so that onActivityResult, the dialog's cancel button or an error path can
			// answer it later.
			uploadMessageAboveL = filePathCallback;
			String[] acceptTypes = fileChooserParams.getAcceptTypes();
			String res = Arrays.toString(acceptTypes);
			FLogger.d(TAG, "onShowFileChooser");
			if (!res.contains("image")) {
				openImageChooserActivity();
			} else {
				chooseMethod();
			}
			return true;
		}

		// Hidden callback used by older WebView versions
		public void openFileChooser(ValueCallback<Uri> valueCallback,
				String acceptType, String capture) {
			// The legacy path always goes straight to the gallery chooser.
			uploadMessage = valueCallback;
			openImageChooserActivity();
		}

		@SuppressLint("NewApi")
		public void takePhotoActivity() {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				// When cameraUsable returns false, it has already toasted and answered the
				// callback with null, so nothing more is done here.
				if (cameraUsable(intent)) {
					File file = new File(tmpImgPath);
					// Removes the file left by an earlier capture, because every capture uses the
					// same path.
					if (file.exists()) {
						FLogger.d(TAG, "delete...");
						file.delete();
					}
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutTmpUri(tmpImgPath));
 						startActivityForResult(intent, FILE_CAMERA_RESULT_CODE);
					} else {
						Uri uri = getOutTmpUri(tmpImgPath);
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent, FILE_CAMERA_RESULT_CODE);
					}

				}
			} catch (Exception e) {
				UIUtil.toastShortOnMain(activity, "error~");
				if (uploadMessageAboveL != null) {
					uploadMessageAboveL.onReceiveValue(null);
				}
				e.printStackTrace();
			}
		}

		@SuppressLint("NewApi")
		private boolean cameraUsable(Intent intent) {
			boolean useable = false;
			try {
				if (!getPackageManager().
						hasSystemFeature(
								PackageManager.FEATURE_CAMERA_ANY)) {
					UIUtil.toastShortOnMain(activity, "未检测到摄像头...");
					if (uploadMessageAboveL != null) {
						uploadMessageAboveL.onReceiveValue(null);
					}
					return false;
				}
				ComponentName componentName = intent.resolveActivity(getPackageManager());
				if (componentName == null) {
					UIUtil.toastShortOnMain(activity, "未检测到可用的摄像头...");
					if (uploadMessageAboveL != null) {
						uploadMessageAboveL.onReceiveValue(null);
					}
					return false;
				}
				CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
				String[] cameraIdList = cameraManager.getCameraIdList();
				if (cameraIdList == null || cameraIdList.length == 0) {
					UIUtil.toastShortOnMain(activity, "未检测到可用的摄像头");
					if (uploadMessageAboveL != null) {
						uploadMessageAboveL.onReceiveValue(null);
					}
					return false;
				}
				useable = true;
			} catch (Exception e) {
				e.printStackTrace();
				UIUtil.toastShortOnMain(activity, "check camera error");
				if (uploadMessageAboveL != null) {
					uploadMessageAboveL.onReceiveValue(null);
				}
			}
			return useable;
		}

		/**
		 * Must produce the same URI that was given to the camera, because onActivityResult
		 * rebuilds it from the path. From API 24 the authority is the package name followed by
		 * ".fileprovider".
		 */
		public Uri getOutTmpUri(String tmpImgPath) {
			File fullpath = new File(tmpImgPath);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				return Uri.fromFile(fullpath);
			} else {
				return HfFileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", fullpath);
			}
		}

		@SuppressLint("NewApi")
		private void chooseMethod() {
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder = new AlertDialog.Builder(activity,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
			}
			View view = View.inflate(
					activity,
					ResUtils.getInstance().getLayoutResByName("eui_photo_dialog"),
					null);
			builder.setView(view);
			// The dialog cannot be dismissed by back or an outside tap, so it closes only through
			// one of its three buttons.
			builder.setCancelable(false);
			final AlertDialog dialog = builder.create();
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.show();
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					// Ids come from runtime name lookups rather than constants, which is why an
					// if-chain is used instead of a switch.
					if (id == ResUtils.getInstance().getIdResByName("eui_take_photo")) {
						takePhotoActivity();
						dialog.dismiss();
					} else if (id == ResUtils.getInstance().getIdResByName("eui_take_pic")) {
						openImageChooserActivity();
						dialog.dismiss();
					} else if (id == ResUtils.getInstance().getIdResByName("eui_cancel")) {
						// Cancel answers both pending callbacks with null.
						dialog.dismiss();
						if (mWebChromeClient.uploadMessageAboveL != null) {
							mWebChromeClient.uploadMessageAboveL.onReceiveValue(null);
						}
						if (mWebChromeClient.uploadMessage != null) {
							mWebChromeClient.uploadMessage.onReceiveValue(null);
						}
					}
				}
			};
			view.findViewById(ResUtils.getInstance().getIdResByName("eui_take_photo")).setOnClickListener(
					onClickListener);
			view.findViewById(ResUtils.getInstance().getIdResByName("eui_take_pic")).setOnClickListener(
					onClickListener);
			view.findViewById(ResUtils.getInstance().getIdResByName("eui_cancel")).setOnClickListener(
					onClickListener);
		}

		/**
		 * Asks for any openable image through a system chooser; the result comes back under
		 * FILE_CHOOSER_RESULT_CODE.
		 */
		private void openImageChooserActivity() {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(
					Intent.createChooser(i, "Image Chooser"),
					FILE_CHOOSER_RESULT_CODE);
		}

		@SuppressLint("NewApi")
		private void onActivityResultAboveL(int requestCode, int resultCode,
                                            Intent intent) {
			// Only gallery results with a pending array callback are handled here.
			if (requestCode != FILE_CHOOSER_RESULT_CODE
					|| uploadMessageAboveL == null) {
				return;
			}
			Uri[] results = null;
			if (resultCode == RESULT_OK) {
				if (intent != null) {
					String dataString = intent.getDataString();
					ClipData clipData = intent.getClipData();
					// A multi-selection arrives as ClipData and fills the array; if a single data
					// string is also present, it replaces that list with one element.
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}
					if (dataString != null)
						results = new Uri[] { Uri.parse(dataString) };
				}
			}

			// Null on cancel or empty data. The callback is cleared so it cannot be answered
			// twice.
			uploadMessageAboveL.onReceiveValue(results);
			uploadMessageAboveL = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is torn down before super.onDestroy.
		destroyWebView();
		FLogger.d(TAG, "onDestroy");
		super.onDestroy();
	}

	private void destroyWebView() {
		if (webView != null) {
			// Detaches the view from its parent, blanks the page, clears history and form data,
			// turns off JavaScript and destroys it. Nulling the field makes a repeated call do
			// nothing.
			ViewGroup viewGroup = (ViewGroup) webView.getParent();
			viewGroup.removeView(webView);
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearFormData();
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	@JavascriptInterface
	public void closeWebView() {
		finish();
	}

	@JavascriptInterface
	public void showFloatNewMsg(final int unreadCount) {
		FLogger.d(TAG, "showFloatNewMsg:" + unreadCount);
		// Hops to the UI thread, because the bridge call arrives on a WebView thread.
		UIUtil.runUI(activity, new Runnable() {
			public void run() {
				if (unreadCount > 0) {
					// 显示
					if (FloatWindowManager.hasShowFloatView()) {
						FloatWindowManager.checkRedDot(1, unreadCount);// new dot
					}
				} else {
					if (FloatWindowManager.hasShowFloatView()) {
						FloatWindowManager.checkRedDot(-1);
					}
				}
			}
		});

	}

	@JavascriptInterface
	public void spreadApp(String url) {
		try {
			if (TextUtils.isEmpty(url)) {
				UIUtil.toastShortOnMain(activity, "链接为空");
				return;
			}
			if (!url.endsWith(".apk")) {
				UIUtil.toastShortOnMain(activity, "链接不是以apk结尾");
				return;
			}

			if (this.isDownloading) {
				FLogger.d(TAG, "正在下载中...");
				UIUtil.toastShortOnMain(activity, "当前任务忙~");
				return;
			}
			ApkInfo apkInfo = new ApkInfo();
			apkInfo.url =  url;
			apkInfo.versionCode = Integer.MAX_VALUE;
			apkInfo.appName = MD5Provider.md5string(apkInfo.url);
			apkInfo.appPath = activity.getExternalFilesDir("upload")
					.getAbsolutePath() + File.separator + apkInfo.appName
					+ ".apk";
			boolean localFileState = UpdateManager.checkLocalFile(activity,
					apkInfo);
			if (localFileState) {
				DownloadManager manager = new DownloadManager(activity,
						apkInfo, downloadStateListener, false);
				// The flag is set before start, so a call arriving during the download is refused.
				isDownloading = true;
				manager.start();
				UIUtil.toastOnMain(activity, "开始下载~");
			}
		} catch (Exception e) {
			UIUtil.toastShortOnMain(activity, "下载出现异常" + e.getMessage());
			e.printStackTrace();
		}

	}

	@JavascriptInterface
	public void autoLogin(boolean isAuto) {
		if (isAuto) {
			SpUtil.setString(activity, "last_sid", GameService.currentUser.getSid());
			SpUtil.setString(activity, "last_sid_username", GameService.currentUser.getUserName());
		} else {
			SpUtil.setString(activity, "last_sid", "");
			SpUtil.setString(activity, "last_sid_username", "");
		}

		SpUtil.setBoolean(this, "auto_login_check",isAuto);
	}

	@JavascriptInterface
	public void openApp(String packageName) {
		try {
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					packageName);
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void serviceQQ(String qq) {
		try {
			if (TextUtils.isEmpty(qq)) {
				UIUtil.toastShortOnMain(activity, "配置的QQ号为空");
				return;
			}
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq
					+ "&version=1";
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			startActivity(intent);
			UIUtil.toastShortOnMain(this, "正在跳转至客服QQ");
		} catch (Exception e) {
			e.printStackTrace();
			UIUtil.toastShortOnMain(this, "程序异常，或者安装的QQ版本不支持");
		}
	}

	@JavascriptInterface
	public void resetPass(String userName, String password) {

	}

	@JavascriptInterface
	public String getRoleInfo() {
		FLogger.d(TAG, "getRoleInfo");
		HfUserExtraData extraData = GameService.currentUser.getExtraData();
		JSONObject jsonObject = new JSONObject();
		if (extraData == null) {
			return jsonObject.toString();
		}
		try {
			jsonObject.put("serverId", extraData.getServerId() + "");
			jsonObject.put("serverName", extraData.getServerName() + "");
			jsonObject.put("roleId", extraData.getRoleId() + "");
			jsonObject.put("roleName", extraData.getRoleName() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@JavascriptInterface
	public void toast(String msg) {
		UIUtil.toastShortOnMain(activity, msg);
	}

	@JavascriptInterface
	public void logout(boolean isRelogin) {
		LoginActivity.onLogout(isRelogin);
		finish();

	}

	@JavascriptInterface
	public int loginType() {
		String last_sid = SpUtil.getString(activity, "last_sid");
		if(TextUtils.isEmpty(last_sid)) {
			// 游客
			return 2;
		}
		return 1;
	}

	@JavascriptInterface
	public String sdkVersion() {
		return Global.SDK_VERSION;
	}

	@JavascriptInterface
	public void setPayType(String payType) {
	}

	/**
	 * Progress reports are ignored; onComp clears the busy flag whether or not the download
	 * succeeded.
	 */
	private DownloadManager.DownloadStateListener downloadStateListener = new DownloadManager.DownloadStateListener() {

		@Override
		public void onDownloadProgress(int progress) {
		}

		@Override
		public void onComp(boolean succ, ApkInfo apkInfo) {
			isDownloading = false;
		}
	};
	@JavascriptInterface
	public void installApp(String msg) {
		try {
			if (isDownloading) {
				FLogger.d(TAG, "正在下载中...");
				UIUtil.toastShortOnMain(activity, "正在下载中...");
				return;
			}
			JSONObject jsonObject = new JSONObject(msg);
			ApkInfo apkInfo = new ApkInfo();
			apkInfo.url = jsonObject.getString("url");
			apkInfo.versionCode = jsonObject.optInt("versionCode");// 若没有设置为int值，默认0
			apkInfo.appName = MD5Provider.md5string(apkInfo.url);
			apkInfo.appPath = activity.getExternalFilesDir("upload").getAbsolutePath()+ File.separator + apkInfo.appName+ ".apk";
			boolean localFileState = UpdateManager.checkLocalFile(activity,apkInfo);
			if (localFileState) {
				DownloadManager manager = new DownloadManager(activity,apkInfo, downloadStateListener, false);
				isDownloading = true;
				manager.start();
				UIUtil.toastOnMain(activity, "开始下载~");
			} else {
				InstallUtil.callInstall(activity, apkInfo);
			}
		} catch (Exception e) {
			UIUtil.toastShortOnMain(activity, "下载出现异常" + e.getMessage());
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void clipboard(String msg){
		try {
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData mClipData = ClipData.newPlainText("Label", msg);
			cm.setPrimaryClip(mClipData);
		} catch (Exception e) {
			e.printStackTrace();
			UIUtil.toastShortOnMain(activity, "复制异常");
		}
	}

}
