package hf.sdk.gamesdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;

/**
 * 密码输入框：右侧的眼睛图标切换明文/密文，并通知 EyeChangeListener。
 */
public class EditTextPassword extends EditText {

	public interface EyeChangeListener {
		/** @param isClose true 表示密码已隐藏 */
		void onEyeChange(boolean isClose);
	}

	private Drawable mEyeClose;
	private Drawable mEyeOpen;
	private boolean isClose = true;
	private EyeChangeListener eyeChangeListener;

	public EditTextPassword(Context context, AttributeSet attrs) {
		super(context, attrs);
		int size = UIUtil.dip2px(context, 20);
		mEyeClose = ResUtils.getInstance().getDrawable("eui_eye_close");
		mEyeClose.setBounds(0, 0, size, size);
		mEyeOpen = ResUtils.getInstance().getDrawable("eui_eye_open");
		mEyeOpen.setBounds(0, 0, size, size);
		setSingleLine();
		applyState();
	}

	public void setEyeChangeListener(EyeChangeListener listener) {
		this.eyeChangeListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight() && event.getX() <= getWidth()) {
			isClose = !isClose;
			applyState();
			if (eyeChangeListener != null) {
				eyeChangeListener.onEyeChange(isClose);
			}
		}
		return super.onTouchEvent(event);
	}

	private void applyState() {
		setTransformationMethod(isClose ? PasswordTransformationMethod.getInstance()
				: HideReturnsTransformationMethod.getInstance());
		Drawable[] ds = getCompoundDrawables();
		setCompoundDrawables(ds[0], ds[1], isClose ? mEyeClose : mEyeOpen, ds[3]);
		setSelection(getText().length());
	}
}
