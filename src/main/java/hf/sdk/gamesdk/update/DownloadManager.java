/*
 * Downloads an update apk with OkDownload and then hands it to InstallUtil. start clears the
 * target directory, builds a task that saves appName plus ".apk" in the parent folder of appPath,
 * and enqueues it. The listener turns byte offsets into a percentage for onDownloadProgress. At
 * the end it either launches the installer or, when tryBrowser is set, opens the URL in a browser,
 * and then reports the outcome through onComp. The constructor's activity is used for installs,
 * toasts and the browser intent.
 */
package hf.sdk.gamesdk.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import hf.sdk.common.utils.misc.UIUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 下载管理类，由此管理下载apk
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DownloadManager {

	private Activity activity;

	/** 下载进度监听 */
	private DownloadStateListener downloadStateListener;
	private ApkInfo info;
	/**
	 * When true, any end other than completion falls back to opening info.url in a browser.
	 */
	private boolean tryBrowser;
	private String TAG = "eui_sdk";

	public DownloadManager(Activity activity, ApkInfo info,
			DownloadStateListener downloadStateListener,boolean tryBrowser) {
		this.activity = activity;
		this.info = info;
		this.downloadStateListener = downloadStateListener;
		this.tryBrowser = tryBrowser;
	}

	public interface DownloadStateListener {
		void onDownloadProgress(int progress);

		void onComp(boolean isSuc, ApkInfo info);
	}

	// 同步下载方法
	public synchronized void start() {
		// synchronized only serialises enqueueing; enqueue returns at once and the download runs
		// on OkDownload's threads, so the callbacks arrive after start has returned.
		byOkdownload();

	}

	private void byOkdownload() {
		final File file = new File(info.appPath);
		// Deletes every file in the directory that will receive the apk, not only an earlier apk,
		// so appPath must point into a folder used for nothing else.
		clearDir(file);
		// The saved name comes from appName, while the installer reads appPath, so the two refer
		// to the same file only when appPath ends in appName plus ".apk".
		DownloadTask task = new DownloadTask.Builder(info.url, file.getParentFile())
				.setFilename(info.appName + ".apk")
				// 进度回调间隔
				.setMinIntervalMillisCallbackProcess(30)
				// 相同URL和文件名的任务已完成时直接跳过
				.setPassIfAlreadyCompleted(true)
				.build();
		task.enqueue(new DownloadListener4WithSpeed() {
			private long totalLength;

			@Override
			public void taskStart(DownloadTask task) {
				Log.i(TAG, "taskStart");
			}

			@Override
			public void connectStart(DownloadTask task, int blockIndex,
									 Map<String, List<String>> requestHeaderFields) {
				Log.i(TAG, "connectStart");
			}

			@Override
			public void connectEnd(DownloadTask task, int blockIndex, int responseCode,
								   Map<String, List<String>> responseHeaderFields) {
				Log.i(TAG, "connectEnd");
			}

			@Override
			public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint,
								  Listener4SpeedAssistExtend.Listener4SpeedModel model) {
				// Here info is OkDownload's BreakpointInfo, which shadows the ApkInfo field; its
				// total length becomes the denominator for progress.
				totalLength = info.getTotalLength();
				Log.i(TAG, "infoReady totalLength:" + totalLength);
			}

			@Override
			public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset,
									  SpeedCalculator blockSpeed) {
			}

			@Override
			public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
				if (downloadStateListener != null) {
					// Example: 512 of 2048 bytes gives 0.25, cast to 25; the cast truncates, so
					// 99.9 percent reports 99.
					float result = currentOffset * 1.0f / totalLength;
					int progress = (int) (result * 100);
					downloadStateListener.onDownloadProgress(progress);
				}

			}

			@Override
			public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {

				Log.i(TAG, "blockEnd");

			}

			@Override
			public void taskEnd(DownloadTask task, EndCause cause, Exception realCause,
								SpeedCalculator taskSpeed) {
				Log.i(TAG, "taskEnd cause:" + cause.toString());
				if (realCause != null) {
					realCause.printStackTrace();
				}
				// In taskEnd, info is again the outer ApkInfo; on success the install intent is
				// sent before listeners get onComp(true).
				if (cause == EndCause.COMPLETED) {
					InstallUtil.callInstall(activity, info);
					if (downloadStateListener != null) {
						downloadStateListener.onComp(true, info);
					}
				} else {
					if(tryBrowser){
						UIUtil.toastShortOnMain(activity, "下载出现错误,请尝试用浏览器下载");
						// The browser intent goes out before onComp(false), so the listener runs
						// after the fallback has been tried.
						downloadByBrowser();
					}
					if (downloadStateListener != null) {
						downloadStateListener.onComp(false, info);
					}
				}
			}


		});
	}

	/**
	 * 将apk存储地址清理掉
	 *
	 * @param apkFile
	 */
	private void clearDir(File apkFile) {
		// A null listing, as for a missing directory, is skipped; File.delete fails on non-empty
		// subdirectories, so those stay.
		File apkDir = apkFile.getParentFile();
		File[] files = apkDir.listFiles();

		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * 通过浏览器下载
	 */
	private void downloadByBrowser(){
		try {
			Log.e(TAG, "通过浏览器创建下载任务");
			Intent intent = new Intent();
			// NEW_TASK lets the view intent start from any context; an exception, such as no app
			// handling the URL, is only printed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(info.url));
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
