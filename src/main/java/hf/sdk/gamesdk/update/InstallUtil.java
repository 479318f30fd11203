/*
 * Opens the system package installer for the apk at info.appPath and picks the method by Android
 * version. Below 7.0 it passes a file Uri. On 7.x it passes a content Uri from HfFileProvider. On
 * 8.0 and above it uses the same content Uri once the app may request installs, and otherwise only
 * after a permission screen. Every failure is caught and printed, so callers get no signal when
 * the installer could not start.
 */
package hf.sdk.gamesdk.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;

public class InstallUtil {
	private static String TAG = "eui_sdk";

	/**
	 * The lock is on the class, so concurrent calls run one at a time; each call only fires an
	 * intent.
	 */
	public static synchronized void callInstall(Activity activity, ApkInfo info) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			// N:7.0
			installForM(activity, info);

		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			// O:8.0
			installForN(activity, info);
		} else {
			installForO(activity, info);
		}

	}

	// android 8.0 版本以上安装方式
	@SuppressLint("NewApi")
	private static void installForO(final Activity activity, final ApkInfo info) {
		try {
			Log.e(TAG, "8.0及以上安装");
			// canRequestPackageInstalls exists from API 26, and only this branch reaches it, which
			// is why the NewApi lint is suppressed.
			boolean havePermission = activity.getPackageManager().canRequestPackageInstalls();
			Log.e(TAG, "是否允许安装:"+havePermission);
			if (havePermission) {
				installForN(activity, info);// 和7.0的安装方法一样
			} else {
				Hf_OPermissionActivity.AndroidOInstallPermissionListener installPermission = new Hf_OPermissionActivity.AndroidOInstallPermissionListener() {


					@Override
					public void permissionSuccess() {
						Log.i(TAG, "授权成功");
						installForN(activity, info);
					}

					@Override
					public void permissionFail() {
						Log.i(TAG, "授权失败");
					}
				};
				// The static listener is set before the activity starts, so it is in place when
				// that screen reports back; permissionFail only logs, and no install follows.
				Hf_OPermissionActivity.listener = installPermission;
				Intent installSetting = new Intent(activity,Hf_OPermissionActivity.class);
				activity.startActivity(installSetting);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 7.0及以上通过FileProvider的安装方式
	private static void installForN(final Activity activity, ApkInfo info) {
		Log.e(TAG, "7.0和7.1安装");
		File file = new File(info.appPath);
		try {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The read grant lets the installer open the content Uri of this app's provider.
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Log.i(TAG, "getPackageName:" + activity.getPackageName());
			// The authority must equal the package name plus ".fileprovider" to match the provider
			// declaration; otherwise getUriForFile throws and the failure is only printed.
			Uri contentUri = HfFileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
			install.setDataAndType(contentUri, "application/vnd.android.package-archive");
			activity.startActivity(install);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 7.0以下的安装方式
	private static void installForM(final Activity activity, ApkInfo info) {
		try {
			Log.e(TAG, "7.0以下安装");
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Plain file Uris are used only below 7.0, where passing them to another app is still
			// allowed.
			Uri uri = Uri.fromFile(new File(info.appPath));
			installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
			activity.startActivity(installIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
