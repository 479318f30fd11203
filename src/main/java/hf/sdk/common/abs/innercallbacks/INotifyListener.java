/*
 * Receives the login info JSON once login has succeeded.
 */
package hf.sdk.common.abs.innercallbacks;

import org.json.JSONObject;

/**
 * 登录成功后, 拿到回传给cp的登录信息
 */
public interface INotifyListener {

	void onNotifySuccess(JSONObject loginInfo);
}
