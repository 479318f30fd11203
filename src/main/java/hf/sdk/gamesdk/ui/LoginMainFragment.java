/*
 * Hosts the login dialog's first page: a logo, a radio group that swaps a phone-login and an
 * account-login child page inside one container, and links to fast registration and account
 * registration. The registration links dismiss this dialog with a type code, and the dismiss
 * listener registered in initView acts on it. Code 1 runs fastReg, 2 opens
 * RegisterAccountFragment, -1 closes the children and finishes the activity, and -2 closes only
 * the children. fastReg asks the server for a generated account; it then either shows
 * FastRegFragment and syncs the user, or returns to this page with the account tab selected.
 */
package hf.sdk.gamesdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.GameService;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.api.IApiCallBack;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.gamesdk.utils.EncTool;
import hf.sdk.gamesdk.utils.HfImageUtil;

import org.json.JSONObject;

/**
 * 登录第一个页面
 */
@SuppressLint("NewApi")
public class LoginMainFragment extends BaseDialogFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	int containerId;//容器id
	private LoginMainPhoneFragment loginMainPhoneFragment;//手机登录
	private LoginMainAccountFragment loginMainAccountFragment;//账号登录
	/**
	 * The child page currently shown in the container; switchFragment hides it before showing
	 * another.
	 */
	private Fragment currentFragment;
	/**
	 * Only the first element is used, as the default phone number for the phone page.
	 */
	private String[] accountParams;
	private ImageView iv_logo;
	private RadioGroup radioGroup;//登录方式
	/** 默认选中手机登录 */
	public static final int CHECK_PHONE = 1;
	/** 默认选中账号登录 */
	public static final int CHECK_ACCOUNT = 2;
	// 打开 一键注册游戏的页面
	public static final int open_FastRegFragment = 1;
	// 打开账号注册的页面
	public static final int open_RegisterAccountFragment = 2;

	@Override
	public String getLayoutName() {
		return "eui_login_main_fragment";
	}
	
	@Override
	public void initView(View view) {
		//加载logo
		iv_logo = (ImageView) view.findViewById(ResUtils.getInstance().getIdResByName("iv_logo"));

		HfImageUtil.build(mActivity).bindBitmap(InitInfo.logoUrl, iv_logo,null);

		//设置切换页面的容器
		containerId = ResUtils.getInstance().getIdResByName("eui_login_main_container");
		
		// Both child pages are created before a radio button is checked below, because checking
		// fires onCheckedChanged, which switches to one of them.
		loginMainPhoneFragment = new LoginMainPhoneFragment();//手机登录页面
		loginMainAccountFragment = new LoginMainAccountFragment();//账号登录页面
		
		// getArguments() must be non-null here, so the caller has to supply a Bundle even when it
		// has no account parameters.
		accountParams = getArguments().getStringArray("accountParam");
		if(accountParams!=null && accountParams.length>0){
			loginMainPhoneFragment.setDefPhone(accountParams[0]);
		}
		//方式的选择
		radioGroup = (RadioGroup) view.findViewById(ResUtils.getInstance().getIdResByName("eui_login_main_radio_group"));
		// The listener is registered before a button is checked, so the initial setChecked shows
		// the matching child page at once. A checkType other than 1 or 2 checks nothing and leaves
		// the container empty.
		radioGroup.setOnCheckedChangeListener(this);
		int checkType = getArguments().getInt("checkType",CHECK_PHONE);
		if (checkType == CHECK_PHONE) {
			RadioButton rphone = (RadioButton) view.findViewById(ResUtils.getInstance().getIdResByName("eui_game_sdk_phone_login_btn"));
			rphone.setChecked(true);
		}else if (checkType == CHECK_ACCOUNT) {
			RadioButton raccount = (RadioButton) view.findViewById(ResUtils.getInstance().getIdResByName("eui_game_sdk_account_login_btn"));
			raccount.setChecked(true);
		}
		//一键注册
		view.findViewById(ResUtils.getInstance().getIdResByName("tv_fast_reg_game_eui")).setOnClickListener(this);
		//账号注册
		TextView tv_account_reg_eui = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_account_reg_eui"));
		tv_account_reg_eui.setText(InitInfo.sdkTopicName+"账号注册");
		tv_account_reg_eui.setOnClickListener(this);
		//设置监听
		setFragmentDismissListener(loginMainFragmentDisMissListener);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A child page set to null by dismissChild is rebuilt here the next time its tab is
		// chosen.
		if (checkedId == ResUtils.getInstance().getIdResByName("eui_game_sdk_account_login_btn")) {//账号登录页面
			if (loginMainAccountFragment == null) {
				loginMainAccountFragment = new LoginMainAccountFragment();
			}
			switchFragment(loginMainAccountFragment);
		}else if(checkedId == ResUtils.getInstance().getIdResByName("eui_game_sdk_phone_login_btn")) {
			if (loginMainPhoneFragment == null) {
				loginMainPhoneFragment = new LoginMainPhoneFragment();
			}
			switchFragment(loginMainPhoneFragment);
		}
	}
	
	void switchFragment(Fragment fragment) { // 切换fragment

		// Reselecting the visible page does nothing.
		if (currentFragment == fragment) {
			FLogger.e(TAG, fragment.getClass().getSimpleName() + " is currentFragment");
			return;
		}

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();

		if (currentFragment != null) {
			trans.hide(currentFragment);
		}
		currentFragment = fragment;
		// 判断fragment是否被添加。
		if (!fragment.isAdded() || fm.findFragmentByTag("tag") == null) {
			trans.add(containerId, fragment, "tag").commitAllowingStateLoss();
		} else {
			trans.show(fragment).commitAllowingStateLoss();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtils.getInstance().getIdResByName("tv_fast_reg_game_eui")) {
			// Registration does not open here; dismissing with a type code hands the choice to
			// loginMainFragmentDisMissListener.
			dismiss(open_FastRegFragment);
		}else if(id == ResUtils.getInstance().getIdResByName("tv_account_reg_eui")){
			dismiss(open_RegisterAccountFragment);
		}
	}
	
	
	/** 一键注册 */
	protected static void fastReg(final Activity activity) {
		// Static so it can run after this dialog has been dismissed; everything it shows goes
		// through the passed activity.
		ApiClient.getInstance().sdkFastReg(activity, new IApiCallBack() {

			@Override
			public void onFinish(JSONObject result) {
				String status = result.optString("status");
				// Only status "YHYKZC_000" is success. Any other status shows the server's msg and
				// reopens the login page on the account tab.
				if ("YHYKZC_000".equals(status)) {
					JSONObject data = result.optJSONObject("data");
					// 没有获取到完整的数据
					if(data == null) {
						UIUtil.toastShortOnMain(activity, "获取账号密码失败，请重试!");
						showLoginMain(activity);
					}else {
					String sid = data.optString("sid");
					String name = data.optString("name");
					String pwd = data.optString("pwd");
					// sid, name and pwd must all be non-empty; otherwise the same retry path as a
					// missing data object is taken.
					if (TextUtils.isEmpty(sid)||TextUtils.isEmpty(name)||TextUtils.isEmpty(pwd)) {
						UIUtil.toastShortOnMain(activity, "获取账号密码sid失败，请重试!");
						showLoginMain(activity);
					}else {
						
						final Bundle bundle = new Bundle();
						bundle.putString("name", name);
						bundle.putString("sid", sid);
						bundle.putString("pwd", pwd);
						
						UIUtil.runUI(activity, new Runnable() {
							
							@Override
							public void run() {
								FastRegFragment fastRegFragment = new FastRegFragment();
								fastRegFragment.setArguments(bundle);
								fastRegFragment.setCancelable(false);
								fastRegFragment.show(activity.getFragmentManager(), LoginMainFragment.class.getSimpleName());
							}
						});
						// 同步用户信息
						GameService.syncUser(activity, name, EncTool.encryptPassword(pwd), sid, false);
					}
				}
				} else {
					UIUtil.toastShortOnMain(activity, "error~" + result.optString("msg"));
					showLoginMain(activity);
				}
			}

			private void showLoginMain(final Activity activity) {
				UIUtil.runUI(activity, new Runnable() {
					
					@Override
					public void run() {
						LoginActivity loginActivity = (LoginActivity) activity;
						// Requires the activity to be a LoginActivity.
						loginActivity.showLoginMainFragment(CHECK_ACCOUNT);
					}
				});
			}
		});
	}
	
	
	private OnFragmentDismissListener loginMainFragmentDisMissListener = new OnFragmentDismissListener() {

		@Override
		public void onFragmentDismiss(int type) {
			// -1 is the normal close: the children are dismissed and the whole activity finishes.
			if (type == -1) {
				FLogger.e(TAG, "TYPE_CLOSE_NORMAL");
				dismissChild();
				mActivity.finish();
			}else if(type == open_FastRegFragment){
				// 一键注册
				fastReg(mActivity);
				// fastReg is asynchronous, so the children are dismissed while the request is
				// still running.
				dismissChild();
			}else if(type == open_RegisterAccountFragment){
				// 账号注册
				RegisterAccountFragment registerAccountFragment = new RegisterAccountFragment();
				registerAccountFragment.setCancelable(false);
				// The register page is shown on this dialog's own FragmentManager, and the child
				// pages are left in place.
				registerAccountFragment.show(getFragmentManager(), LoginMainFragment.class.getSimpleName());
			}else if (type == -2) {
				FLogger.e(TAG, "TYPE_CLOSE_CURRENT");
				dismissChild();
			}
		}
		
		/** 销毁子页面页面 */
		private void dismissChild(){
			if(loginMainAccountFragment != null && loginMainAccountFragment.isAdded()) {
				loginMainAccountFragment.dismiss();
				// Nulling the field makes onCheckedChanged create a fresh page on next use.
				loginMainAccountFragment = null;
			}
			if(loginMainPhoneFragment != null && loginMainPhoneFragment.isAdded()) {
				loginMainPhoneFragment.dismiss();
				loginMainPhoneFragment = null;
			}
		}
	};
}
