package hf.sdk.gamesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import hf.sdk.common.utils.misc.ResUtils;

/**
 * SDK 页面的基类：按 getLayoutName() 的名字加载布局，再交给 initView / initData。
 * 既可作为对话框显示（show），也可放进容器（此时 getDialog() 为 null）。
 * dismiss(code) 关闭并把 code 交给 OnFragmentDismissListener；普通 dismiss() 或返回键取消给 -1。
 */
public abstract class BaseDialogFragment extends DialogFragment {

	public static final String TAG = "eui_sdk";

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected Activity mActivity;

	private OnFragmentDismissListener fragmentDismissListener;
	/** null: keep the dialog theme's default */
	private Boolean canceledOnTouchOutside;
	/** set once this instance is being closed, so a later dismiss does nothing */
	private boolean dismissing = false;

	/** 布局文件名（res/layout 下） */
	public abstract String getLayoutName();

	/** 布局加载后查找控件、设置监听 */
	public abstract void initView(View view);

	/** initView 之后调用，子类按需加载数据 */
	protected void initData() {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		dismissing = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (dialog.getWindow() != null) {
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			if (canceledOnTouchOutside != null) {
				dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			}
		}
		View view = inflater.inflate(ResUtils.getInstance().getLayoutResByName(getLayoutName()), container, false);
		initView(view);
		initData();
		return view;
	}

	public void setFragmentDismissListener(OnFragmentDismissListener listener) {
		this.fragmentDismissListener = listener;
	}

	/** 可在显示前调用，对话框创建时生效；放在容器中时无对话框，不起作用 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		canceledOnTouchOutside = cancel;
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(cancel);
		}
	}

	@Override
	public void dismiss() {
		dismiss(-1);
	}

	/**
	 * 关闭页面并把 code 交给监听。可在任意线程调用（转到主线程执行）；已关闭或未添加时忽略。
	 */
	public void dismiss(final int code) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					dismiss(code);
				}
			});
			return;
		}
		if (dismissing || getFragmentManager() == null) {
			return;
		}
		dismissing = true;
		super.dismissAllowingStateLoss();
		notifyDismiss(code);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (!dismissing) {
			dismissing = true;
			notifyDismiss(-1);
		}
	}

	private void notifyDismiss(int code) {
		if (fragmentDismissListener != null) {
			fragmentDismissListener.onFragmentDismiss(code);
		}
	}
}
