// Stand-in for the NaNo host framework's SDKParams: the host's settings for a plug-in, by key.
package com.lanrinex.nanobox.param;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, String> values;

    public SDKParams(Map<String, String> values) {
        this.values = new HashMap<String, String>(values);
    }

    /**
     * The value for key, or null when the host gave none.
     */
    public String getString(String key) {
        return values.get(key);
    }
}
