/*
 * Callback that receives a back code after a fragment is dismissed.
 */
package hf.sdk.gamesdk.ui;

public interface OnFragmentDismissListener {
	/**
	 * fragment 消失后回调
	 */
	public void onFragmentDismiss(int backCode);
}
