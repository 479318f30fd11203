package hf.sdk.shell.module;

import android.app.Activity;

import hf.sdk.shell.callback.IHfSdkListener;
import hf.sdk.shell.proxy.HfPayParams;
import hf.sdk.shell.proxy.HfUserExtraData;

/**
 * 渠道接入模块拓展
 */
public interface ICommonInterface extends IModule {
	/**
	 * 模块类型
	 */
	int MODULE_TYPE = 1;

	/**
	 * 渠道sdk初始化
	 * @param activity 上下文
	 * @param listener SDK结果回调接口
	 */
	void initModule(Activity activity, IHfSdkListener listener);

	/**
	 * 第三方SDK登录
	 * @param activity
	 */
	void login(Activity activity);

	/**
	 * 注销第三方sdk账号
	 * @param activity
	 * @param isRelogin
	 */
	void logout(Activity activity, boolean isRelogin);
	//exit
	void exit(Activity activity);

	/**
	 * 提交用户数据
	 *
	 * @param activity
	 * @param userExtraData
	 */
	void submitData(Activity activity, HfUserExtraData userExtraData);

	/**
	 * 支付接口
	 * @param activity          上下文对象
	 * @param params            支付参数
	 */
	void pay(Activity activity, HfPayParams params);

}
