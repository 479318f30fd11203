/*
 * Manages one floating layout attached to the game Activity's window, using only static state.
 * createFloatWindow first calls hide, then creates a FloatView and a FloatLayout and builds
 * non-focusable window params at the left edge, a quarter of the way down. It then adds the
 * layout, and isAdded becomes true only if addView succeeds. Red-dot and news-tip updates act only
 * while the layout is added, and hide removes it and clears every reference.
 */
package hf.sdk.gamesdk.floatview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.flo2.FloatView;

public class FloatWindowManager {

    private static WindowManager.LayoutParams wmParams;
    private static WindowManager mWindowManager;
    /**
     * True only between a successful addView and the next hide; every update checks it before
     * touching mFloatLayout.
     */
    public static boolean isAdded = false;
    public static FloatView floatView;
    private static FloatLayout mFloatLayout;

    public static void showNewsTips(int status) {
        if (status == NEW_TIP && isAdded && mFloatLayout != null) {
            mFloatLayout.showNewtips();
        }
    }

    public static final int NEW_TIP = 1;

    public static boolean hasShowFloatView() {
        return isAdded;
    }

    /**
     * 红点：1 显示（不带数字），-1 隐藏
     */
    public static void checkRedDot(int status) {
        checkRedDot(status, 1);
    }

    /**
     * 红点：1 显示未读数 count（1 为不带数字的小红点，大于 99 显示 99+），-1 隐藏
     */
    public static void checkRedDot(int status, int count) {
        // checkRedDot(1, 5) sets the count and then shows the dot; any status other than 1 or -1
        // changes nothing.
        if (!isAdded || mFloatLayout == null) {
            return;
        }
        if (status == 1) {
            mFloatLayout.setDragFlagViewText(count);
            mFloatLayout.setDragFlagViewVisibility(View.VISIBLE);
        } else if (status == -1) {
            mFloatLayout.setDragFlagViewVisibility(View.GONE);
        }
    }

    /**
     * 创建浮动窗口
     */
    public static void createFloatWindow(Activity activity) {
        // 已有悬浮窗时先移除，只保留一个
        hide();
        floatView = new FloatView(activity, null, 0);
        initWindowParams(activity);
        mFloatLayout = new FloatLayout(activity);
        mFloatLayout.setParams(wmParams);
        try {
            // If adding fails, the layout reference is dropped and isAdded stays false from the
            // earlier hide.
            mWindowManager.addView(mFloatLayout, wmParams);
            isAdded = true;
        } catch (Exception e) {
            FLogger.Ex("eui_sdk", e);
            mFloatLayout = null;
        }
    }

    /**
     * 初始化浮动窗口参数
     */
    private static void initWindowParams(Activity activity) {
        mWindowManager = activity.getWindowManager();
        wmParams = new WindowManager.LayoutParams();
        // 挂在游戏 Activity 的窗口上，随 Activity 显示
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the game, and NOT_TOUCH_MODAL lets touches outside
        // the layout reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        // Starts a quarter of the way down the screen; on a display 1920px high, y is 480.
        wmParams.y = UIUtil.getScreenHeight(activity) / 4;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 移除浮动窗口
     */
    public static void hide() {
        if (isAdded && mFloatLayout != null) {
            try {
                mWindowManager.removeViewImmediate(mFloatLayout);
            } catch (Exception e) {
                FLogger.Ex("eui_sdk", e);
            }
        }
        // The state is reset even when removal throws, so the next create starts fresh.
        isAdded = false;
        mFloatLayout = null;
        floatView = null;
    }
}
