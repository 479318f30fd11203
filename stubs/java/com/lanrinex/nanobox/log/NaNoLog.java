// Stand-in for the NaNo host framework's NaNoLog: writes through android.util.Log.
package com.lanrinex.nanobox.log;

import android.util.Log;

public class NaNoLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
