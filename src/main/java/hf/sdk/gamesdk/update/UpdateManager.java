/*
 * Works out where the update APK is stored, shows a non-cancelable update prompt carrying the
 * ApkInfo, and decides whether a fresh download is needed. It makes that decision by comparing the
 * versionCode of an already stored archive with the advertised one. The constructor writes appPath
 * into the shared ApkInfo object, and checkLocalFile and the prompt fragment then read that path
 * from the same object.
 */
package hf.sdk.gamesdk.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import hf.sdk.gamesdk.ui.UpdateTipsFragment;

import java.io.File;

public class UpdateManager {

    public static final String TAG = "eui_sdk";

    private Activity activity;

    private ApkInfo info;

    /**
     * Changes the ApkInfo passed in rather than a copy: appPath becomes the app's external files
     * dir "upload" plus appName plus ".apk". For example, appName "game" gives
     * ".../upload/game.apk".
     */
    public UpdateManager(Activity act,ApkInfo apk){
        this.activity = act;
        this.info = apk;
        info.appPath = activity.getExternalFilesDir("upload").getAbsolutePath() + File.separator + info.appName + ".apk";
        Log.w(TAG,"appPath:" + info.appPath);
    }

    /**
     * The ApkInfo travels to the fragment as a Serializable argument under the key "apkInfo".
     * Because of setCancelable(false), back presses and outside taps cannot dismiss the prompt.
     */
    public void showUpdateDialogFragment(){
        UpdateTipsFragment df = new UpdateTipsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("apkInfo",info);
        df.setArguments(bundle);
        df.setCancelable(false);
        df.show(activity.getFragmentManager(),"UpdateManager");
    }


    /**
     * Returns true when a download is needed. If no file exists, it returns true. If the archive
     * can't be parsed (null info), it deletes the file and returns true. If the local versionCode
     * is lower, it deletes the file and returns true; for example, local 5 against remote 6
     * deletes and returns true. If the local version is equal or higher, it keeps the file and
     * returns false. Any exception deletes the file and returns true.
     */
    public static boolean checkLocalFile(Activity act, ApkInfo apk){
        boolean result = true;
        File f = new File(apk.appPath);
        if(f.exists() && f.isFile()){
            try {
                PackageManager pm = act.getPackageManager();
                PackageInfo info = pm
                        .getPackageArchiveInfo(apk.appPath, PackageManager.GET_ACTIVITIES);

                if (info == null) {
                    Log.i(TAG, "获取不到本地apk的信息,删除原有,下载!");
                    f.delete();

                } else if (info.versionCode < apk.versionCode) {
                    Log.i(TAG, "本地版本:" + info.versionCode+" 网络版本: "+apk.versionCode+" 本地apk的版本比较小,删除原有,下载!");
                    f.delete();
                } else {
                    Log.i(TAG, "本地版本:" + info.versionCode+" 网络版本: "+apk.versionCode+" 本地apk的版本比较大或者相等,不用下载");
                    result = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    f.delete();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Log.i(TAG, "异常,删除原有,下载!");
            }

        }else{
            Log.e(TAG,"本地文件不存在,下载");
        }
        return result;
    }

    /**
     * Returns the application label, or "" if loading fails, including when the label is not a
     * String and the cast throws.
     */
    public static String getAppName(Context con){
        String appName = "";
        try {
            PackageManager pm = con.getPackageManager();
            ApplicationInfo appInfo = con.getApplicationInfo();
            appName = (String) appInfo.loadLabel(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }
}
