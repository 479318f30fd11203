package hf.sdk.common.abs.innercallbacks;

import java.util.Map;

/**
 * 渠道sdk登录状态回调
 */
public interface IloginStateListener {

	/**
	 * @param params 渠道登录返回的参数(至少包含 sid)
	 * @param notifyListener 需要拿到回传给cp的登录信息时传入, 可为null
	 */
	void onLoginSuc(Map<String, String> params, INotifyListener notifyListener);

	void onLoginFailed(String reason);

	/** @param switchAccount true 时需要重新登录 */
	void onLogout(boolean switchAccount);
}
