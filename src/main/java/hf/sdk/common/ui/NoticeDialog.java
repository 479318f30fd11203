/*
 * Shows a two-button AlertDialog on the UI thread and sends cancel, confirm and dismiss to an
 * optional IDialogListener. show returns at once because the dialog is built inside runOnUiThread,
 * so it can be called from any thread. A null or finishing Activity only logs an error.
 */
package hf.sdk.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import hf.sdk.common.abs.innercallbacks.IDialogListener;
import hf.sdk.common.utils.misc.FLogger;

/**
 * 提示对话框(默认退出框): 取消按钮 -> clickCancel, 确认按钮 -> clickConfirm, 消失 -> onDismiss
 */
public class NoticeDialog {

	private Activity activity;
	private String message;
	private String cancelText;
	private String confirmText;
	private IDialogListener listener;

	public NoticeDialog(Activity activity, String message, String cancelText, String confirmText,
			IDialogListener listener) {
		this.activity = activity;
		this.message = message;
		this.cancelText = cancelText;
		this.confirmText = confirmText;
		this.listener = listener;
	}

	/**
	 * @param theme AlertDialog 主题, 如 AlertDialog.THEME_HOLO_LIGHT(3)
	 */
	public void show(final int theme) {
		// Checked before posting, so an Activity that starts finishing after this point is not
		// checked again.
		if (activity == null || activity.isFinishing()) {
			FLogger.e("hf_sdk", "NoticeDialog: activity is null or finishing");
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
				builder.setMessage(message);
				builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.clickCancel();
						}
					}
				});
				builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.clickConfirm();
						}
					}
				});
				// Pressing either button also dismisses the dialog, so a listener receives
				// clickCancel or clickConfirm followed by onDismiss.
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (listener != null) {
							listener.onDismiss();
						}
					}
				});
				builder.create().show();
			}
		});
	}
}
