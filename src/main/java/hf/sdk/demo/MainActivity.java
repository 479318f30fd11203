/*
 * Demo screen that drives HfCommonSdk through its whole flow: it initializes the SDK on create,
 * logs in, sends the returned login data to VerifyTool on a worker thread, and only then allows
 * payment. The listener registered in initSdk sets the initSuc flag and the userId and verifySuc
 * state that verify also writes. onClick checks these before calling login or pay, and logout
 * clears them again. Every activity lifecycle callback is forwarded to the same SDK singleton. The
 * progress dialog field is shared between verify, showWaitProgress and stopWaitProgress, with all
 * view changes posted to the main thread.
 */
package hf.sdk.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlezo.hanfeng.R;

import hf.sdk.common.ui.GwProgressDialog;
import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.shell.callback.IHfSdkListener;
import hf.sdk.shell.proxy.HfCommonSdk;
import hf.sdk.shell.proxy.HfPayParams;
import hf.sdk.shell.proxy.HfUserExtraData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements View.OnClickListener
{
	/**验证地址*/
	public static String vurl = "http://verify.demo.example:4005/verifyToken";
	
	private static final String TAG = "MainActivity";
	
	private Activity activity;
	/**是否初始化成功*/
	private boolean initSuc=false;
	private boolean verifySuc = false;
	
	
	private EditText moneyEt;//金额编辑框
	
	private TextView tv_uidtmp;//token标识
	private TextView tv_uid;// 根据验证得到的用户id
	private TextView tv_sid;
	private TextView tv_verify_Result;// 验证的结果信息
	private String userId="";

	private GwProgressDialog gwProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity=this;
	    // Orientation comes from the "ori" extra set by the launching screen; without the extra it
	    // falls back to landscape.
	    int ori = this.getIntent().getIntExtra("ori", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    setRequestedOrientation(ori);
		setContentView(R.layout.activity_main);
		// initView must run before initSdk because the SDK callbacks write to the TextView fields
		// it assigns; a callback arriving first would find them null.
		initView();
		
		initSdk();
		
	}
	/**
	 * @功能描述:初始化控件
	 */
	private void initView()
	{
		tv_uid = (TextView) findViewById(2131230831);
    	tv_sid = (TextView) findViewById(2131230829);
    	moneyEt = (EditText) findViewById(R.id.uidtmp);
    	tv_verify_Result = (TextView) findViewById(2131230832);
    	tv_uidtmp = (TextView) findViewById(2131230830);
    	
    	findViewById(R.id.sid).setOnClickListener(this);
    	findViewById(R.id.uid).setOnClickListener(this);
    	findViewById(R.id.result).setOnClickListener(this);
    	findViewById(R.id.nano_progress_msg).setOnClickListener(this);
    	
    	
    	findViewById(R.id.exit).setOnClickListener(this);
    	findViewById(R.id.zone).setOnClickListener(this);
    	
    	ImageView bg=(ImageView) findViewById(R.id.btn_submit);
		// Picks the welcome image when UIUtil reports a vertical orientation and the dialog tip
		// image otherwise, so the choice follows the orientation in effect rather than the
		// requested extra.
		if (UIUtil.isOrientationVertical(activity)){
			FLogger.d(TAG, "竖屏");
			bg.setImageResource(R.drawable.hf_commonsdk_welecome);
		}else{
			FLogger.d(TAG, "横屏");
			bg.setImageResource(R.drawable.hf_commonsdk_dialog_tip);
		}
		
	}
	/**
	 * @功能描述:初始化SDK
	 */
	private void initSdk()
	{
		// Apart from verify, this listener is the only place where initSuc, verifySuc and userId
		// change, so the SDK's callbacks decide which buttons in onClick do anything.
		HfCommonSdk.getInstance().hfInit(activity,new IHfSdkListener()
		{
			
			
			@Override
			public void onResult(int code, String msg)
			{
				 Log.e(TAG, "收到回调其他 code="+code+" msg="+msg);
			}
			@Override
			public void onPaySuc(String order)
			{
				Log.e(TAG, "收到回调支付成功  "+order);
			}
			/**isRelogin=true 时重新登录*/
			@Override
			public void onLogout(boolean isRelogin)
			{
				Log.e(TAG, "收到回调登出 "+isRelogin);
				// Logout resets the login state and clears the four result views, so pay stays
				// blocked until a new login passes verification.
				userId="";
				verifySuc=false;
				tv_sid.setText("");
				tv_uid.setText("");
				tv_uidtmp.setText("");
				tv_verify_Result.setText("");
				// On relogin the login screen is opened again at once, without the initSuc check
				// that the login button uses.
				if (isRelogin) {
					
					HfCommonSdk.getInstance().hfLogin(activity);
					
				}
			}
			
			@Override
			public void onLoginSuc(String sid)
			{
				Log.e(TAG, "收到回调登录成功 "+sid);
				try
				{
					// The login result arrives as a JSON string; missing keys become empty strings
					// through optString, while text that is not JSON throws, is printed, and
					// verification is skipped.
					JSONObject jsonObject= new JSONObject(sid);
					
					String hf_sid = jsonObject.optString("sid");
					String hf_userIdtmp =jsonObject.optString("userId");
					String hf_gameId = jsonObject.optString("gameId");
					String hf_version = jsonObject.optString("version");
					String hf_channel = jsonObject.optString("channel");
					String hf_ext = jsonObject.optString("ext");
					tv_sid.setText(hf_sid);
					tv_uidtmp.setText(hf_userIdtmp);
					verify(hf_sid, hf_userIdtmp, hf_gameId, hf_version, hf_channel, hf_ext);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onPayFail(String msg)
			{
				Log.e(TAG, "收到回调支付失败 "+msg);
				
			}
			@Override
			public void onLoginFailed(String msg)
			{
				Log.e(TAG, "收到回调登录失败 "+msg);
				// Clears userId, so role data submitted afterwards carries an empty uid.
				userId="";
			}

			@Override
			public void onExit()
			{
				Log.e(TAG, "收到回调退出 onExit");
				// This is the only place that finishes the activity, so both the exit button and
				// the back key close the screen only once the SDK reports onExit.
				activity.finish();
			}
			@Override
			public void initSuc(String msg)
			{
				initSuc=true;
				Log.e(TAG, "收到回调初始化成功: "+msg);

			}
			
			@Override
			public void initFailed(String msg)
			{
				initSuc=false;
				Log.e(TAG, "收到回调初始化失败 "+msg);
				
			}
		});
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.sid:
			// Login is allowed only after the SDK reported initSuc; before that the click is just
			// logged.
			if (initSuc)
			{
				HfCommonSdk.getInstance().hfLogin(activity);
			}
			else
			{
				Log.w(TAG,"has not init suc");
			}
			break;
			
		case R.id.uid:
			if (verifySuc)
			{
				// The amount is read in fen: "  600 " trims to "600" and becomes total price 600,
				// while empty or non-numeric text throws NumberFormatException and shows the
				// prompt. The catch also covers any exception from hfPay, which shows the same
				// prompt.
				String hf_cost=moneyEt.getText().toString().trim();
				try
				{
					int cost= Integer.parseInt(hf_cost);
					HfCommonSdk.getInstance().hfPay(activity, createHfParams(cost));
				}
				catch (Exception e)
				{
					UIUtil.toastShortOnMain(activity, "请输入金额(分)");
				}
				
			}
			else
			{
				Log.w(TAG,"has not verifySuc");
			}
			
			break;
			
		case R.id.result:			
			// Plain logout; the next case passes true to ask for relogin.
			HfCommonSdk.getInstance().hfLogout(activity, false);
			break;
		case R.id.nano_progress_msg:		
			HfCommonSdk.getInstance().hfLogout(activity, true);//重新登录
			break;
			
		case R.id.exit:
			HfCommonSdk.getInstance().hfExit(activity);
			break;
		case R.id.zone:
			HfCommonSdk.getInstance().hfSubmitData(activity, createUserParams());
			if (UIUtil.isOrientationVertical(activity)){
				FLogger.d(TAG, "竖屏");
			}else{
				FLogger.d(TAG, "横屏");
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Builds a fixed sample role report for hfSubmitData; only the uid and the two timestamps
	 * vary, the uid being whatever verify stored (empty before a successful check). Both
	 * timestamps are epoch seconds cast to int.
	 */
	private HfUserExtraData createUserParams(){
    	HfUserExtraData params=new HfUserExtraData();
    	
    	params.setDataType(4);
    	params.setHfUid(userId);
    	params.setServerId(1);
    	params.setServerName("华中区");
    	params.setRoleId("123");
    	params.setRoleName("班ellor");
    	params.setRoleLevel(100);
    	params.setProfessionId(2);
    	params.setProfession("刺客");//角色职位
    	params.setPower(10000);//角色战力
    	params.setVip(5);
    	params.setRoleGender("女");//角色性别
    	params.setPayTotal(2000);//该账号在游戏里总消费元宝
    	params.setRemainCoinNum(5000);//游戏虚拟货币余额
    	params.setPartyId(1);
    	params.setPartyName("武当派");
    	params.setPartyRoleId(1);
    	params.setPartyRoleName("武当-大师兄");
    	params.setRoleCreateTime((int) (System.currentTimeMillis()/1000));
    	// Balances and friendships are each built as a JSON array of two objects and passed on in
    	// string form, e.g. [{"balanceid":"1",...},{"balanceid":"2",...}].
    	JSONArray balancelist = new JSONArray();
    	JSONObject job1 = new JSONObject();
    	JSONObject job2 = new JSONObject();
    	
    	try {
    		job1.put("balanceid","1");
    		job1.put("balancename","元宝");
    		job1.put("balancenum","5000");
    		
    		job2.put("balanceid","2");
    		job2.put("balancename","钻石");
    		job2.put("balancenum","100");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	balancelist.put(job1).put(job2);
    	params.setBanlance(balancelist.toString());
    	
    	JSONArray friendshiplist = new JSONArray();
    	JSONObject jo1 = new JSONObject();
    	JSONObject jo2 = new JSONObject();
    	try {
			jo1.put("roleid", "150").put("intimacy", "100").put("nexusid", "1").put("nexusname","夫妻");
			jo2.put("roleid", "151").put("intimacy", "2").put("nexusid", "6").put("nexusname","师兄弟");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	friendshiplist.put(jo1).put(jo2);
    	params.setFriendShip(friendshiplist.toString());
    	params.setRoleLevelUpTime((int) (System.currentTimeMillis()/1000));
    	
    	//任务，荣誉
    	params.setTask_id(11);
    	params.setTask_name("追查凶手");
    	params.setTask_status(1);
    	params.setHonor_id(1);
    	params.setHonor_name("晋升副掌门");
    	Log.d(TAG, "上报参数:"+params.toString());
    	
		return params;
    	
    }
    /**
     * Builds pay parameters from sample values plus the entered cost, which becomes the total
     * price while buy count stays 1 and unit price 100. Unlike the role report, setTime gets
     * milliseconds, not seconds.
     */
    private HfPayParams createHfParams(int cost){
    	HfPayParams params=new HfPayParams();
    	
    	params.setHfUid(userId);
    	params.setBuyNum(1);
    	params.setPer_price(100);
    	params.setTotalPrice(cost);
    	params.setCallBackUrl("http://www.xxx.com");
    	params.setExtension("回传参数");
    	params.setOrderId("1234567890");
    	params.setPartyName("武当派");
    	params.setProductDesc("一锭做工完美的金元宝");
    	params.setProductId("11100");
    	params.setProductName("元宝");
    	params.setRatio(10);
    	params.setRemainCoinNum(5000);
    	params.setRoleId("123");
    	params.setRoleLevel(100);
    	params.setRoleName("班ellor");
    	params.setServerId(1);
    	params.setServerName("华中区");
    	params.setTime(System.currentTimeMillis());
    	params.setVip("12");
    	Log.d(TAG, "支付参数:"+params.toString());
    	
		return params;
    	
    }
    
	/**
	 * 在后台线程中校验登录返回的数据并显示结果
	 */
	protected void verify(final String sid, final String userIdtmp, final String gameId,
			final String version, final String channel, final String ext)
	{
		// The dialog is created here on the caller's thread, so showWaitProgress finds it non-null
		// and reuses it with this title instead of building a plain one.
		gwProgressDialog = new GwProgressDialog(activity, "提示", "正在验证...")
				.setCancelable(false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				showWaitProgress("正在验证...");
				
				// VerifyTool.verify hands back its result directly, so it runs on this worker
				// thread rather than the main thread; the app key is read from the meta-data entry
				// "hf_appkey".
				String result = VerifyTool.verify(sid, userIdtmp, gameId, version, channel, ext, VerifyTool.getMetaString(activity, "hf_appkey"));			
				Log.i(TAG, "验证结果:" + result);
				
				try {
					// Keeps the dialog on screen for another 800 ms before dismissing, so even a
					// fast answer shows the wait message.
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				stopWaitProgress();
				
				try {
					final JSONObject jsonObject = new JSONObject(result);
					// new JSONObject throws for non-JSON text and getString throws when status is
					// missing; both land in the catch and show the failure toast.
					String status = jsonObject.getString("status");					
					// Only this status sets userId and verifySuc, which unlock payment in onClick;
					// any other status just shows the returned msg.
					if("YHYZ_000".equals(status))
					{
						userId = jsonObject.getString("userId");
						verifySuc = true;
						// Views may only be touched on the main thread, so the text updates are
						// posted there while the fields themselves were set on this worker thread.
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								tv_uid.setText(userId);
								tv_verify_Result.setText(jsonObject.optString("msg"));
							}
						});
					}
					else
					{						
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								tv_verify_Result.setText(jsonObject.optString("msg"));
							}
						});
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					UIUtil.toastShortOnMain(activity, "验证失败");
				}
			}
		}).start();
	}
	@Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback calls super first and then passes the same event to the SDK
        // together with this activity.
        HfCommonSdk.getInstance().onStart(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HfCommonSdk.getInstance().onResume(activity);
        FLogger.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        HfCommonSdk.getInstance().onPause(activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HfCommonSdk.getInstance().onStop(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HfCommonSdk.getInstance().onDestroy(activity);
        FLogger.d(TAG, "onDestroy");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HfCommonSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it never finishes the activity by itself; it forwards the
        // key to the SDK and then asks it to exit.
        HfCommonSdk.getInstance().onBackPressed(activity);
        HfCommonSdk.getInstance().hfExit(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HfCommonSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HfCommonSdk.getInstance().onConfigurationChanged(activity, newConfig);
        FLogger.d(TAG, "onConfigurationChanged");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HfCommonSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HfCommonSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }
    private void showWaitProgress(final String msg) {
		Log.i(TAG, "showWaitProgress");
		// Creates a dialog only if none exists; verify normally has already created one with its
		// title.
		if (gwProgressDialog == null) {
			gwProgressDialog = new GwProgressDialog(activity, msg);
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Showing is posted to the main thread since this is called from the verification
				// worker.
				gwProgressDialog.setMsg(msg);
				gwProgressDialog.show();
			}
		});
	}
    
    private void stopWaitProgress() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "stopWaitProgress");
				// The field is cleared after dismissing so the next wait builds a fresh dialog;
				// the null check makes a second stop call do nothing.
				if (gwProgressDialog != null) {
					gwProgressDialog.disMiss();
					gwProgressDialog = null;
				}
			}
		});
	}
}
