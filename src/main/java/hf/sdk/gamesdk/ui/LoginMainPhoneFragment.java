/*
 * A phone-number and SMS-code login form, shown as a child of a parent dialog fragment. initView
 * finds every view by resource name through ResUtils, restores the auto-login checkbox from SpUtil
 * and fills the phone field from defPhone. onClick sends each tap to its branch by comparing the
 * view id with ids looked up by name. The code button checks the phone, starts the countdown and
 * requests a code. The submit button needs the agreement box ticked and a valid phone and code,
 * then closes the parent and hands off to LoginActivity.
 */
package hf.sdk.gamesdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.api.IApiCallBack;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.gamesdk.utils.RegMsgUtil;
import hf.sdk.gamesdk.utils.SpUtil;
import hf.sdk.gamesdk.widget.CountDownTimerButton;

import org.json.JSONObject;

public class LoginMainPhoneFragment extends BaseDialogFragment implements View.OnClickListener {

	private TextView tv_login_submit_eui;
	private TextView tv_forget_pw_eui;
	private TextView tv_protocal_eui;
	private CheckBox cb_auto_login_eui;
	private CheckBox cb_agree_pro_eui;
	private CountDownTimerButton btn_countdown_eui;
	private EditText et_eui_login_vercode;
	private EditText et_eui_login_phone;
	/**
	 * Starts empty so that initView puts a non-null string in the phone field when setDefPhone was
	 * never called.
	 */
	private String defPhone = "";
	@Override
	public String getLayoutName() {
		return "eui_login_phone_fragment";
	}

	/**
	 * Only has an effect if called before initView runs, because the field is read just once, when
	 * the view is built.
	 */
	public void setDefPhone(String phone){
		this.defPhone = phone;
	}
	
	@Override
	public void initView(View view) {
		btn_countdown_eui = (CountDownTimerButton) view.findViewById(ResUtils
				.getInstance().getIdResByName("btn_countdown_eui"));
		btn_countdown_eui.setOnClickListener(this);
		tv_login_submit_eui = (TextView) view.findViewById(ResUtils
				.getInstance().getIdResByName("tv_login_submit_eui"));
		tv_login_submit_eui.setText("登录&注册");
		tv_login_submit_eui.setOnClickListener(this);
		view.findViewById(
				ResUtils.getInstance().getIdResByName("tv_autologin"))
				.setOnClickListener(this);
		view.findViewById(
				ResUtils.getInstance().getIdResByName("tv_agreepro"))
				.setOnClickListener(this);
		cb_auto_login_eui = (CheckBox) view.findViewById(ResUtils
				.getInstance().getIdResByName("cb_auto_login_eui"));
		// Restores the auto-login choice saved under the key "auto_login_check".
		cb_auto_login_eui.setChecked(SpUtil.getBoolean(mActivity,
				"auto_login_check"));
		cb_agree_pro_eui = (CheckBox) view.findViewById(ResUtils
				.getInstance().getIdResByName("cb_agree_pro_eui"));
		tv_protocal_eui = (TextView) view.findViewById(ResUtils
				.getInstance().getIdResByName("tv_protocal_eui"));
		// Wraps the SDK topic name in title marks before the agreement label, e.g. a name X gives
		// 《X用户协议》.
		tv_protocal_eui.setText("《"+ InitInfo.sdkTopicName + "用户协议》");
		tv_protocal_eui.setOnClickListener(this);
		et_eui_login_vercode = (EditText) view.findViewById(ResUtils
				.getInstance().getIdResByName("et_eui_login_vercode"));
		et_eui_login_phone = (EditText) view.findViewById(ResUtils
				.getInstance().getIdResByName("et_eui_login_phone"));
		et_eui_login_phone.setText(defPhone);
		tv_forget_pw_eui = (TextView) view.findViewById(ResUtils
				.getInstance().getIdResByName("tv_forget_pw_eui"));
		// INVISIBLE rather than GONE, so the hidden link still takes up its space in the layout.
		tv_forget_pw_eui.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids come from name lookups at run time, not constants, so an if/else chain stands in for
		// a switch.
		if (id == ResUtils.getInstance()
				.getIdResByName("btn_countdown_eui")) {
			String phone = et_eui_login_phone.getText().toString().trim();
			boolean verifyPhone = RegMsgUtil.checkPhone(phone);
			if (!verifyPhone) {
				UIUtil.toastShortOnMain(mActivity, "手机号格式错误!");
			} else {
				// The countdown starts before the server answers, so the button stays locked even
				// if the request later fails.
				btn_countdown_eui.startTimeDown();
				// request server
				ApiClient.getInstance().sdkGetVerify(mActivity, ApiClient.Vtype.PHONE_LOGIN,
						new IApiCallBack() {
							@Override
							public void onFinish(JSONObject jsonContent) {
								String status = jsonContent.optString("status");
								// Only the status "YHZCYZ_000" counts as success; any other status
								// is logged and the server's msg is shown in a toast.
								if ("YHZCYZ_000".equals(status)) {
									UIUtil.toastShortOnMain(mActivity, "请留意验证码~");
								} else {
									FLogger.e("eui_sdk", "验证码获取失败!" + jsonContent.optString("msg"));
									UIUtil.toastShortOnMain(mActivity,"error "+jsonContent.optString("msg"));
								}
							}

						}, phone);
			}
		} else if (id == ResUtils.getInstance().getIdResByName("tv_login_submit_eui")) {
			// The agreement check comes before any input checks, so bad input is not reported
			// until the box is ticked.
			if(!cb_agree_pro_eui.isChecked()){
				UIUtil.toastShortOnMain(mActivity,
						"请勾选同意EUI用户协议~");
			}else{
				String phone = et_eui_login_phone.getText().toString().trim();
				String vcodeInput = et_eui_login_vercode.getText().toString().trim();
				// Returns an error message to show; an empty result means both the phone and the
				// code passed.
				String chP = RegMsgUtil.checkPhoneVcode(phone, vcodeInput);
				if(!TextUtils.isEmpty(chP)){
					UIUtil.toastShortOnMain(mActivity,chP);
				}else{
					startRegOrLogin(phone, vcodeInput);
				}
			}
		} else if (id == ResUtils.getInstance().getIdResByName("tv_protocal_eui")) {// 协议按钮
			if(TextUtils.isEmpty(InitInfo.userpro)){
				UIUtil.toastShortOnMain(mActivity, "尚未配置用户协议~");
			}else{
				BaseDialogFragment parentFragment =(BaseDialogFragment) getParentFragment();
				// The parent is closed with code -2 before the protocol dialog opens, and its
				// fragment manager is then used to show that dialog.
				parentFragment.dismiss(-2);
				ProtocalFragment protocalFragment = new ProtocalFragment();
				protocalFragment.setCancelable(false);
				Bundle bundle = new Bundle();
				// Marks the protocol dialog, through the "type" argument, as opened from this
				// phone login screen.
				bundle.putInt("type",ProtocalFragment.TYPE_OPEN_LOGIN_MAIN_PHONE);
				protocalFragment.setArguments(bundle);
				protocalFragment.show(parentFragment.getFragmentManager(),
						"LoginMainPhoneFragment");
			}

		} else if (id == ResUtils.getInstance().getIdResByName("tv_autologin")) {
			// The text labels next to the checkboxes toggle them, so a tap on either the label or
			// the box changes the state.
			cb_auto_login_eui.setChecked(!cb_auto_login_eui.isChecked());
		} else if (id == ResUtils.getInstance().getIdResByName("tv_agreepro")) {
			cb_agree_pro_eui.setChecked(!cb_agree_pro_eui.isChecked());
		}
	}

	private void switchEnable(final boolean enable) {
		// Posts the change to the UI thread through UIUtil.runUI, so it can be called from a
		// callback off that thread.
		UIUtil.runUI(mActivity, new Runnable() {
			@Override
			public void run() {
				tv_login_submit_eui.setEnabled(enable);
				tv_protocal_eui.setEnabled(enable);
			}
		});
	}

	@SuppressLint("NewApi")
	private void startRegOrLogin(String phone, String vcodeInput) {
		BaseDialogFragment parentFragment = (BaseDialogFragment) getParentFragment();
		parentFragment.dismiss(-2);
		LoginActivity loginActivity = (LoginActivity) mActivity;
		// Phone and code travel as a single '&'-joined string, e.g. phone 123 and code 4567 become
		// "123&4567", together with the current auto-login state.
		loginActivity.showAutoLoginFragment(AutoLoginFragment.TYPE_LOGIN_PHONE, phone+"&"+vcodeInput, cb_auto_login_eui.isChecked());
	}
}
