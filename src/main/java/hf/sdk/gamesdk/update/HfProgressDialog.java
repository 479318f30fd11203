/*
 * Builds in code a non-cancelable alert dialog that shows download progress with a title, a
 * horizontal progress bar from 0 to 100 and a status line. The constructor creates every view
 * once. show and disMiss only toggle the dialog, and setProgress updates both the bar and the
 * status text.
 */
package hf.sdk.gamesdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载最新版本时候的下载进度框
 *
 */
public class HfProgressDialog {

	private TextView tv_bottom;

	private ProgressBar progressBar;

	private Activity activity;

	private AlertDialog progressDialog;

	public HfProgressDialog(Activity activity) {
		this.activity = activity;
		initView();
	}

	private void initView() {
		LinearLayout rootLayout = new LinearLayout(activity);
		// All sizes go through dip2px, so padding and margins scale with screen density.
		int padded = dip2px(activity, 5);
		rootLayout.setPadding(padded, padded, padded, padded);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setGravity(Gravity.CENTER);
		TextView tv_title = new TextView(activity);
		tv_title.setText("星游提醒您");
		tv_title.setTextColor(Color.parseColor("#68cbff"));
		tv_title.setTextSize(18f);
		tv_title.setGravity(Gravity.CENTER);
		LayoutParams params_title = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params_title.gravity = Gravity.CENTER_HORIZONTAL;
		rootLayout.addView(tv_title, params_title);
		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		// The bar is 2 dp tall and inset by three times the 5 dp margin on each side.
		LayoutParams params_progress = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(activity, 2));
		int margin = dip2px(activity, 5);
		params_progress.topMargin = margin;
		params_progress.bottomMargin = margin;
		params_progress.leftMargin = margin*3;
		params_progress.rightMargin = margin*3;
		rootLayout.addView(progressBar, params_progress);
		tv_bottom = new TextView(activity);
		tv_bottom.setText("正在下载...");
		tv_bottom.setTextColor(Color.parseColor("#61A3D2"));
		tv_bottom.setTextSize(16f);
		tv_bottom.setGravity(Gravity.CENTER);
		LayoutParams params_bottom = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params_bottom.gravity = Gravity.CENTER_HORIZONTAL;
		rootLayout.addView(tv_bottom, params_bottom);

		Builder builder;
		// Uses the Material light alert theme from API 21 and the Holo light theme below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		}
		// Not cancelable, so back presses and outside touches leave it open; only disMiss closes
		// it.
		builder.setCancelable(false);
		progressDialog = builder.setView(rootLayout).create();

	}

	public void show() {
		try {
			// A show call on a dialog that is already showing does nothing; any exception from
			// showing is printed rather than thrown.
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void disMiss() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	public void setProgress(int progress) {
		// Values outside 0 to 100 are ignored, leaving the bar and the text unchanged; 42 shows
		// the text 正在下载...(42)%.
		if (progress > 100 || progress < 0) {
			return;
		}
		progressBar.setProgress(progress);
		tv_bottom.setText("正在下载...(" + progress + ")%");
	}


	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 1.5 gives
		// 7.5 + 0.5 = 8, and at density 2.0 gives 10.5, truncated to 10.
		return (int) (dpValue * scale + 0.5f);
	}
}
