/*
 * Registers a new account by username and password in a dialog. Submitting requires the agreement
 * box to be checked and the inputs to pass checkInfo. The second password is then encrypted and
 * sent through ApiClient.sdkNormalReg while the submit and back controls are disabled. On a
 * success status with a sid the user is synced and logged in, and dismissal with
 * TYPE_CALL_BACK_SUC makes the dismiss listener finish the host activity; any other dismissal
 * returns to the account login screen.
 */
package hf.sdk.gamesdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.GameService;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.api.IApiCallBack;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.gamesdk.utils.EncTool;
import hf.sdk.gamesdk.utils.RegMsgUtil;
import hf.sdk.gamesdk.widget.EuiVerifyView;

import org.json.JSONObject;

/**
 * 注册账号
 */
@SuppressWarnings("deprecation")
public class RegisterAccountFragment extends BaseDialogFragment implements View.OnClickListener {

	private static int TYPE_CALL_BACK_SUC = 1;

	@Override
	public String getLayoutName() {
		return "eui_register_account";
	}

	private EuiVerifyView tv_verifycode;
	//验证码
	private EditText et_verifycode;
	//账号密码
	private EditText et_username;
	private EditText et_password1;
	private EditText et_password2;
	//注册
	private View tv_reg_submit;
	//关闭窗口
	private View rl_title_back_eui;
	//复选框
	private CheckBox cb_agree_pro_eui;
	//注册账号提示语
	private TextView eui_register_account_tips;

	@Override
	public void initView(View view) {

		((TextView) view.findViewById(ResUtils.getInstance().getIdResByName("eui_title_name"))).setText(InitInfo.sdkTopicName + "账号注册");

		tv_verifycode = (EuiVerifyView) view.findViewById(ResUtils.getInstance()
				.getIdResByName("tv_verifycode"));
		et_verifycode = (EditText) view.findViewById(ResUtils.getInstance().getIdResByName("et_verifycode"));
		//注册账号提示语
		eui_register_account_tips = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("eui_register_account_tips"));

		et_username = (EditText) view.findViewById(ResUtils.getInstance().getIdResByName("et_username"));
		et_password1 = (EditText) view.findViewById(ResUtils.getInstance().getIdResByName("et_password1"));
		et_password2 = (EditText) view.findViewById(ResUtils.getInstance().getIdResByName("et_password2"));
		//同意
		view.findViewById(ResUtils.getInstance().getIdResByName("tv_agreepro")).setOnClickListener(this);
		//返回
		rl_title_back_eui = view.findViewById(ResUtils.getInstance().getIdResByName("rl_title_back_eui"));
		rl_title_back_eui.setOnClickListener(this);
		//注册
		tv_reg_submit = view.findViewById(ResUtils.getInstance().getIdResByName("tv_reg_submit"));
		view.findViewById(ResUtils.getInstance().getIdResByName("tv_reg_submit")).setOnClickListener(this);

		cb_agree_pro_eui = (CheckBox) view.findViewById(ResUtils.getInstance().getIdResByName("cb_agree_pro_eui"));
		TextView tv_protocal_eui = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_protocal_eui"));
		tv_protocal_eui.setText("《" + InitInfo.sdkTopicName + "用户协议》");
		tv_protocal_eui.setOnClickListener(this);

		//监听账号焦点
		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			// Shows the account hint only while the username field has focus.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					//得到焦点
					eui_register_account_tips.setVisibility(View.VISIBLE);
				} else {
					//失去焦点
					eui_register_account_tips.setVisibility(View.GONE);
				}
			}
		});
		
		setFragmentDismissListener(new OnFragmentDismissListener() {
			@Override
			public void onFragmentDismiss(int type) {
				// Any type other than TYPE_CALL_BACK_SUC goes back to the LoginMainFragment
				// account view; the cast assumes a LoginActivity host.
				if (type == TYPE_CALL_BACK_SUC) {
					//直接关闭登录界面
					mActivity.finish();
				} else {
					((LoginActivity) mActivity).showLoginMainFragment(LoginMainFragment.CHECK_ACCOUNT);
				}
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Views are told apart by comparing their id with ids looked up by name at click time.
		int id = v.getId();
		if (id == ResUtils.getInstance().getIdResByName("rl_title_back_eui")) {
			dismiss();
		} else if (id == ResUtils.getInstance().getIdResByName("tv_protocal_eui")) {
			//展开用户协议
			if (TextUtils.isEmpty(InitInfo.userpro)) {
				UIUtil.toastShortOnMain(mActivity, "尚未配置用户协议~");
			} else {
				ProtocalFragment protocalFragment = new ProtocalFragment();
				protocalFragment.setCancelable(false);

				Bundle bundle = new Bundle();
				// TYPE_OPEN_NORMAL_REG makes the agreement dialog skip navigation when it closes,
				// so this registration dialog stays in view.
				bundle.putInt("type", ProtocalFragment.TYPE_OPEN_NORMAL_REG);
				protocalFragment.setArguments(bundle);

				protocalFragment.show(getFragmentManager(), "LoginMainAccountFragment");
			}
		} else if (id == ResUtils.getInstance().getIdResByName("tv_reg_submit")) {
			//监测帐号 密码 验证码的正确性
			if (!cb_agree_pro_eui.isChecked()) {
				UIUtil.toastShortOnMain(mActivity, "请勾选同意EUI用户协议");
			} else {
				// Inputs are trimmed, so leading or trailing spaces never reach validation or the
				// server.
				String username = et_username.getText().toString().trim();
				String pw1 = et_password1.getText().toString().trim();
				String pw2 = et_password2.getText().toString().trim();
				if (checkInfo(username, pw1, pw2)) {
					//注册接口 （不发送验证码）
					switchEnable(false);
					// Only the second password is encrypted and sent; checkInfo has already passed
					// both passwords to RegMsgUtil.checkPassword.
					pw2 = EncTool.encryptPassword(pw2);
					startReg(username, pw2);
				}
			}
		} else if (id == ResUtils.getInstance().getIdResByName("tv_agreepro")) {
			// The agreement label toggles the checkbox, so tapping the text works like tapping the
			// box.
			cb_agree_pro_eui.setChecked(!cb_agree_pro_eui.isChecked());
		}
	}

	/**
	 * switchEnable is called from onClick and from the API callback; in both cases the change is
	 * made inside UIUtil.runUI.
	 */
	private void switchEnable(final boolean enable) {
		UIUtil.runUI(mActivity, new Runnable() {
			public void run() {
				tv_reg_submit.setEnabled(enable);
				rl_title_back_eui.setEnabled(enable);
			}
		});
	}

	private void startReg(final String userName, final String userPW) {
		ApiClient.getInstance().sdkNormalReg(mActivity, userName, userPW, new IApiCallBack() {

			@Override
			public void onFinish(JSONObject json) {
				// Controls are re-enabled before the status is examined, so the user can retry
				// after any reply.
				switchEnable(true);
				// "YHZC_000" is the only success status; any other reply shows the server's msg
				// field after "error,".
				if ("YHZC_000".equals(json.optString("status"))) {
					String sid = json.optString("sid");
					// A success reply without a sid is still treated as a failure, and nothing is
					// synced.
					if (TextUtils.isEmpty(sid)) {
						UIUtil.toastShortOnMain(mActivity, "注册失败,sid为空");
					} else {
						//同步玩家信息
						GameService.syncUser(mActivity, userName, userPW, sid, false);
						// After syncing the user with the encrypted password and sid, registration
						// and login are reported. The dialog then closes with the success type so
						// the host activity finishes.
						LoginActivity.onReg("account");
						LoginActivity.onLoginSuc(sid);
						dismiss(TYPE_CALL_BACK_SUC);
					}
				} else {
					UIUtil.toastShortOnMain(mActivity, "error," + json.optString("msg"));
				}
			}
		});
	}

	/**
	 * 监测输入信息的正确性
	 */
	private boolean checkInfo(String username, String password1, String password2) {
		// Checks run in order and stop at the first failure, which is shown as a toast: username
		// rules, then the password pair, then the verification code. The code must be non-empty
		// and match the EuiVerifyView text ignoring case, e.g. "aB3d" matches "AB3D". Returns true
		// only when all checks pass.
		String user_reg_e = RegMsgUtil.checkUserNameReg(username);
		if (!TextUtils.isEmpty(user_reg_e)) {
			UIUtil.toastShortOnMain(mActivity, user_reg_e);
		} else {
			String pw_reg_e = RegMsgUtil.checkPassword(password1, password2);
			if (!TextUtils.isEmpty(pw_reg_e)) {
				UIUtil.toastShortOnMain(mActivity, pw_reg_e);
			} else {
				if (TextUtils.isEmpty(et_verifycode.getText().toString().trim())) {
					UIUtil.toastShortOnMain(mActivity, "验证码为空");
				} else if (!tv_verifycode.getText().equalsIgnoreCase(et_verifycode.getText().toString().trim())) {
					UIUtil.toastShortOnMain(mActivity, "验证码不一致");
				} else {
					return true;
				}
			}
		}
		return false;
	}

}
