/*
 * Static typed get and set calls over one private SharedPreferences file, together with the key
 * names callers store under it. Each call looks the file up from the given context and reads or
 * writes a single key; the writers use commit, which writes synchronously and reports success,
 * though only setString returns that result. Every method is static synchronized, so calls made
 * through this class run one at a time.
 */
package hf.sdk.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    public static final String AUTO_LOGIN_CHECK = "auto_login_check";
    /**
     * These keys only name entries; the values live in the SHARE_INFO file like any other key
     * passed to these methods.
     */
    public static final String LAST_SID = "last_sid";
    public static final String LAST_USER_PASS = "last_user_pass";
    public static final String LAST_USER_NAME = "last_user_name";
    public static final String LAST_SID_USERNAME = "last_sid_username";
    public static final String USE_APP_TOKEN = "use_app_token";   // 本地是否有app token

    /**
     * Every method uses this one file in MODE_PRIVATE, so a value written through any Context of
     * the app is read back by the matching getter.
     */
    private static final String SHARE_INFO = "eui_sdk_data";


    /**
     * Static synchronized methods lock on SpUtil.class, so a write here never overlaps a read made
     * through this class.
     */
    public static synchronized boolean setString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit blocks until the value is written to disk and returns false if the write failed;
        // called on the main thread, it waits for that I/O.
        return editor.commit();
    }

    public static synchronized String getString(Context context, String key, String defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_INFO,
                Context.MODE_PRIVATE);
        // A missing key returns defValue, but a key stored with another type makes
        // SharedPreferences throw ClassCastException.
        return sharedPreferences.getString(key, defValue);
    }

    public static synchronized String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_INFO,
                Context.MODE_PRIVATE);
        // A missing key returns an empty string rather than null.
        return sharedPreferences.getString(key, "");
    }

    public static synchronized void setLong(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        // The commit result is dropped, so a failed write cannot be seen by the caller.
        editor.commit();
    }

    public static synchronized long getLong(Context context, String key, long defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_INFO,
                Context.MODE_PRIVATE);
        // The type must match the setter: a key written by setInt and read here throws
        // ClassCastException.
        return sharedPreferences.getLong(key, defValue);
    }

    public static synchronized void setInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static synchronized int getInt(Context context, String key, int defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_INFO,
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }


    public static synchronized void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static synchronized boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_INFO,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static synchronized boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_INFO,
                Context.MODE_PRIVATE);
        // A missing key reads as false.
        return sharedPreferences.getBoolean(key, false);
    }
}
