/*
 * Shows the account-and-password login form inside the login dialog and passes a validated login
 * to LoginActivity. initView wires the widgets, and initAccountStatus then fills in the last saved
 * user from SpUtil, attaches text watchers and starts loadUsersInfo. loadUsersInfo reads stored
 * users on a worker thread, moves the last user to the front and fills the account field's history
 * list. It then asks the server for each user's last game and fills the list again.
 * checkedUserInfo records whether the fields came from a saved or picked user; any edit clears it,
 * and onClick uses it to decide whether the password still needs checking and encrypting.
 */
package hf.sdk.gamesdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.ThreadManager;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.api.IApiCallBack;
import hf.sdk.gamesdk.db.UserDbUtils;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.gamesdk.entity.UserInfo;
import hf.sdk.gamesdk.utils.EncTool;
import hf.sdk.gamesdk.utils.RegMsgUtil;
import hf.sdk.gamesdk.utils.SpUtil;
import hf.sdk.gamesdk.widget.EditTextAccount;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoginMainAccountFragment extends BaseDialogFragment implements View.OnClickListener {

	private CheckBox cb_auto_login_eui,cb_agree_pro_eui;
	private View tv_forget_pw_eui;
	private TextView tv_protocal_eui;
	private EditTextAccount et_accountlogin_account_eui;
	private EditText et_accountlogin_pw_eui;
	private TextView tv_login_submit_eui;
	
	/**
	 * Non-null only while both fields hold a saved or history user's name and stored password. The
	 * text watchers reset it to null on any edit, so a login with it set skips password validation
	 * and encryption.
	 */
	UserInfo checkedUserInfo;
	
	

	@Override
	public String getLayoutName() {
		return "eui_login_account_fragment";
	}

	@Override
	public void initView(View view) {
		tv_login_submit_eui = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_login_submit_eui"));
		tv_login_submit_eui.setOnClickListener(this);
		cb_auto_login_eui = (CheckBox) view.findViewById(ResUtils.getInstance().getIdResByName("cb_auto_login_eui"));
		// The auto-login box starts from the flag stored under "auto_login_check". Its state is
		// only read here and is passed on in startLogin.
		cb_auto_login_eui.setChecked(SpUtil.getBoolean(mActivity, "auto_login_check"));
		// The labels next to the two check boxes are clickable too, and onClick simply inverts
		// their box.
		view.findViewById(ResUtils.getInstance().getIdResByName("tv_autologin")).setOnClickListener(this);
		view.findViewById(ResUtils.getInstance().getIdResByName("tv_agreepro")).setOnClickListener(this);
		cb_agree_pro_eui = (CheckBox) view.findViewById(ResUtils.getInstance().getIdResByName("cb_agree_pro_eui"));
		tv_forget_pw_eui = view.findViewById(ResUtils.getInstance().getIdResByName("tv_forget_pw_eui"));
		tv_forget_pw_eui.setOnClickListener(this);
		tv_protocal_eui = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_protocal_eui"));
		tv_protocal_eui.setText("《" + InitInfo.sdkTopicName + "用户协议》");
		tv_protocal_eui.setOnClickListener(this);
		et_accountlogin_pw_eui = (EditText) view.findViewById(ResUtils.getInstance().getIdResByName("et_accountlogin_pw_eui"));
		et_accountlogin_account_eui = (EditTextAccount) view.findViewById(ResUtils.getInstance().getIdResByName("et_accountlogin_account_eui"));
		et_accountlogin_account_eui.setHint(InitInfo.sdkTopicName+"账号/手机号");
		initAccountStatus();
	}
	
	
	private void initAccountStatus() {
		et_accountlogin_account_eui.setDeleteHistoryUserListener(deleteHistoryUserListener);
		String userName = SpUtil.getString(mActivity, "last_user_name");
		String password = SpUtil.getString(mActivity, "last_user_pass");
		// The fields are filled before the watchers below are attached, so these setText calls do
		// not clear the password or checkedUserInfo. Both name and password must be non-empty, or
		// the form stays blank.
		if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			UserInfo userInfo = new UserInfo();
			userInfo.setUserName(userName);
			userInfo.setPassword(password);
			et_accountlogin_account_eui.setText(userName);
			et_accountlogin_pw_eui.setText(password);
			checkedUserInfo = userInfo;
		}
		et_accountlogin_account_eui.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Changing the account breaks the pair: the password is emptied and the form is
				// treated as typed by hand.
				et_accountlogin_pw_eui.setText("");
				checkedUserInfo = null;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_accountlogin_pw_eui.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkedUserInfo = null;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_accountlogin_account_eui.setCheckHistoryUserListener(checkHistoryUserListener);
		// The listener may fire twice, once with the local list and again after last-game labels
		// arrive. Both calls come from non-UI threads, hence the hop to the UI thread before
		// touching the view.
		loadUsersInfo(mActivity, new LoadListener() {
			
			@Override
			public void onLoadComplete(final List<UserInfo> users) {
				UIUtil.runUI(mActivity, new Runnable() {
					
					@Override
					public void run() {
						// 设置账号信息
						et_accountlogin_account_eui.setHistoryUsers(users);
					}
				});
			}
		});
	}
	
	EditTextAccount.CheckHistoryUserListener checkHistoryUserListener = new EditTextAccount.CheckHistoryUserListener() {

		@Override
		public void onCheckUser(UserInfo userInfo) {
			et_accountlogin_account_eui.setText(userInfo.getUserName());
			et_accountlogin_pw_eui.setText(userInfo.getPassword());
			checkedUserInfo = userInfo;
		}
	};
	

	EditTextAccount.DeleteHistoryUserListener deleteHistoryUserListener = new EditTextAccount.DeleteHistoryUserListener() {
		
		@Override
		public void onDeleteUser(UserInfo userInfo) {
			FLogger.w(TAG, "delete:"+ userInfo.getUserName());
			UserDbUtils.getInstance().deleteByUserName(userInfo.getUserName());
		}
	};
	
	
	private void switchEnable(final boolean enable) {
		UIUtil.runUI(mActivity, new Runnable() {
			
			@Override
			public void run() {
				tv_login_submit_eui.setEnabled(enable);
				tv_forget_pw_eui.setEnabled(enable);
				tv_protocal_eui.setEnabled(enable);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name through ResUtils at runtime, so they are not constants and the
		// dispatch uses an if-else chain rather than a switch.
		int id = v.getId();
		if(id == ResUtils.getInstance().getIdResByName("tv_protocal_eui")){
			if (TextUtils.isEmpty(InitInfo.userpro)) {//判断用户协议是否存在
				UIUtil.toastShortOnMain(mActivity, "尚未配置用户协议~");
			}else {
				// Assumes this fragment is a child of a BaseDialogFragment. dismiss(-2) on the
				// host makes LoginMainFragment dismiss its child pages before the protocol page is
				// shown on the host's FragmentManager.
				BaseDialogFragment parentFrag = (BaseDialogFragment) getParentFragment();
				parentFrag.dismiss(-2);
				ProtocalFragment protocalFragment = new ProtocalFragment();
				protocalFragment.setCancelable(false);
				Bundle bundle = new Bundle();
				bundle.putInt("type", ProtocalFragment.TYPE_OPEN_LOGIN_MAIN_ACCOUNT);
				protocalFragment.setArguments(bundle);
				protocalFragment.show(parentFrag.getFragmentManager(), LoginMainAccountFragment.class.getSimpleName());
			}
		}else if(id == ResUtils.getInstance().getIdResByName("tv_forget_pw_eui")){
			BaseDialogFragment parentFrag = (BaseDialogFragment) getParentFragment();
			parentFrag.dismiss(-2);
			FragmentManager manager = parentFrag.getFragmentManager();
			ForgetPasswordFragment forgetPasswordFragment = new ForgetPasswordFragment();
			forgetPasswordFragment.setCancelable(false);
			forgetPasswordFragment.show(manager, LoginMainAccountFragment.class.getSimpleName());
		}else if(id == ResUtils.getInstance().getIdResByName("tv_login_submit_eui")){
			//判断是否勾选用户协议
			if (!cb_agree_pro_eui.isChecked()) {
				UIUtil.toastShortOnMain(mActivity, "请勾选同意EUI用户协议~");
				return;
			}
			String userName = et_accountlogin_account_eui.getText().toString().trim();
			String password = et_accountlogin_pw_eui.getText().toString().trim();

			// checkUserNameLogin returns an error message that is empty when the name is
			// acceptable, and that message becomes the toast.
			String chUser = RegMsgUtil.checkUserNameLogin(userName);
			if(!TextUtils.isEmpty(chUser)) {
				UIUtil.toastShortOnMain(mActivity, chUser);
			}else if(!TextUtils.isEmpty(password)) {
				// A password from a saved or picked user is sent unchanged. A typed one must pass
				// checkPasswordLogin and is then encrypted with EncTool.encryptPassword.
				if(checkedUserInfo == null) {
					String chPs = RegMsgUtil.checkPasswordLogin(password);
					if(!TextUtils.isEmpty(chPs)) {
						UIUtil.toastShortOnMain(mActivity, chPs);
						return;
					}else {
						password = EncTool.encryptPassword(password);
					}
				}
				startLogin(userName, password);
			}else {
				// Only an empty password reaches here, and the message checkPasswordLogin gives
				// for it is what the user sees.
				UIUtil.toastShortOnMain(mActivity, RegMsgUtil.checkPasswordLogin(password));
			}
		}else if(id == ResUtils.getInstance().getIdResByName("tv_autologin")){
			cb_auto_login_eui.setChecked(!cb_auto_login_eui.isChecked());
		}else if(id == ResUtils.getInstance().getIdResByName("tv_agreepro")){
			cb_agree_pro_eui.setChecked(!cb_agree_pro_eui.isChecked());
		}
	}
	
	/** 开始登录 */
	private void startLogin(String userName,String password) {
		BaseDialogFragment parentFrag = (BaseDialogFragment) getParentFragment();
		// The host page is closed first. LoginActivity then shows the auto-login page with one
		// string joining name and password by '&', plus the auto-login box state; name "alice" and
		// password "p1" become "alice&p1".
		parentFrag.dismiss(-2);
		LoginActivity loginActivity = (LoginActivity) mActivity;
		loginActivity.showAutoLoginFragment(AutoLoginFragment.TYPE_LOGIN_ACCOUNT, userName + "&" + password, cb_auto_login_eui.isChecked());
	}
	
	
	/**
	 * Receives the user list from loadUsersInfo, possibly more than once and on a background
	 * thread.
	 */
	public interface LoadListener {
		void onLoadComplete(List<UserInfo> users);
	}
	
	
	/**
	 * 查询本地的用户信息
	 * @param context
	 * @param loadListener
	 */
	public void loadUsersInfo(final Activity context, final LoadListener loadListener) {
		// 利用线程查询用户信息
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a ThreadManager worker so the database query stays off the UI thread.
				List<UserInfo> tmpUsers = UserDbUtils.getInstance().queryUser();
				// With zero or one stored user, no history list or last-game request is made and
				// the listener is never called.
				if (tmpUsers.size() <= 1) {
					FLogger.v(TAG, "count less than 2， stop get the lastGame!");
				} else {
					//获取最后一个用户
					String last_user_name = SpUtil.getString(context, "last_user_name");
					String last_user_pass = SpUtil.getString(context, "last_user_pass");
					
					if(!TextUtils.isEmpty(last_user_name) && !TextUtils.isEmpty(last_user_pass)) {
						UserInfo userInfo = new UserInfo();
						userInfo.setUserName(last_user_name);
						userInfo.setPassword(last_user_pass);
						// contains and remove rely on UserInfo.equals. The saved user is moved to
						// index 0 if found, or inserted there even when the database lacks it; [b,
						// a, c] with last user a becomes [a, b, c].
						if(tmpUsers.contains(userInfo)) {
							FLogger.v("eui_sdk", "remove the "+ last_user_name +" in list ");
							tmpUsers.remove(userInfo);
						}else {
							FLogger.e("eui_sdk","didn't found last user in db:" + last_user_name);
						}
						tmpUsers.add(0, userInfo);
					}else {
						FLogger.v("eui_sdk", "didn't found last user in sp");
					}
					
					
					// The first callback delivers the local list at once; loadLastGame may deliver
					// it again with labels.
					if (loadListener != null)
						loadListener.onLoadComplete(tmpUsers);
					loadLastGame(tmpUsers, context, loadListener);
				}
			}
		});
	}

	/** 获取用户最近玩过的游戏列表 */
	private void loadLastGame(final List<UserInfo> users, final Activity activity, final LoadListener loadListener) {
		// This guard keeps the trailing-comma deletion below from running on an empty buffer.
		if (users.size() == 0)
			return;
		StringBuffer sb = new StringBuffer();
		for (UserInfo info : users) {
			sb.append(info.getUserName() + ",");
		}
		// Drops the trailing comma, so users a and b are sent as "a,b".
		sb.delete(sb.length() - 1, sb.length());
		ApiClient.getInstance().sdkGetLastGame(activity, sb.toString(), new IApiCallBack() {
			@Override
			public void onFinish(JSONObject result) {
				String status = result.optString("status");
				// Only status "GDS_00" counts as success. On failure the listener is not called
				// again and the list stays as first delivered.
				if (!"GDS_00".equals(status)) {
					FLogger.d("eui_sdk", "获取最近玩的游戏列表失败!");
				} else {
					// data is a JSON array string of objects with "name" and "game"; entries whose
					// name matches no listed user are ignored.
					String data = result.optString("data");
					try {
						JSONArray resultArray = new JSONArray(data);
						for (int i = 0; i < resultArray.length(); i++) {
							JSONObject jsonObject = resultArray.getJSONObject(i);
							String userName = jsonObject.optString("name");
							String lastGame = jsonObject.optString("game");
							// A UserInfo carrying only the name is the lookup key for contains and
							// indexOf. The label is set on the list's own element, so the second
							// callback sees the updated objects.
							UserInfo userInfo = new UserInfo();
							userInfo.setUserName(userName);
							if (users.contains(userInfo)) {
								int index = users.indexOf(userInfo);
								users.get(index).setLastGame("最新登录:" + lastGame);
							}
						}
						// 回调
						if (loadListener != null) {
							loadListener.onLoadComplete(users);
						}
					} catch (Exception e) {
						e.printStackTrace();
						FLogger.Ex("eui_sdk", e);
					}
				}
			}
		});
	}

}
