/*
 * Shows a draggable floating icon in its own WindowManager window, docked to the left or right
 * screen edge, with an optional red badge and a tips bubble. Touch handling moves the window
 * within screen bounds, snaps it to the nearer edge on release, and opens the account page on a
 * short tap. A 3-second timer thread posts to a main-looper handler that dims the icon and pushes
 * it half off screen; the next touch brings it back. Views, window params and flags are static and
 * shared by the instance, the handler and both timer threads. setParams must supply the window
 * params before any position update.
 */
package hf.sdk.gamesdk.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.activity.AccountActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.gamesdk.utils.HfImageUtil;

@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
public class FloatLayout extends FrameLayout {
	// Static so the static handler and closeNewtips can reach these views; each constructor
	// overwrites them, so only the most recently built layout is driven.
	private static Context mContext;
	private static ImageView mFloatView;
	private static TextView mRedDot = null;
	
	private CloseTipsThread mCloseTipsThread;
	// Set only by the one-argument constructor; until then it stays at its default of 0.
	private static int mScreenWidth;
	// True means docked at the left edge (x = 0), false at the right edge.
	private static boolean isLeft = true;
	private static WindowManager mWindowManager = null;
	private static WindowManager.LayoutParams mWmParams = null;
	private static TextView tipsTv = null;
	// Whether the badge should show; read on drag and release to decide whether to keep or restore
	// it.
	public static boolean isShowDot = false;
	private static boolean isThreading = false;
	private static int mScreenHeight;
	private static FloatLayout mFloatLayout;
	// Press duration between down and up; 200 ms or less counts as a click.
	private long startTime, endTime;
	private CountTimeThread mCountTimeThread;
	private static final int MSG_HIDE = 1;

	private static final int CLOSE_TIPSVIEW = 200;
	
	private Handler timeListener = new Handler();
	// Bound to the main looper because the timer threads post here and views may only be changed
	// on that thread; message codes share values with the status constants.
	private static final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// Restore: full opacity, flush against the docked edge.
			case FLOAT_ALL:
				mFloatView.setImageAlpha(255);
				if (isLeft) {
					mWmParams.x = 0;
				} else {
					mWmParams.x = mScreenWidth - mFloatView.getMeasuredWidth();
				}
				try {
					mWindowManager.updateViewLayout(mFloatLayout, mWmParams);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				FLOAT_STATUS = FLOAT_ALL;
				isHiding = false;
				break;
			// Half-hide: alpha 100 of 255, with half the icon off screen, e.g. icon width 120
			// gives x = -60 on the left or 1020 on a 1080-wide screen.
			case FLOAT_HALF:
				FLOAT_STATUS = FLOAT_HALF;
				isHiding = true;
				mFloatView.setImageAlpha(100);
				if (isLeft) {
					mWmParams.x = -mFloatView.getMeasuredWidth() / 2;
				} else {
					mWmParams.x = mScreenWidth - (mFloatView.getMeasuredWidth() / 2);
					// A "99+" badge moves the window a further half badge width toward the screen.
					if(mRedDot.getText().toString().equals("99+")){
						mWmParams.x = mScreenWidth - (mFloatView.getMeasuredWidth() / 2) - mRedDot.getMeasuredWidth()/2;
					}
				}
				try {
					mWindowManager.updateViewLayout(mFloatLayout, mWmParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CLOSE_TIPSVIEW:
				closeNewtips();
				break;
			default:
				break;
			}
		}
	};
	private static boolean isHiding = false;
	private static final int FLOAT_ALL = 100;
	private static final int FLOAT_HALF = 101;
	private static final int FLOAT_HIDE = 102;
	// Current state, FLOAT_ALL or FLOAT_HALF; the count timer reads it to pick the opposite
	// message.
	private static int FLOAT_STATUS = FLOAT_ALL;
	// Gates the count timer loop and startThread; cleared on drag and after the timer fires, set
	// again on release.
	private static boolean needListener = true;
	// Gates the CloseTipsThread loop; cleared after it fires once.
	private static boolean closeTipsListener = true;
	// Finger offset inside the view at down; subtracting it from raw coordinates keeps the same
	// point under the finger while dragging.
	private float mTouchStartX;
	private float mTouchStartY;
	private float mMoveStartX;
	private float mMoveStartY;
	// Raw screen point at down, used to measure drag distance against the touch slop.
	private float StartX = 0;
	private float StartY = 0;
	private boolean isclick;
	// Context is later cast to Activity on tap, so it needs to be an Activity.
	public FloatLayout(Context context) {
		this(context, null);
		mContext = context;
		mScreenWidth = UIUtil.getScreenWidth(mContext);
		mScreenHeight = UIUtil.getScreenHeight(mContext);
		mFloatLayout = this;
	}

	// Inflates the layout into this frame, binds the logo from InitInfo.logoUrl, resets shared
	// state to shown-on-left and starts the hide timer, which runs because needListener is true
	// here.
	public FloatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFloatLayout = this;
		isLeft = true;
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(
				ResUtils.getInstance().getLayoutResByName(
						"eui_layout_floatview"), this);
		mFloatView = (ImageView) findViewById(ResUtils.getInstance()
				.getIdResByName("float_id"));

		HfImageUtil
				.build(context)
				.bindBitmap(
						InitInfo.logoUrl,
						mFloatView,
						null);
		
		mRedDot = (TextView) findViewById(ResUtils.getInstance().getIdResByName("eui_float_dot"));
		tipsTv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("eui_float_tips"));
		needListener = true;
		isHiding = false;
		FLOAT_STATUS = FLOAT_ALL;
		startThread();
	}

	// Every position change writes into this object and passes it to updateViewLayout.
	public void setParams(WindowManager.LayoutParams params) {
		mWmParams = params;
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		try {
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			int action = event.getAction();
			switch (action) {

			// Down always brings the icon back to full view at its edge and closes any open tips
			// before recording the start point.
			case MotionEvent.ACTION_DOWN:
				if(isLeft){
					mWmParams.x = 0;
				}else{
					mWmParams.x = mScreenWidth - mFloatView.getMeasuredWidth();
				}
				try {
					mWindowManager.updateViewLayout(mFloatLayout,
							mWmParams);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				mFloatView.setImageAlpha(255);
				if (tipsTv.getVisibility() == View.VISIBLE) {
					closeNewtips();
				}
				
				FLOAT_STATUS = FLOAT_ALL;
				startTime = System.currentTimeMillis();
				mTouchStartX = event.getX();
				mTouchStartY = event.getY();
				StartX = x;
				StartY = y;
				break;
				
			// Dragging stops the hide timer at its next check and pushes back its deadline.
			case MotionEvent.ACTION_MOVE:
				needListener = false;
				mCountTimeThread.reset();
				if (!isShowDot) {
					mRedDot.setVisibility(View.GONE);
				}
				// Straight-line distance, e.g. a move of 3 px by 4 px gives 5; below the system
				// slop the window stays put.
				int distance=(int)Math.sqrt(Math.abs((StartX-x)*(StartX-x)+(StartY-y)*(StartY-y)));
				if(distance >= ViewConfiguration.get(mContext).getScaledTouchSlop()){
					// Clamped so the whole window stays on screen.
					mWmParams.x = (int) (x - mTouchStartX);
					mWmParams.y = (int) (y - mTouchStartY);
					if (mWmParams.x < 0) {
						mWmParams.x = 0;
					}
					if (mWmParams.x > mScreenWidth - getMeasuredWidth()) {
						mWmParams.x = mScreenWidth - getMeasuredWidth();
					}
					if (mWmParams.y > mScreenHeight - getMeasuredHeight()) {
						mWmParams.y = mScreenHeight - getMeasuredHeight();
					}
					if (mWmParams.y < 0) {
						mWmParams.y = 0;
					}
					try {
						mWindowManager.updateViewLayout(mFloatLayout, mWmParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
				break;
			// On release the press time decides click or drag, and the window snaps to the edge
			// nearer the finger.
			case MotionEvent.ACTION_UP:
				needListener = true;
				endTime = System.currentTimeMillis();
				if((endTime - startTime) > 200){
					isclick = false;
				}else{
					isclick = true;
				}
				// E.g. screen 1080, raw x 700, offset 40: 660 >= 540, so it docks right.
				if ((x - mTouchStartX) >= DeviceUtil.getScreenWidth(mContext) / 2 ) {
					mWmParams.x = DeviceUtil.getScreenWidth(mContext) - mFloatView.getMeasuredWidth();
					isLeft = false;
					if (isShowDot) {
						setDragFlagViewVisibility(View.VISIBLE);
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRedDot.getLayoutParams();
						RelativeLayout.LayoutParams floatParams = (RelativeLayout.LayoutParams) mFloatView.getLayoutParams();
						// With "99+", the window moves left by half the badge; the badge goes to
						// the start and the icon is pushed right by the same amount, placing the
						// badge on the icon's left.
						if(mRedDot.getText().toString().equals("99+")){
							mWmParams.x = DeviceUtil.getScreenWidth(mContext) - mFloatView.getMeasuredWidth() - mRedDot.getMeasuredWidth() / 2;
							lp.gravity = Gravity.START;
							lp.setMargins(0, 0, 0, 0);
							floatParams.setMargins(mRedDot.getMeasuredWidth() / 2, 0, 0, 0);
						}else{
							lp.gravity = Gravity.START;
							lp.setMargins(0, 0, 0, 0);
							floatParams.setMargins(0, 0, 0, 0);
						}
						mFloatView.setLayoutParams(floatParams);
						mRedDot
								.setLayoutParams(lp);
						
					} else {
						setDragFlagViewVisibility(View.GONE);
					}
					// needListener was set above, so this starts a fresh 3-second timer.
					startThread();
				}else {
					mWmParams.x = 0;
					isLeft = true;
					if (isShowDot) {
						setDragFlagViewVisibility(View.VISIBLE);

						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRedDot
								.getLayoutParams();
						// On the left, "99+" is offset 38 dp from the start; shorter badges sit at
						// the end.
						if (mRedDot.getText().toString().equals("99+")) {
							lp.setMargins(UIUtil.dip2px(mContext, 38), 0, 0, 0);
						} else {
							lp.gravity = Gravity.END;
						}
						mRedDot.setLayoutParams(lp);
					} else {
						setDragFlagViewVisibility(View.GONE);
					}
					startThread();
				} 
				try {
					mWindowManager.updateViewLayout(this, mWmParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mTouchStartX = mTouchStartY = 0;
				break;
			}
			// Checked after every event but true only after a short release; a tap on a
			// half-hidden icon only restores it, otherwise it opens the account page.
			if(isclick){
				isclick = false;
				if (isHiding) {
					if(isLeft){
						mWmParams.x = 0;
					}else{
						mWmParams.x = mScreenWidth - mFloatView.getMeasuredWidth();
					}
					try {
						mWindowManager.updateViewLayout(mFloatLayout,
								mWmParams);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					mFloatView.setImageAlpha(255);
					isHiding = false;
					return true;
				}else {
					AccountActivity.showAccountActivity(mContext, ApiClient.getInstance().sdkGetBuoyCenterUrl((Activity) mContext, 0, null));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}	
	// Mirrors the visibility into isShowDot so later drags and releases keep it.
	public void setDragFlagViewVisibility(int visibility) {
		mRedDot.setVisibility(visibility);
		postInvalidate();
		if (visibility == View.VISIBLE) {
			isShowDot = true;
		} else {
			isShowDot = false;
		}
	}

	// Badge styles: 1 gives a plain 10 dp dot with no text, over 99 a 24x14 dp pill reading "99+",
	// otherwise a 14 dp circle with the digits. The badge faces the screen centre, END when docked
	// left.
	public void setDragFlagViewText(int number) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRedDot
				.getLayoutParams();
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mFloatView.getLayoutParams();
		if (isLeft) {
			params.gravity = Gravity.END;
		} else {
			params.gravity = Gravity.START;
		}
		if (number == 1) {
			params.width = DensityUtil.dip2px(mContext, 10);
			params.height = DensityUtil.dip2px(mContext, 10);
			params.setMargins(0, 0, 0, 0);
			imageParams.setMargins(0, 0, 0, 0);
			mRedDot.setBackground(ResUtils.getInstance().getDrawable("eui_redcode_round_bg"));
			mRedDot.setLayoutParams(params);
			mFloatView.setLayoutParams(imageParams);
			mRedDot.setText("");
			if (isHiding) {
				mWmParams.x = mScreenWidth - (mFloatView.getMeasuredWidth() / 2);
			}
		} else {
			if (number > 99) {
				params.width = DensityUtil.dip2px(mContext, 24);
				params.height = DensityUtil.dip2px(mContext, 14);
				mRedDot.setBackground(ResUtils.getInstance().getDrawable("eui_redcode_wrapround_bg"));
				if (isLeft) {
					// Integer division: icon width 120 gives a 90 px start margin.
					params.setMargins(mFloatView.getMeasuredWidth()/4*3, 0, 0, 0);
					imageParams.setMargins(0, 0, 0, 0);
				} else {
					params.setMargins(0, 0, 0, 0);
					// The icon is pushed 20 px right to leave room for the pill on its left.
					imageParams.setMargins(20, 0, 0, 0);
				}
				mRedDot.setLayoutParams(params);
				mFloatView.setLayoutParams(imageParams);
				mRedDot.setText("99+");
				if (isHiding) {
					// E.g. screen 1080, icon 120: hidden x = 1000, shown x = 940.
					mWmParams.x = DeviceUtil.getScreenWidth(mContext) - mFloatView.getMeasuredWidth() + (mFloatView.getMeasuredWidth() / 2) - 20;
				} else {
					mWmParams.x = DeviceUtil.getScreenWidth(mContext) - mFloatView.getMeasuredWidth() - 20;
				}
			} else {
				params.width = DensityUtil.dip2px(mContext, 14);
				params.height = DensityUtil.dip2px(mContext, 14);
				mRedDot.setBackground(ResUtils.getInstance().getDrawable("eui_redcode_round_bg"));
				params.setMargins(0, 0, 0, 0);
				imageParams.setMargins(0, 0, 0, 0);
				mRedDot.setLayoutParams(params);
				mFloatView.setLayoutParams(imageParams);
				mRedDot.setText(String.valueOf(number));
				if (isHiding) {
					mWmParams.x = mScreenWidth - (mFloatView.getMeasuredWidth() / 2);
				} else {
					mWmParams.x = DeviceUtil.getScreenWidth(mContext) - mFloatView.getMeasuredWidth();
				}
			}
		}
		
		// Docked left, x is always 0, or minus half the icon when half-hidden, whatever the
		// branches above set.
		if(isLeft){
			mWmParams.x = 0;
			if(isHiding){
				mWmParams.x = -mFloatView.getMeasuredWidth()/2;
			}
		}
		
		try {
			mWindowManager.updateViewLayout(mFloatLayout, mWmParams);
			// The timer restarts only when fully shown; otherwise clearing needListener ends a
			// running timer at its next check.
			if (FLOAT_STATUS == FLOAT_ALL) {
				needListener = true;
				startThread();
			} else {
				needListener = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Shows the tips bubble on the screen-facing side of the icon, hides the badge and starts a
	// 15-second close timer. That timer posts CLOSE_TIPSVIEW, which the handler routes to
	// closeNewtips on the main thread.
	public void showNewtips(){
		FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) tipsTv.getLayoutParams();
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mFloatView.getLayoutParams();
		if (isLeft) {
			tvParams.setMargins(UIUtil.dip2px(mContext, 30), 0, 0, 0);
			imageParams.setMargins(0,0, 0, 0);
			tipsTv.setLayoutParams(tvParams);
			mFloatView.setLayoutParams(imageParams);
			tipsTv.setBackgroundResource(ResUtils.getInstance().getDrawableResIDByName("eui_floatwindow_tips_left"));
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRedDot.getLayoutParams();
			lp.gravity = Gravity.END;
			mRedDot.setLayoutParams(lp);
		} else {
			tvParams.setMargins(0, 0, 0, 0);
			// On the right, the icon is pushed 50 dp and the window moves left by the same 50 dp
			// to fit the bubble beside it.
			imageParams.setMargins(UIUtil.dip2px(mContext, 50), 0, 0, 0);
			tipsTv.setLayoutParams(tvParams);
			mFloatView.setLayoutParams(imageParams);
			tipsTv.setBackgroundResource(ResUtils.getInstance().getDrawableResIDByName("eui_floatwindow_tips_right"));
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRedDot.getLayoutParams();
			lp.gravity = Gravity.START;
			mRedDot.setLayoutParams(lp);
			if (isHiding) {
				mWmParams.x = DeviceUtil.getScreenWidth(mContext) - mFloatView.getMeasuredWidth() + (mFloatView.getMeasuredWidth()/2) - UIUtil.dip2px(mContext, 50);
			} else {
				mWmParams.x = DeviceUtil.getScreenWidth(mContext) - mFloatView.getMeasuredWidth() - UIUtil.dip2px(mContext, 50);
			}
		}
		mRedDot.setVisibility(View.GONE);
		tipsTv.setVisibility(View.VISIBLE);
		try {
			mWindowManager.updateViewLayout(mFloatLayout, mWmParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set before starting the thread so its loop runs.
		closeTipsListener = true;
		startCloseThread();
	}
	// Static so the handler can call it. It hides the tips, sets isShowDot so the badge is shown,
	// clears the icon margin and restores badge gravity. The window x is recomputed only when
	// docked right.
	public static void closeNewtips(){
		isShowDot = true;
		tipsTv.setVisibility(View.GONE);
		if (isShowDot) {
			mRedDot.setVisibility(View.VISIBLE);
		} else {
			mRedDot.setVisibility(View.GONE);
		}
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mFloatView.getLayoutParams();
		imageParams.setMargins(0, 0, 0, 0);
		mFloatView.setLayoutParams(imageParams);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRedDot.getLayoutParams();
		if(isLeft){
			lp.gravity = Gravity.END;
			mRedDot.setLayoutParams(lp);
		}else {
			lp.gravity = Gravity.START;
			mRedDot.setLayoutParams(lp);
		}
		if(!isLeft){
			if (isHiding) {
				mWmParams.x = DeviceUtil.getScreenWidth(mContext) - mFloatView.getMeasuredWidth() + (mFloatView.getMeasuredWidth()/2);
			} else {
				mWmParams.x = DeviceUtil.getScreenWidth(mContext) - mFloatView.getMeasuredWidth();
			}
		}
		try {
			mWindowManager.updateViewLayout(mFloatLayout, mWmParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Daemon thread polling once per second. Once maxVisibleTime passes since start or the last
	// reset, it posts the opposite of FLOAT_STATUS and clears needListener, so each timer fires
	// once.
	private class CountTimeThread extends Thread {
		private long maxVisibleTime;
		private long startVisibleTime;

		public CountTimeThread(int second) {
			maxVisibleTime = (long) second * 1000;
			setDaemon(true);
		}

		public void reset() {
			startVisibleTime = System.currentTimeMillis();
		}

		@Override
		public void run() {
			startVisibleTime = System.currentTimeMillis();
			// The loop runs only while needListener is true and this is the current timer. Clearing
			// the flag from a touch or an update, or a newer timer, ends the thread at its next check.
			while (needListener && mCountTimeThread == this) {
				if (startVisibleTime + maxVisibleTime < System
						.currentTimeMillis()) {
					// Fully shown becomes half-hidden; half-hidden becomes shown again.
					if(FLOAT_STATUS == FLOAT_ALL){
						mHandler.sendEmptyMessage(FLOAT_HALF);
					}else if(FLOAT_STATUS == FLOAT_HALF){
						mHandler.sendEmptyMessage(FLOAT_ALL);
					}
					needListener = false;
					startVisibleTime = System.currentTimeMillis();
					FLogger.w("eui_sdk","quit while2");
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	// With needListener set, a new 3-second timer replaces the field, and any older timer exits
	// because it no longer matches mCountTimeThread. Otherwise stop is called on the current one,
	// and any exception is caught and printed.
	public void startThread() {
		try {
			if (needListener) {
				mCountTimeThread = new CountTimeThread(3);
				mCountTimeThread.start();
			} else {
				mCountTimeThread.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// One-shot timer: after the delay it posts CLOSE_TIPSVIEW and clears the shared flag, which
	// also ends any other close timer still polling.
	private class CloseTipsThread extends Thread {
		private long maxVisibleTime;
		private long startVisibleTime;

		public CloseTipsThread(int second) {
			// Seconds to milliseconds: 15 gives 15000 ms. With 1 s polling, the tips close 15 to
			// 16 s after being shown.
			maxVisibleTime = (long) second * 1000;
			setDaemon(true);
		}

		public void reset() {
			startVisibleTime = System.currentTimeMillis();
		}

		@Override
		public void run() {
			startVisibleTime = System.currentTimeMillis();
			while (closeTipsListener) {
				if (startVisibleTime + maxVisibleTime < System
						.currentTimeMillis()) {
					mHandler.sendEmptyMessage(CLOSE_TIPSVIEW);
					startVisibleTime = System.currentTimeMillis();
					closeTipsListener = false;
					FLogger.w("eui_sdk","quit while1");

				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	// 15 seconds; started by showNewtips after closeTipsListener is set.
	private void startCloseThread() {
		mCloseTipsThread = new CloseTipsThread(15);
		mCloseTipsThread.start();
	}
}
