package hf.sdk.gamesdk;

import android.app.Activity;
import android.app.Application;

import hf.sdk.common.abs.innercallbacks.IDialogListener;
import hf.sdk.shell.proxy.HfPayParams;
import hf.sdk.shell.proxy.HfUserExtraData;

import java.util.Map;

/**
 * @desc interface for sdk outer use.
 */
public interface ISdkApi {

	/*
	 * sdk init callback interface
	 */
	interface IEuiInitListener {
		void initFailed(String failMsg);

		void initSuc(Map<String, String> statu);
	}

	/*
	 * login callback interface
	 */
	interface IEuiLoginListener {
		String TYPE_PHONE_REG = "phone";
		String TYPE_FAST_REG = "fast";
		String TYPE_USERNAME_REG = "account";
		String TYPE_APP_TOKEN = "euiApp";

		void onLoginSuc(String userinfo);

		void onLoginFailed(String msg);

		void onReg(String type);

		void onLogout(boolean relogin);
	}

	/*
	 * pay order status callback interface
	 */
	interface IEuiPayListener {
		void onPaySuc(String msg);

		void onPayFail(String msg);

		void onPayQuery(String orderID, String status);
	}

	void exit(Activity activity, IDialogListener dialogListener);

	void initSdk(Activity activity, IEuiInitListener initListener);

	/*
	 * role info upload
	 */
	void submitData(Activity activity, HfUserExtraData infoBean);

	void pay(Activity activity, HfPayParams payParams,
			IEuiPayListener payListener);

	/**
	 * @param relogin whether the login view opens again after the logout
	 */
	void logout(Activity activity, boolean relogin);

	void initInApplication(Application application);

	void login(Activity activity, IEuiLoginListener loginListener);
}
