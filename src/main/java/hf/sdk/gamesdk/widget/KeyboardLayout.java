package hf.sdk.gamesdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 监听软键盘弹出/收起的根布局：窗口可见区域比根视图矮出一定比例时视为键盘弹出。
 */
public class KeyboardLayout extends FrameLayout {

	public interface KeyboardLayoutListener {
		/**
		 * @param isActive       键盘是否显示
		 * @param keyboardHeight 键盘高度（px），收起时为 0
		 */
		void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
	}

	private KeyboardLayoutListener listener;
	private boolean isActive = false;
	private int keyboardHeight = 0;

	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Rect visible = new Rect();
			getWindowVisibleDisplayFrame(visible);
			int rootHeight = getRootView().getHeight();
			int height = rootHeight - visible.bottom;
			// 小于根视图 1/5 的差值视为状态栏/导航栏，而不是键盘
			boolean active = height > rootHeight / 5;
			if (!active) {
				height = 0;
			}
			if (active != isActive || height != keyboardHeight) {
				isActive = active;
				keyboardHeight = height;
				if (listener != null) {
					listener.onKeyboardStateChanged(active, height);
				}
			}
		}
	};

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyboardListener(KeyboardLayoutListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		super.onDetachedFromWindow();
	}
}
