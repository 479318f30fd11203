/*
 * Shared SDK constants and app identity; APP_ID and APP_KEY stay empty until
 * GameService.getInitData reads them from the manifest.
 */
package hf.sdk.gamesdk;

import android.content.pm.ActivityInfo;

/**
 * @desc static variables
 */
public class Global {
	public static final String SDK_VERSION = "3.0.1";
	public static final String TAG = "eui_sdk";

	public static final String SD_DIR = "hf_info";

	public static String APP_ID = "";
	public static String APP_KEY = "";

	public static int GAME_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
}
