/*
 * Shows a waiting dialog built entirely in code: an optional title, an indeterminate spinner and a
 * message line. The constructor only stores values. The AlertDialog and its views are created on
 * the first show, so setCancelable and setMsg called before then only record fields that initView
 * applies later. After that, show and disMiss reuse the same dialog instance.
 */
package hf.sdk.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import hf.sdk.common.utils.misc.UIUtil;

/**
 * 等待对话框(标题 + 转圈 + 提示文字), 代码布局。
 * 对话框在第一次 show() 时创建, 所以可以在非UI线程构造。
 */
public class GwProgressDialog {

	private Activity activity;
	private String title;
	private String msg;
	private boolean cancelable = true;

	/**
	 * Null until the first show; until then setCancelable only stores the flag and disMiss does
	 * nothing.
	 */
	private AlertDialog dialog;
	/**
	 * Kept so setMsg can change the text of a dialog that is already built.
	 */
	private TextView tv_msg;

	public GwProgressDialog(Activity activity, String title, String msg) {
		this.activity = activity;
		this.title = title;
		this.msg = msg;
	}

	public GwProgressDialog(Activity activity, String msg) {
		this(activity, null, msg);
	}

	public GwProgressDialog setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
		return this;
	}

	/** 在UI线程调用 */
	public void setMsg(String msg) {
		this.msg = msg;
		if (tv_msg != null) {
			tv_msg.setText(msg);
		}
	}

	/** 在UI线程调用 */
	public void show() {
		try {
			// The views are created on the calling UI thread, which is why the constructor may run
			// on another thread.
			if (dialog == null) {
				initView();
			}
			// Repeated show calls are ignored while the dialog is visible, and nothing is shown
			// once the Activity is finishing; any other exception is only printed.
			if (!dialog.isShowing() && !activity.isFinishing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 在UI线程调用 */
	public void disMiss() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		LinearLayout rootLayout = new LinearLayout(activity);
		int padded = UIUtil.dip2px(activity, 10);
		rootLayout.setPadding(padded, padded, padded, padded);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setGravity(Gravity.CENTER);

		TextView tv_title = new TextView(activity);
		tv_title.setText(title);
		tv_title.setTextColor(Color.parseColor("#68cbff"));
		tv_title.setTextSize(18f);
		tv_title.setGravity(Gravity.CENTER);
		// A null or empty title removes the title row completely instead of leaving a blank gap.
		tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		LayoutParams params_title = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params_title.gravity = Gravity.CENTER_HORIZONTAL;
		rootLayout.addView(tv_title, params_title);

		ProgressBar progressBar = new ProgressBar(activity);
		progressBar.setIndeterminate(true);
		LayoutParams params_bar = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params_bar.gravity = Gravity.CENTER_HORIZONTAL;
		// A 5dp margin at density 2.0 becomes 5 * 2.0 + 0.5, which is cast to 10px.
		params_bar.topMargin = UIUtil.dip2px(activity, 5);
		params_bar.bottomMargin = UIUtil.dip2px(activity, 5);
		rootLayout.addView(progressBar, params_bar);

		tv_msg = new TextView(activity);
		tv_msg.setText(msg);
		tv_msg.setTextColor(Color.parseColor("#61A3D2"));
		tv_msg.setTextSize(16f);
		tv_msg.setGravity(Gravity.CENTER);
		LayoutParams params_msg = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params_msg.gravity = Gravity.CENTER_HORIZONTAL;
		rootLayout.addView(tv_msg, params_msg);

		Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		}
		// Applies the cancelable flag recorded before creation; later changes go straight to the
		// dialog through setCancelable.
		builder.setCancelable(cancelable);
		dialog = builder.setView(rootLayout).create();
	}
}
