package hf.sdk.gamesdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * SDK 网页容器：开启 JavaScript，并记录最后一次触摸的屏幕 Y 坐标（用于软键盘弹出时上移页面）。
 */
public class MyWebView extends WebView {

	private int lastTouchRawY = 0;

	public MyWebView(Context context) {
		super(context);
		init();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		lastTouchRawY = (int) event.getRawY();
		return super.dispatchTouchEvent(event);
	}

	/** 最后一次触摸点在屏幕上的 Y 坐标（px） */
	public int getLastTouchRawY() {
		return lastTouchRawY;
	}
}
