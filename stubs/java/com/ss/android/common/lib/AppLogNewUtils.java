// Stand-in for the analytics SDK's AppLogNewUtils: logs each event it is given under the tag "TeaAgentStub".
package com.ss.android.common.lib;

import android.util.Log;

import org.json.JSONObject;

public class AppLogNewUtils {
    private static final String TAG = "TeaAgentStub";

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 event=" + event + " params=" + params);
    }
}
