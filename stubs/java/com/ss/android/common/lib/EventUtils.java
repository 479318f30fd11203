// Stand-in for the analytics SDK's EventUtils: logs each event it is given under the tag "TeaAgentStub".
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    private static final String TAG = "TeaAgentStub";

    public static void setRegister(String method, boolean isSuccess) {
        Log.i(TAG, "setRegister method=" + method + " success=" + isSuccess);
    }

    public static void setLogin(String method, boolean isSuccess) {
        Log.i(TAG, "setLogin method=" + method + " success=" + isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId,
            int contentNumber, String paymentChannel, String currency, boolean isSuccess,
            int currencyAmount) {
        Log.i(TAG, "setPurchase type=" + contentType + " name=" + contentName + " id=" + contentId
                + " number=" + contentNumber + " channel=" + paymentChannel + " currency=" + currency
                + " success=" + isSuccess + " amount=" + currencyAmount);
    }

    public static void setAccessAcount(String method, boolean isSuccess) {
        Log.i(TAG, "setAccessAcount method=" + method + " success=" + isSuccess);
    }

    public static void setUpdateLevel(int level) {
        Log.i(TAG, "setUpdateLevel level=" + level);
    }
}
