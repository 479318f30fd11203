/*
 * Callbacks a dialog fires for confirm, cancel and dismissal.
 */
package hf.sdk.common.abs.innercallbacks;

/**
 * 对话框(退出框等)的按钮与消失回调
 */
public interface IDialogListener {

	void clickConfirm();

	void clickCancel();

	void onDismiss();
}
