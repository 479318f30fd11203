/*
 * Keeps the SDK's session state in static fields and runs the init request, the heartbeat loop and
 * the post-login tasks around it. getInitData fetches server config, fills InitInfo and
 * ApiConstants, restores the last sid, then either shows an update dialog or reports success to
 * the listener. dologinedTask shows the notice and float window, starts the heartbeat through
 * startHt and checks real-name status. startHt posts a delayed HT message to the static handler,
 * whose ht() sends a signed request on a worker thread, reschedules itself and turns the unread
 * count into NOTICE messages for the red dot. onCpDestroy clears pending messages and currentUser,
 * which ends the loop because ht() returns when no sid is set.
 */
package hf.sdk.gamesdk;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import hf.sdk.common.abs.ComConstants;
import hf.sdk.common.api.HttpRequest;
import hf.sdk.common.utils.encode.MD5Provider;
import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ManifestUtil;
import hf.sdk.common.utils.misc.ThreadManager;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.activity.AccountActivity;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.api.ApiConstants;
import hf.sdk.gamesdk.api.IApiCallBack;
import hf.sdk.gamesdk.db.UserDbUtils;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.gamesdk.entity.Notice;
import hf.sdk.gamesdk.entity.UserInfo;
import hf.sdk.gamesdk.floatview.FloatWindowManager;
import hf.sdk.gamesdk.update.ApkInfo;
import hf.sdk.gamesdk.update.UpdateManager;
import hf.sdk.gamesdk.utils.EncTool;
import hf.sdk.gamesdk.utils.SpUtil;
import hf.sdk.gamesdk.widget.NoticeMarqueeView;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * user,hartbeat service
 */
public class GameService extends Service {
	/**
	 * Message codes for the static handler: HT runs one heartbeat, and the three NOTICE codes pick
	 * how the float window's red dot is updated.
	 */
	private static final int HT = 0x110;
	private static final int NOTICE_NEW = 0X111;
	private static final int NOTICE_OLD = 0X112;
	private static final int NOTICE_NONE = 0X113;
	/**
	 * Application context set in getInitData; the heartbeat worker and loadAutoUser read it, so
	 * getInitData must run before startHt.
	 */
	public static Context context;

	public static InitInfo initInfo = null;
	/**
	 * Set by syncUser, and by loadAutoUser with only a sid; cleared by onCpDestroy. The heartbeat
	 * only runs while it holds a non-empty sid.
	 */
	public static UserInfo currentUser = null;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first initializes
	 * this class, so every HT and NOTICE message is handled on that thread.
	 */
	static Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == HT){
				ht();
			}else if(msg.what == NOTICE_NEW){
				// Red-dot updates apply only while the float view is shown; otherwise the message
				// is dropped, though last_NoticeUnreadNum still holds the count.
				if(FloatWindowManager.hasShowFloatView()){
					FloatWindowManager.showNewsTips(FloatWindowManager.NEW_TIP);
					FloatWindowManager.checkRedDot(1, last_NoticeUnreadNum);
				}
			}else if(msg.what == NOTICE_NONE){
				if(FloatWindowManager.hasShowFloatView()){
					FloatWindowManager.checkRedDot(-1);
				}
			}else if(msg.what == NOTICE_OLD){
				if(FloatWindowManager.hasShowFloatView()){
					FloatWindowManager.checkRedDot(1, last_NoticeUnreadNum);
				}
			}
		};
		private void ht() {
			if(currentUser == null || TextUtils.isEmpty(currentUser.getSid())){
				FLogger.w(Global.TAG, "current is not login ht stop!");
				return ;
			}
			// The sid is captured before the worker starts, so a later change to currentUser does
			// not alter this request.
			final String sid = currentUser.getSid();
			ThreadManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					Map<String, String> baseParam = ApiClient.getInstance().getBaseParam(context);

					baseParam.put("sid", sid);

					StringBuilder body = new StringBuilder();
					// The signed text joins appId, type, sid, version, ip, mac and imei in this
					// fixed order with "&", then appends "||" and APP_KEY before hashing with MD5,
					// so reordering fields or a different APP_KEY changes the sign.
					body.append("appId=").append(baseParam.get("appId")).append("&");
					body.append("type=").append(baseParam.get("type")).append("&");
					body.append("sid=").append(baseParam.get("sid")).append("&");
					body.append("version=").append(baseParam.get("version")).append("&");
					body.append("ip=").append(baseParam.get("ip")).append("&");
					body.append("mac=").append(baseParam.get("mac")).append("&");
					body.append("imei=").append(baseParam.get("imei"));

					body.append("||").append(Global.APP_KEY);
					String sign = MD5Provider.md5string(body.toString());
					baseParam.put("sign", sign);

					// Blocking network call, which is why it runs on the ThreadManager worker and
					// not on the handler's thread.
					String res = HttpRequest.post(ApiConstants.getHt(), baseParam);

					// An empty response schedules another attempt through startHt, which waits at
					// least one minute.
					if(TextUtils.isEmpty(res)){
						FLogger.w(Global.TAG, "ht res empty");
						startHt();
					}else{
						// Checked again after the network call, so a logout during the request
						// ends the loop here.
						if(currentUser == null || TextUtils.isEmpty(currentUser.getSid())){
							FLogger.w(Global.TAG, "current is not login ht stop!");
							return ;
						}
						try {
							JSONObject jsonObject = new JSONObject(res);
							String status = jsonObject.optString("status");
							if("HF_HB_002".equals(status)){
								// sid invalid, do logout!!!
								FLogger.v(Global.TAG, "ht final...");
								LoginActivity.onLogout(false);
							}else if("HF_HB_000".equals(status)){
								FLogger.v(Global.TAG, "ht again...");
								// ugly implement with static handler
								int ht2 = InitInfo.ht * 60 * 1000;
								if(ht2 > 0){
									GameService.handler.sendEmptyMessageDelayed(HT, ht2);

									JSONObject job = jsonObject.optJSONObject("data");
									if(job != null){
										// If sdkNotices is absent, noticeObj is null and the
										// getInt call throws; the catch below swallows it, no
										// notice is shown, and the unread-count handling still
										// runs.
										JSONObject noticeObj = job.optJSONObject("sdkNotices");
										try {
											final Notice notice = new Notice();
											notice.id = noticeObj.getInt("id");
											notice.type = noticeObj.getInt("notice_type");
											notice.jumpAction = noticeObj.optInt("jumpAction");
											notice.content = noticeObj.optString("notice_content");
											notice.jumpUrl = noticeObj.optString("url");

											// The notice is shown on the UI thread of the game's
											// activity held by LoginActivity.
											UIUtil.runUI(LoginActivity.cpActivity, new Runnable() {
												@Override
												public void run() {
													NoticeManager.show(LoginActivity.cpActivity, notice);
												}
											});
										} catch (Exception e) {
											e.printStackTrace();
										}

										// With last = 2, a count of 3 sends NOTICE_NEW, which
										// shows a tip; a repeated 3 sends NOTICE_OLD; 0 sends
										// NOTICE_NONE and clears the dot. A negative count changes
										// nothing.
										int noticeUnreadNum = job.optInt("noticeUnreadNum", 0);
										if(noticeUnreadNum > 0){
											if(noticeUnreadNum > last_NoticeUnreadNum){
												last_NoticeUnreadNum = noticeUnreadNum;
												handler.sendEmptyMessage(NOTICE_NEW);
											}else{
												last_NoticeUnreadNum = noticeUnreadNum;
												handler.sendEmptyMessage(NOTICE_OLD);
											}

										}else if(noticeUnreadNum == 0){
											last_NoticeUnreadNum = noticeUnreadNum;
											handler.sendEmptyMessage(NOTICE_NONE);
										}
									}
								}
							}else{
								// Any other status, like a JSON parse error below, retries through
								// startHt.
								startHt();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							startHt();
						}
					}
				}
			});
		}
	};

	/**
	 * Last unread count seen by the heartbeat; the handler reads it for the red dot, and
	 * onCpDestroy resets it.
	 */
	public static int last_NoticeUnreadNum = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; callers use the static methods directly.
		return null;
	}

	// same account but different session, update the new session.
	public static void syncUser(Context context, String username, String password,String sid,
			boolean autoLogin) {
		// An unknown username is added to the database. For a known one, the password is updated
		// only when it is non-empty.
		UserInfo userInfo = new UserInfo();
		userInfo.setSid(sid);
		userInfo.setUserName(username);
		userInfo.setPassword(password);

		if (!UserDbUtils.getInstance().queryByUsername(username)) {
			FLogger.w(Global.TAG, "store the " + username + " into db");
			UserDbUtils.getInstance().addUser(userInfo);
		} else {
			FLogger.w(Global.TAG, "should not store the " + username);
			if(!TextUtils.isEmpty(password)){
				UserDbUtils.getInstance().updateUserPass(userInfo);
			}
		}

		// The new user becomes current in every case, so the next heartbeat uses this sid.
		currentUser = userInfo;
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			SpUtil.setString(context, "last_user_name", username);
			SpUtil.setString(context, "last_user_pass", password);
		}
		// Without auto-login, an empty sid and username are stored, so loadAutoUser later restores
		// an empty sid.
		if (!autoLogin) {
			sid = "";
			username = "";
		}
		SpUtil.setString(context, "last_sid", sid);
		SpUtil.setString(context, "last_sid_username", username);
		SpUtil.setBoolean(context, "auto_login_check", autoLogin);
	}

	public static void getInitData(final Activity activity, final ISdkApi.IEuiInitListener initListener){
		// Set first because the heartbeat and loadAutoUser read context later.
		context = activity.getApplicationContext();
		// APP_ID is the integer meta-data turned into a string; APP_KEY is the key appended when
		// signing heartbeats.
		Global.APP_ID = ""+ManifestUtil.getMetaInt(activity, "hf_app_id");
		Global.APP_KEY = ManifestUtil.getMetaString(activity, "hf_appkey");

		// The token read from the provider (an empty string if unavailable) is sent with the init
		// request.
		ApiClient.getInstance().sdkInit(activity, getAppToken(activity),
				new IApiCallBack() {

					public void onFinish(JSONObject result) {
						String status = result.optString("status");
						// Parsing runs as buoy, config, apis, saved user, notice, update. An
						// exception from the first four skips the rest and ends in initFailed;
						// parseNotice swallows its own errors, and checkUpdate runs last.
						if("YHCSH_000".equals(status)){
							try {
								GameService.initInfo = new InitInfo();

								JSONObject data = result.getJSONObject("data");
								parseBuoy(data);

								parseConfig(data);

								parseApi(data);

								loadAutoUser(data, activity);

								parseNotice(activity, data);

								checkUpdate(activity, initListener, data);
							} catch (Exception e) {
								e.printStackTrace();
								initListener.initFailed("初始化异常");
							}
						}else{
							initListener.initFailed(result.optString("msg"));
						}
					}

					// A missing noticeInfo throws inside the try, which leaves InitInfo.initNotice
					// at its previous value.
					private void parseNotice(final Activity activity, JSONObject data) {
						JSONObject noticeInfo = data.optJSONObject("noticeInfo");
						try {
							final Notice notice = new Notice();
							notice.id = noticeInfo.getInt("id");
							notice.type = noticeInfo.getInt("notice_type");
							notice.jumpAction = noticeInfo.optInt("jumpAction");
							notice.content = noticeInfo.optString("notice_content");
							notice.jumpUrl = noticeInfo.optString("url");

							InitInfo.initNotice = notice;

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					private void checkUpdate(final Activity activity,
							final ISdkApi.IEuiInitListener initListener, JSONObject data) {
						JSONObject updateInfo = data.optJSONObject("updateInfo");
						// initSuc is called only when no update applies. For an updateUrl ending
						// in ".apk", the update dialog is shown instead and initSuc is not called
						// here.
						if(updateInfo == null){
							initListener.initSuc(null);
						}else{
							String updateUrl = updateInfo.optString("updateUrl");
							if(!TextUtils.isEmpty(updateUrl) && updateUrl.endsWith(".apk")){
								String updateTrip = updateInfo.optString("updateTrip");
								int versionCode = updateInfo.optInt("versionCode");

								ApkInfo apkInfo = new ApkInfo();
								apkInfo.upTrip = updateTrip;
								apkInfo.url = updateUrl;
								apkInfo.versionCode = versionCode;
								// appName is the MD5 of the download URL.
								apkInfo.appName = MD5Provider.md5string(apkInfo.url);

								final UpdateManager um = new UpdateManager(activity, apkInfo);
								UIUtil.runUI(activity, new Runnable() {
									@Override
									public void run() {
										um.showUpdateDialogFragment();
									}
								});
							}else{
								initListener.initSuc(null);
							}
						}
					}

					private void loadAutoUser(JSONObject data, final Activity activity) {
						UserInfo userInfo = new UserInfo();
						// Only the saved sid is restored; the restored user has no name or
						// password.
						String last_sid = SpUtil.getString(activity, "last_sid");
						userInfo.setSid(last_sid);
						currentUser = userInfo;

						// use_app_token defaults to true. An empty "app" field or a decryption
						// failure sets it to false for good, which also makes getAppToken return
						// an empty string on later launches.
						boolean canUseAppToken = SpUtil.getBoolean(context, "use_app_token", true);
						if(canUseAppToken){
							// try to store the app token account.
							try {
								String up = data.optString("app");
								if(TextUtils.isEmpty(up)){
									FLogger.w(Global.TAG, "server apptoken res empty!");
									SpUtil.setBoolean(context, "use_app_token", false);
								}else{
									InitInfo.app_token_account = EncTool.decryptPassword(up);
								}
							} catch (Exception e) {
								e.printStackTrace();
								SpUtil.setBoolean(context, "use_app_token", false);
							}
						}
					}

					// Entries with an empty name or value are skipped, and unknown names are
					// ignored. A missing CODE_NAME or CODE_VALUE key throws, which aborts init;
					// for duplicate names, the later entry wins.
					private void parseApi(JSONObject data) throws JSONException {
						JSONArray kapiArray = data.optJSONArray("apis");
						if (kapiArray != null) {
							for (int i = 0; i < kapiArray.length(); i++) {
								JSONObject jsonObject = kapiArray.getJSONObject(i);
								String name = jsonObject.getString("CODE_NAME");
								String value = jsonObject.getString("CODE_VALUE");

								if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
									continue;
								}

								if (TextUtils.equals(name, "AUTH_SERVER_URL")) {
									ApiConstants.AUTH_SERVER_URL = value;
								} else if (TextUtils.equals(name, "PAY_SERVER_URL")) {
									ApiConstants.PAY_SERVER_URL = value;
								}  else if(TextUtils.equals(name, "NSVipServer")){
									ComConstants.BASE_USER = value;
								} else if(TextUtils.equals(name, "NSPayServer")){
									ComConstants.BASE_PAY = value;
								}
							}
						}
					}

					// Only the name is checked for emptiness, so an entry with an empty value can
					// still overwrite a field. For ht and queOrdNum, a value that is not numeric
					// leaves the previous number.
					private void parseConfig(JSONObject data) throws JSONException {
						JSONArray kefuArray = data.optJSONArray("config");
						if (kefuArray != null) {
							for (int i = 0; i < kefuArray.length(); i++) {
								JSONObject jsonObject = kefuArray.getJSONObject(i);
								String name = jsonObject.getString("CODE_NAME");
								String value = jsonObject.getString("CODE_VALUE");

								if (TextUtils.isEmpty(name)){
									continue;
								}

								if (TextUtils.equals(name, "kefumsg")) {
									InitInfo.findPassTip = value;
								}
								if (TextUtils.equals(name, "kefuqq")) {
									InitInfo.kefuQQ = value;
								}
								if (TextUtils.equals(name, "sdklogo")) {
									InitInfo.logoUrl = value;
								}
								if (TextUtils.equals(name, "ht")) {
									try {
										InitInfo.ht = Integer.parseInt(value);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (TextUtils.equals(name, "userGreement")) {
									InitInfo.userpro = value;
								}
								if (TextUtils.equals(name, "queOrdNum")) {
									try {
										InitInfo.querySum = Integer.parseInt(value);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (TextUtils.equals(name, "topic")){
									InitInfo.sdkTopicName = value;
								}
							}
						}
					}

					// The buoy "url" entry sets both InitInfo.buoyCenterUrl and
					// ApiConstants.BUOY_CENTER.
					private void parseBuoy(JSONObject data) throws JSONException {
						JSONArray buoyArray = data.optJSONArray("buoy");
						if (buoyArray != null) {
							for (int i = 0; i < buoyArray.length(); i++) {
								JSONObject jsonObject = buoyArray.getJSONObject(i);
								String name = jsonObject.getString("CODE_NAME");
								String value = jsonObject.getString("CODE_VALUE");

								if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
									continue;
								}

								if (TextUtils.equals(name, "url")) {
									InitInfo.buoyCenterUrl = value;
									ApiConstants.BUOY_CENTER = value;
								} else if (TextUtils.equals(name, "logo")) {
									InitInfo.buoyUrl = value;
								}
							}
						}
					}
				});
	}

	 
	/**
	 * read the app token from the token provider, if enabled
	 */
	private static String getAppToken(Activity activity) {
		// Returns an empty string when app tokens are disabled, the provider returns no cursor or
		// no rows, or any exception occurs; otherwise returns the "token" column of the first row.
		String dep = "";
		boolean canUseAppToken = SpUtil.getBoolean(activity, "use_app_token", true);
		if(!canUseAppToken){
			FLogger.w(Global.TAG, "use app token? false");
		}else{
			FLogger.w(Global.TAG, "use app token? true");
			try {
				ContentResolver contentResolver = activity.getContentResolver();
                Cursor cursor = contentResolver.query(Uri.parse("content://com.hf.game.TokenProvider/tokenInfo"), null, null, null, null);
                if(cursor!=null&&cursor.getCount()>0){
                    if(cursor.moveToFirst()){
                        dep = cursor.getString(cursor.getColumnIndex("token"));
                    }
                }
                if(cursor!=null){
                    cursor.close();
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dep;
	}

	/**
	 * should call after login
	 */
	public static void startHt() {
		// atleast delay 1 minute
		int ht2 = InitInfo.ht * 60 * 1000;
		// A non-positive interval becomes one minute; for example ht = 0 gives 60000 ms.
		if(ht2 <= 0){
			ht2 = 1 * 60 * 1000;
		}
		// A pending HT message is not removed first, so each call adds its own delayed heartbeat.
		handler.sendEmptyMessageDelayed(HT, ht2);

	}

	/**
	 * after user login success, do some logic.
	 */
	public static void dologinedTask(final Activity cpActivity, final String sid) {
		// Notice and float window are created on the activity's UI thread, while startHt and the
		// real-name request run on the caller's thread.
		UIUtil.runUI(cpActivity, new Runnable() {
			@Override
			public void run() {
				NoticeManager.show(cpActivity, InitInfo.initNotice);

				FloatWindowManager.createFloatWindow(cpActivity);
			}
		});

		startHt();

		getRealNameStatus(cpActivity, sid);
	}

	private static void getRealNameStatus(final Activity cpActivity,
			final String sid) {
		ApiClient.getInstance().sdkRealName(cpActivity, sid,
				new IApiCallBack() {
					@Override
					public void onFinish(JSONObject result) {
						String status = result.optString("status");

						// Only status RNTRNAME_03 opens the account page, with the URL from
						// sdkGetBuoyCenterUrl called with argument 7; any other status does
						// nothing.
						if("RNTRNAME_03".equals(status)){
							UIUtil.runUI(cpActivity, new Runnable() {
								@Override
								public void run() {
									String url = ApiClient.getInstance()
											.sdkGetBuoyCenterUrl(cpActivity, 7,
													null);
									AccountActivity.showAccountActivity(cpActivity, url);
								}
							});
						}
					}
				});
	}

	public static void onCpDestroy(Activity activity) {
		try {
			handler.removeMessages(HT);
			// removeCallbacksAndMessages(null) also drops pending NOTICE messages, and clearing
			// currentUser makes a heartbeat already in flight stop after its response.
			handler.removeCallbacksAndMessages(null);
			currentUser = null;
			last_NoticeUnreadNum = 0;
			FloatWindowManager.hide();
			NoticeMarqueeView.remove(activity);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static void onCpLogout(final Activity cpActivity) {
		// Runs the same cleanup as onCpDestroy, but on the activity's UI thread.
		UIUtil.runUI(cpActivity, new Runnable() {
			@Override
			public void run() {
				onCpDestroy(cpActivity);
			}
		});
	}
}
