package hf.sdk.gamesdk.flo2;

import android.app.Activity;
import android.view.WindowManager;

public class FloatManager {

    private static WindowManager.LayoutParams wmParams;
    private static WindowManager mWindowManager;
    public static boolean isAdded = false;
    public static FloatView floatView;

    public static void showNewsTips(int status) {
    }

    public static final int NEW_TIP = 1;

    public static boolean hasShowFloatView() {
        return isAdded;
    }

    /**
     * 创建浮动窗口
     */
    public static void createFloatWindow(Activity activity) {
        floatView = new FloatView(activity, null, 0);
        initWindowParams(activity);
    }

    /**
     * 初始化浮动窗口参数
     */
    private static void initWindowParams(Activity activity) {
        mWindowManager = activity.getWindowManager();
        wmParams = new WindowManager.LayoutParams();
    }
}
