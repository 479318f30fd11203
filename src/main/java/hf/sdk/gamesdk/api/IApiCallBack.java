/*
 * Single-method callback that hands a JSONObject to its implementer when called.
 */
package hf.sdk.gamesdk.api;

import org.json.JSONObject;

public interface IApiCallBack {

    void onFinish(JSONObject jsonObject);
}
