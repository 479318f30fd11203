/*
 * A button that shows an underlined prompt and, once startTimeDown is called, disables itself and
 * counts down in whole seconds before it shows the retry text. init builds a rounded background
 * that changes colour when pressed and sets the first text. startTimer, the Handler's
 * handleMessage and stopTimer form the loop, sharing current_duration: each message shows the
 * remaining seconds, takes one second off and posts the next message until the value drops below
 * zero.
 */
package hf.sdk.gamesdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint("NewApi")
public class CountDownTimerButton extends Button {

	/**
	 * In milliseconds; with one-second steps the label runs from "60s" down to "0s", 61 ticks,
	 * before stopTimer restores the button.
	 */
	private long duration = 60*1000;
	private String beforeTimeDown = "获取验证码";
	private String startTimeDown = "后重新获取";
	private String afterTimeDown = "重新获取";

	//按压时和松开时的颜色
	private String unpressColor = "#fff8f8f8";
	private String pressColor="#ff32c3e9";
	/**
	 * Alpha 00 makes this fully transparent, so during the countdown only the text shows.
	 */
	private String startTimeDownColor="#00ffffff";
	
	private long current_duration;
	/**
	 * Kept so stopTimer can put back the same pressed/unpressed background that startTimer
	 * replaced with a plain colour.
	 */
	private StateListDrawable listDrawable;

	public CountDownTimerButton(Context context) {
		super(context);
		init();
	}

	public CountDownTimerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CountDownTimerButton(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	public CountDownTimerButton(Context context, AttributeSet attrs) {
		this(context, attrs,0);
		init();
	}

	
	/**
	 * beforeTimeDown is applied only in init, so a value set after construction does not change
	 * the text already shown.
	 */
	public void setBeforeTimeDownText(String text){
		this.beforeTimeDown = text;
	}
	
	public void setStartTimeDownText(String text){
		this.startTimeDown = text;
	}
	
	public void setAfterTimeDownText(String text){
		this.afterTimeDown = text;
	}
	
	private void init() {
		listDrawable = new StateListDrawable();

		GradientDrawable pressDrawable = new GradientDrawable();
		// Eight values are the x and y radius of each of the four corners, in pixels.
		pressDrawable.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });

		pressDrawable.setColor(Color.parseColor(pressColor));
		GradientDrawable unpressDrawable = new GradientDrawable();
		unpressDrawable.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });

		unpressDrawable.setColor(Color.parseColor(unpressColor));
		listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
		// A negative state attribute matches when the view is not pressed, so this entry covers
		// the unpressed look.
		listDrawable.addState(new int[] { -android.R.attr.state_pressed }, unpressDrawable);

		this.setBackground(listDrawable);
		// 设置下划线
		setUnderlinedText(beforeTimeDown);
		setClickable(true);
	}

	private void setUnderlinedText(String text){
		// The two-argument fromHtml exists from API 24, one above M; the text is placed into the
		// markup unescaped, so characters such as '<' are parsed as HTML.
		if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.M){
			setText(Html.fromHtml("<u>"+text+"</u>"));
		}else{
			setText(Html.fromHtml("<u>"+text+"</u>",Html.FROM_HTML_MODE_LEGACY));
		}
	}
	
	private void startTimer() {
		// 设置开始时间
		current_duration = duration;
		this.setEnabled(false);

		this.setBackgroundColor(Color.parseColor(startTimeDownColor));

		// 发送消息
		mHandler.sendEmptyMessageDelayed(1, 1000);
	}

	private void stopTimer() {
		this.setEnabled(true);
		this.setBackground(listDrawable);
		setUnderlinedText(afterTimeDown);
		// 移除所有的回调和消息
		mHandler.removeCallbacksAndMessages(null);
	}

	public void startTimeDown(){
		startTimer();
	}
	private void stopTimeDown(){
		stopTimer();
	}
	// Handler
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// text放在消息前面
			CountDownTimerButton.this.setUnderlinedText(current_duration / 1000 + "s "+startTimeDown);

			// 更新时间
			current_duration -= 1000;
			// Trace: after "0s" is shown the value goes from 0 to -1000, so this branch stops;
			// after "1s" it is 0 and one more tick is posted.
			if (current_duration < 0) {
				stopTimer();
			} else {
				// 发送消息
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}
		};
	};
}
