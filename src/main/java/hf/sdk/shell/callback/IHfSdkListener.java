package hf.sdk.shell.callback;

/**
 * SDK对游戏(cp)的结果回调
 */
public interface IHfSdkListener {

	/** 初始化成功 */
	void initSuc(String msg);

	/** 初始化失败 */
	void initFailed(String msg);

	/** 登录成功, result 为json: sid, userId, gameId, version, channel, ext */
	void onLoginSuc(String result);

	/** 登录失败 */
	void onLoginFailed(String msg);

	/** 登出, isRelogin=true 时需要重新登录 */
	void onLogout(boolean isRelogin);

	/** 支付成功, json: orderId, ext */
	void onPaySuc(String result);

	/** 支付失败, json: orderId, ext */
	void onPayFail(String result);

	/** 确认退出游戏 */
	void onExit();

	/** 其他结果 */
	void onResult(int code, String msg);
}
