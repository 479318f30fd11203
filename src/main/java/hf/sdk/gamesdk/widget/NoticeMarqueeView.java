package hf.sdk.gamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 跑马灯公告：一行滚动文字，盖在 Activity 内容的顶部。
 */
public class NoticeMarqueeView extends TextView {

	public NoticeMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		setBackgroundColor(Color.parseColor("#99000000"));
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
	}

	/**
	 * 在 activity 顶部显示公告（替换已显示的公告），点击交给 onClick。需在主线程调用。
	 */
	public static void show(Activity activity, String text, View.OnClickListener onClick) {
		remove(activity);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content == null) {
			return;
		}
		NoticeMarqueeView view = new NoticeMarqueeView(activity, null);
		view.setText(text);
		view.setOnClickListener(onClick);
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		// 跑马灯在选中状态下滚动
		view.setSelected(true);
	}

	/** 移除 activity 上的公告（没有时什么也不做）。需在主线程调用。 */
	public static void remove(Activity activity) {
		if (activity == null) {
			return;
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content == null) {
			return;
		}
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			if (content.getChildAt(i) instanceof NoticeMarqueeView) {
				content.removeViewAt(i);
			}
		}
	}
}
