/*
 * Builds signed request parameters for the game SDK's server calls and sends them as HTTP POSTs
 * through a shared thread pool. Each call starts from the common device and app map in
 * getBaseParam, adds its own fields and builds a signing string of fixed key=value pairs ending in
 * "||" plus Global.APP_KEY. It stores the MD5 of that string as "sign" and passes the map to
 * doInThread, which parses the reply into a JSONObject for the caller's IApiCallBack. Two methods
 * only build URLs for the pay and floating-button pages. sdkNormalReg chains two requests,
 * fetching a uid before it registers.
 */
package hf.sdk.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import hf.sdk.common.api.HttpRequest;
import hf.sdk.common.utils.encode.MD5Provider;
import hf.sdk.common.utils.encode.UrlEncoder;
import hf.sdk.common.utils.misc.INFChannel;
import hf.sdk.common.utils.misc.ManifestUtil;
import hf.sdk.common.utils.misc.PhoneInfo;
import hf.sdk.common.utils.misc.ThreadManager;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.GameService;
import hf.sdk.gamesdk.Global;
import hf.sdk.shell.proxy.HfPayParams;
import hf.sdk.shell.proxy.HfUserExtraData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the singleton; every request reads shared values from Global, PhoneInfo,
 * INFChannel and GameService.currentUser instead of holding fields.
 */
public class ApiClient {
	/**
	 * volatile makes the double-checked locking in getInstance work: another thread can't see a
	 * non-null reference to an object still being built.
	 */
	private static volatile ApiClient instance = null;

	private ApiClient() {
	}

	/**
	 * Lazily creates the one instance; the second null check inside the lock stops two threads
	 * that both passed the first check from each making an instance.
	 */
	public static ApiClient getInstance() {
		if (instance == null) {
			synchronized (ApiClient.class) {
				if (instance == null) {
					instance = new ApiClient();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取公共参数
	 */
	public Map<String, String> getBaseParam(Context context) {
		// A new map on every call, so callers can add or overwrite keys without touching other
		// requests. "ip" and "ext" are always empty strings here, so signing strings that include
		// them contain "ip=&" and "ext=&". Every device field comes from PhoneInfo except channel
		// and otherInfo, which come from INFChannel.
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("mac", PhoneInfo.getInstance(context).mac);
		reqParams.put("ip", "");
		reqParams.put("platformType", "2");
		reqParams.put("version", Global.SDK_VERSION);
		reqParams.put("imei", PhoneInfo.getInstance(context).IMEI);
		reqParams.put("type", "4");
		reqParams.put("appId", Global.APP_ID);
		reqParams.put("channel", INFChannel.getChannel(context));
		reqParams.put("ext", "");
		reqParams.put("uuid", PhoneInfo.getInstance(context).uuidstr);
		reqParams.put("device_uuid", PhoneInfo.getInstance(context).device_UUID);
		reqParams.put("android_id", PhoneInfo.getInstance(context).android_Id);
		reqParams.put("brand", PhoneInfo.brand);
		reqParams.put("model", PhoneInfo.model);
		reqParams.put("androidLevel", PhoneInfo.getInstance(context).androidLevel + "");
		reqParams.put("androidVersion", PhoneInfo.getInstance(context).androidVersion);
		reqParams.put("otherInfo", INFChannel.getOtherInfo(context));
		return reqParams;
	}

	/**
	 * sdk初始化
	 */
	public void sdkInit(Activity context, String appToken, IApiCallBack apiCallBack) {
		// Adds the package name, app token and the game's version code and name to the common map;
		// only some of these go into the signature below.
		Map<String, String> reqParams = getBaseParam(context);
		reqParams.put("packageName", context.getPackageName());
		reqParams.put("otherInfo", INFChannel.getOtherInfo(context));
		reqParams.put("appToken", appToken);
		reqParams.put("versionCode", ManifestUtil.getVersionCode(context) + "");
		reqParams.put("gameVersion", ManifestUtil.getVersionName(context));
		// The signing text is assembled by hand in a fixed order. The server-side digest must
		// match this exact text, so reordering pairs, adding a key or changing a separator changes
		// the sign.
		StringBuilder string = new StringBuilder();
		string.append("appId=").append(reqParams.get("appId")).append("&");
		string.append("type=").append(reqParams.get("type")).append("&");
		string.append("packageName=").append(reqParams.get("packageName")).append("&");
		string.append("appToken=").append(reqParams.get("appToken")).append("&");
		string.append("version=").append(reqParams.get("version")).append("&");
		string.append("ip=").append(reqParams.get("ip")).append("&");
		string.append("mac=").append(reqParams.get("mac")).append("&");
		string.append("imei=").append(reqParams.get("imei"));
		// "||" followed by the app key closes every signing string in this class. With appId A,
		// type 4 and the other values in order, the text reads
		// "appId=A&type=4&packageName=...&imei=I||KEY".
		string.append("||").append(Global.APP_KEY);
		// The MD5 of the whole text is sent as "sign"; the app key itself is never put into
		// reqParams.
		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		doInThread(context, ApiConstants.getInitUrl(), reqParams, apiCallBack);
	}

	/**
	 * 手机号码登录
	 */
	public void sdkPhoneLogin(Activity context, String phoneNum, String vcodeInput, IApiCallBack apiCallBack) {
		// The phone number and code go into both the map and the signing string; the signed text
		// uses the raw arguments, which equal the stored values.
		Map<String, String> reqParams = getBaseParam(context);
		reqParams.put("mobile", phoneNum);
		reqParams.put("vcode", vcodeInput);
		reqParams.put("password", "");// 暂时为空

		StringBuilder string = new StringBuilder();
		string.append("appId=").append(reqParams.get("appId")).append("&");
		string.append("type=").append(reqParams.get("type")).append("&");
		string.append("mobile=").append(phoneNum).append("&");
		string.append("vcode=").append(vcodeInput).append("&");
		// The password pair is signed as "password=&", matching the empty value put into the map
		// above.
		string.append("password=").append("").append("&");
		string.append("ext=").append(reqParams.get("ext")).append("&");
		string.append("version=").append(reqParams.get("version")).append("&");
		string.append("ip=").append(reqParams.get("ip")).append("&");
		string.append("mac=").append(reqParams.get("mac")).append("&");
		string.append("imei=").append(reqParams.get("imei")).append("&");
		string.append("channel=").append(reqParams.get("channel"));
		string.append("||").append(Global.APP_KEY);

		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		doInThread(context, ApiConstants.getPhoneLogin(), reqParams, apiCallBack);
	}

	/******************************
	 * 获取上次登录的账号
	 ****************************/

	public void sdkGetLastGame(Activity context, String userList, IApiCallBack apiCallBack) {
		// This signature skips type and ip and adds userList: appId, userList, version, mac, imei,
		// channel.
		Map<String, String> reqParams = getBaseParam(context);
		reqParams.put("userList", userList);
		StringBuilder string = new StringBuilder();
		string.append("appId=").append(reqParams.get("appId")).append("&");
		string.append("userList=").append(userList).append("&");
		string.append("version=").append(reqParams.get("version")).append("&");
		string.append("mac=").append(reqParams.get("mac")).append("&");
		string.append("imei=").append(reqParams.get("imei")).append("&");
		string.append("channel=").append(reqParams.get("channel"));
		string.append("||").append(Global.APP_KEY);
		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		doInThread(context, ApiConstants.getLastGame(), reqParams, apiCallBack);
	}

	/**
	 * 自动登录
	 * 
	 * @param context
	 * @param sid
	 * @param apiCallBack
	 */
	public void sdkAutoLogin(Activity context, String sid, IApiCallBack apiCallBack) {
		// The session id arrives as sid but is sent and signed under the key "token".
		Map<String, String> reqParams = getBaseParam(context);
		reqParams.put("token", sid);
		StringBuilder string = new StringBuilder();
		string.append("appId=").append(reqParams.get("appId")).append("&");
		string.append("type=").append(reqParams.get("type")).append("&");
		string.append("token=").append(sid).append("&");
		string.append("ext=").append(reqParams.get("ext")).append("&");
		string.append("version=").append(reqParams.get("version")).append("&");
		string.append("ip=").append(reqParams.get("ip")).append("&");
		string.append("mac=").append(reqParams.get("mac")).append("&");
		string.append("imei=").append(reqParams.get("imei")).append("&");
		string.append("channel=").append(reqParams.get("channel"));
		string.append("||").append(Global.APP_KEY);
		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		doInThread(context, ApiConstants.getAutoLogin(), reqParams, apiCallBack);
	}


	/**
	 * 记录推送行为接口
	 * 
	 * @param context
	 * @param pushType
	 * @param noticeId
	 * @param apiCallBack
	 */
	public void sdkNoticeRecord(Context context, int pushType, int noticeId, IApiCallBack apiCallBack) {
		// Takes a plain Context, so when the reply can't be parsed, doInThread shows no toast,
		// because that needs an Activity.
		Map<String, String> reqParams = getBaseParam(context);
		reqParams.put("push_type", pushType + "");
		reqParams.put("notice_id", noticeId + "");
		// action_type is fixed at "2" and is included in the signature. Push type and notice id
		// are turned into decimal strings, so pushType 3 is signed as "push_type=3".
		reqParams.put("action_type", "2");
		StringBuilder string = new StringBuilder();
		string.append("appId=").append(reqParams.get("appId")).append("&");
		string.append("channel=").append(reqParams.get("channel")).append("&");
		string.append("push_type=").append(reqParams.get("push_type")).append("&");
		string.append("notice_id=").append(reqParams.get("notice_id")).append("&");
		string.append("action_type=").append(reqParams.get("action_type")).append("&");
		string.append("imei=").append(reqParams.get("imei"));
		string.append("||").append(Global.APP_KEY);
		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		doInThread(context, ApiConstants.getNoticeRecord(), reqParams, apiCallBack);
	}
	

	/**
	 * 检查实名充值接口
	 * 
	 * @param context
	 * @param sid
	 * @param apiCallBack
	 */
	public void sdkRealName(Activity context, String sid, IApiCallBack apiCallBack) {
		// Same signing layout as auto login, but the id goes under "sid" and the request goes to
		// the real-name check endpoint.
		Map<String, String> reqParams = getBaseParam(context);
		reqParams.put("sid", sid);
		StringBuilder string = new StringBuilder();
		string.append("appId=").append(reqParams.get("appId")).append("&");
		string.append("type=").append(reqParams.get("type")).append("&");// sdk接口类型
		string.append("sid=").append(reqParams.get("sid")).append("&");
		string.append("version=").append(reqParams.get("version")).append("&");
		string.append("ip=").append(reqParams.get("ip")).append("&");
		string.append("mac=").append(reqParams.get("mac")).append("&");
		string.append("imei=").append(reqParams.get("imei")).append("&");
		string.append("channel=").append(reqParams.get("channel"));
		string.append("||").append(Global.APP_KEY);
		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		doInThread(context, ApiConstants.getShouldRealName(), reqParams, apiCallBack);
	}

	/*************************** 注册相关 *********************************/
	/**
	 * 快速注册
	 * 
	 * @param activity
	 * @param apiCallBack
	 */
	public void sdkFastReg(Activity activity, IApiCallBack apiCallBack) {
		// FastType "1" is both stored and signed as a literal; the signature leaves out type, ext
		// and ip.
		Map<String, String> reqParams = getBaseParam(activity);
		reqParams.put("FastType", "1");
		StringBuilder string = new StringBuilder();
		string.append("appId=").append(reqParams.get("appId")).append("&");
		string.append("FastType=").append("1").append("&");
		string.append("version=").append(reqParams.get("version")).append("&");
		string.append("mac=").append(reqParams.get("mac")).append("&");
		string.append("imei=").append(reqParams.get("imei")).append("&");
		string.append("channel=").append(reqParams.get("channel"));
		string.append("||").append(Global.APP_KEY);
		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		doInThread(activity, ApiConstants.getFastRegAndLogin(), reqParams, apiCallBack);
	}
	/**
	 * 请求注册用的uid，结果不回传
	 */
	public void sdkNormalRegUid(Activity activity, IApiCallBack apiCallBack) {
		// Signs the common fields only (appId, type, ext, version, ip, mac, imei, channel), the
		// same set sdkNormalReg uses for its first step.
		Map<String, String> reqParams = getBaseParam(activity);
		StringBuilder string = new StringBuilder();
		string.append("appId=").append(reqParams.get("appId")).append("&");
		string.append("type=").append(reqParams.get("type")).append("&");
		string.append("ext=").append(reqParams.get("ext")).append("&");
		string.append("version=").append(reqParams.get("version")).append("&");
		string.append("ip=").append(reqParams.get("ip")).append("&");
		string.append("mac=").append(reqParams.get("mac")).append("&");
		string.append("imei=").append(reqParams.get("imei")).append("&");
		string.append("channel=").append(reqParams.get("channel"));
		string.append("||").append(Global.APP_KEY);
		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		// The server's reply is handed to an empty callback, so whatever it returns, nothing
		// reaches the caller.
		doInThread(activity, ApiConstants.getNormalRegUid(), reqParams, new IApiCallBack() {
			@Override
			public void onFinish(JSONObject object) {
			}
		});
	}

	/**
	 * 正常注册，先获取uid，然后进行注册
	 */
	public void sdkNormalReg(final Activity activity, final String username, final String password, final IApiCallBack apiCallBack) {
		// The map is final because the nested callback reuses and changes it for the second
		// request; the first request is sent with this same map object.
		final Map<String, String> reqParams = getBaseParam(activity);
		StringBuilder string = new StringBuilder();
		string.append("appId=").append(reqParams.get("appId")).append("&");
		string.append("type=").append(reqParams.get("type")).append("&");
		string.append("ext=").append(reqParams.get("ext")).append("&");
		string.append("version=").append(reqParams.get("version")).append("&");
		string.append("ip=").append(reqParams.get("ip")).append("&");
		string.append("mac=").append(reqParams.get("mac")).append("&");
		string.append("imei=").append(reqParams.get("imei")).append("&");
		string.append("channel=").append(reqParams.get("channel"));
		string.append("||").append(Global.APP_KEY);
		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		// The first POST fetches a uid; the registration request is built and sent only from
		// inside this callback, after that reply has been parsed.
		doInThread(activity, ApiConstants.getNormalRegUid(), reqParams, new IApiCallBack() {
			@Override
			public void onFinish(JSONObject object) {
				// optString returns "" for a missing key, so a reply without uid, an empty uid or
				// doInThread's error object holding only "msg" all end here. The caller then gets
				// a JSON object whose only field is msg.
				if (TextUtils.isEmpty(object.optString("uid"))) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("msg", "生成uid失败~");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					apiCallBack.onFinish(jsonObject);
					return;
				} else {
					// uid, newAccount and password are added to the shared map, and the later put
					// of "sign" replaces the first request's signature.
					reqParams.put("uid", object.optString("uid"));
					reqParams.put("newAccount", username);
					reqParams.put("password", password);
					// The registration signature lists uid, password and newAccount between type
					// and ext; this order differs from the order the keys were put into the map.
					StringBuilder string = new StringBuilder();
					string.append("appId=").append(reqParams.get("appId")).append("&");
					string.append("type=").append(reqParams.get("type")).append("&");
					string.append("uid=").append(reqParams.get("uid")).append("&");
					string.append("password=").append(reqParams.get("password")).append("&");
					string.append("newAccount=").append(reqParams.get("newAccount")).append("&");
					string.append("ext=").append(reqParams.get("ext")).append("&");
					string.append("version=").append(reqParams.get("version")).append("&");
					string.append("ip=").append(reqParams.get("ip")).append("&");
					string.append("mac=").append(reqParams.get("mac")).append("&");
					string.append("imei=").append(reqParams.get("imei")).append("&");
					string.append("channel=").append(reqParams.get("channel"));
					string.append("||").append(Global.APP_KEY);
					String signStr = MD5Provider.md5string(string.toString());
					reqParams.put("sign", signStr);
					// Runs from within the first request's callback, so the caller's callback for
					// registration is also invoked from the pool task, not from the thread that
					// called sdkNormalReg.
					doInThread(activity, ApiConstants.getNormalReg(), reqParams, apiCallBack);
				}
			}
		});
	}


	/*******************************
	 * 找回密码
	 ****************************/
	public void sdkFindPassReset(Activity context, String phone, String vcode, String newPassword, IApiCallBack apiCallBack) {
		// The new password is sent and signed in plain form; the signed pairs match the
		// phone-login layout, with the real password instead of an empty one.
		Map<String, String> reqParams = getBaseParam(context);
		reqParams.put("mobile", phone);
		reqParams.put("vcode", vcode);
		reqParams.put("password", newPassword);
		StringBuilder string = new StringBuilder();
		string.append("appId=").append(reqParams.get("appId")).append("&");
		string.append("type=").append(reqParams.get("type")).append("&");
		string.append("mobile=").append(phone).append("&");
		string.append("vcode=").append(vcode).append("&");
		string.append("password=").append(newPassword).append("&");
		string.append("ext=").append(reqParams.get("ext")).append("&");
		string.append("version=").append(reqParams.get("version")).append("&");
		string.append("ip=").append(reqParams.get("ip")).append("&");
		string.append("mac=").append(reqParams.get("mac")).append("&");
		string.append("imei=").append(reqParams.get("imei")).append("&");
		string.append("channel=").append(reqParams.get("channel"));
		string.append("||").append(Global.APP_KEY);
		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		doInThread(context, ApiConstants.getFindPassReset(), reqParams, apiCallBack);
	}
	/**
	 * 校验验证码
	 */
	public void sdkFindPassCheckVerify(Activity context, String phone, String vcode, IApiCallBack apiCallBack) {
		// codeType "2" is fixed and signed between vcode and ext.
		Map<String, String> reqParams = getBaseParam(context);
		reqParams.put("mobile", phone);
		reqParams.put("vcode", vcode);
		reqParams.put("codeType", "2");
		StringBuilder string = new StringBuilder();
		string.append("appId=").append(reqParams.get("appId")).append("&");
		string.append("type=").append(reqParams.get("type")).append("&");
		string.append("mobile=").append(phone).append("&");
		string.append("vcode=").append(vcode).append("&");
		string.append("codeType=").append("2").append("&");
		string.append("ext=").append(reqParams.get("ext")).append("&");
		string.append("version=").append(reqParams.get("version")).append("&");
		string.append("ip=").append(reqParams.get("ip")).append("&");
		string.append("mac=").append(reqParams.get("mac")).append("&");
		string.append("imei=").append(reqParams.get("imei")).append("&");
		string.append("channel=").append(reqParams.get("channel"));
		string.append("||").append(Global.APP_KEY);
		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		doInThread(context, ApiConstants.getFindPassCheck(), reqParams, apiCallBack);
	}

	/**
	 * 正常登录
	 */
	public void sdkNormalLogin(Activity context, String userName, String password, IApiCallBack apiCallBack) {
		// The user name goes under "account". The signing order is appId, type, account, password,
		// ext, version, ip, mac, imei, channel.
		Map<String, String> reqParams = getBaseParam(context);
		reqParams.put("account", userName);
		reqParams.put("password", password);
		StringBuilder string = new StringBuilder();
		string.append("appId=").append(reqParams.get("appId")).append("&");
		string.append("type=").append(reqParams.get("type")).append("&");
		string.append("account=").append(userName).append("&");
		string.append("password=").append(password).append("&");
		string.append("ext=").append(reqParams.get("ext")).append("&");
		string.append("version=").append(reqParams.get("version")).append("&");
		string.append("ip=").append(reqParams.get("ip")).append("&");
		string.append("mac=").append(reqParams.get("mac")).append("&");
		string.append("imei=").append(reqParams.get("imei")).append("&");
		string.append("channel=").append(reqParams.get("channel"));
		string.append("||").append(Global.APP_KEY);
		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		doInThread(context, ApiConstants.getNormalLogin(), reqParams, apiCallBack);
	}

	/**
	 * 开启子线程去请求网络，并解析json，然后通过回调接口返回出去
	 */
	private void doInThread(final Context context, final String url, final Map<String, String> params, final IApiCallBack apiCallBack) {
		// Every network call in the class goes through here. The POST and the parsing both run
		// inside this Runnable, and onFinish is called from it too, so callbacks that touch views
		// must move work to the UI thread themselves.
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The POST runs even when apiCallBack is null; the reply is only parsed when there
				// is a callback to receive it.
				String res = HttpRequest.post(url, params);
				if (apiCallBack != null) {
					JSONObject jsonObject = null;
					try {
						// trim removes whitespace around the body before parsing. A null reply
						// makes trim throw, and a body that is not a JSON object makes the
						// constructor throw; both cases go to the catch below.
						jsonObject = new JSONObject(res.trim());
					} catch (Exception e) {
						// A toast is shown only when the Context is an Activity, so calls made
						// with a plain Context, such as sdkNoticeRecord and sdkPayQuery, fail
						// without a visible message.
						if (context instanceof Activity) {
							UIUtil.toastOnMain((Activity) context, "server form error ~");
						}
						// The caller gets an object with only "msg", holding the raw reply after
						// the prefix; a null reply gives "server form error:null". The return
						// stops the callback from running a second time.
						jsonObject = new JSONObject();
						try {
							jsonObject.put("msg", "server form error:" + res);
							apiCallBack.onFinish(jsonObject);
							return;
						} catch (Exception e1) {
							e1.printStackTrace();
							e.printStackTrace();
						}
					}
					// Reached after a successful parse, or when building the error object itself
					// threw; in the second case the caller gets an object with no fields.
					apiCallBack.onFinish(jsonObject);
				}
			}
		});
	}


	public enum Vtype {
		PHONE_LOGIN, RESET_PASS;
	}

	/**
	 * 获取验证码
	 */
	public void sdkGetVerify(Activity context, Vtype vt, IApiCallBack apiCallBack, String... params) {
		// Vtype picks only the endpoint; both kinds send the same parameters and the same
		// signature. A null vt makes the switch throw before anything is sent.
		String url = "";
		switch (vt) {
		case PHONE_LOGIN:
			url = ApiConstants.getPhoneLoginVerifyCode();
			break;
		case RESET_PASS:
			url = ApiConstants.getResetPassVerifyCode();
			break;
		}
		// The phone number must be the first vararg; params[0] is read without a length check, so
		// a call with no extra arguments throws ArrayIndexOutOfBoundsException.
		String phoneNum = params[0];
		Map<String, String> reqParams = getBaseParam(context);
		reqParams.put("mobile", phoneNum);
		StringBuilder string = new StringBuilder();
		string.append("appId=").append(reqParams.get("appId")).append("&");
		string.append("type=").append(reqParams.get("type")).append("&");
		string.append("mobile=").append(phoneNum).append("&");
		string.append("ext=").append(reqParams.get("ext")).append("&");
		string.append("version=").append(reqParams.get("version")).append("&");
		string.append("ip=").append(reqParams.get("ip")).append("&");
		string.append("mac=").append(reqParams.get("mac")).append("&");
		string.append("imei=").append(reqParams.get("imei")).append("&");
		string.append("channel=").append(reqParams.get("channel"));
		string.append("||").append(Global.APP_KEY);
		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		doInThread(context, url, reqParams, apiCallBack);
	}

	/*******************************
	 * sdk退出接口
	 *****************************/
	public void sdkExit(Activity context, IApiCallBack apiCallBack) {
		// The exit signature uses its own order, appId, channel, mac, ip, imei, and leaves out
		// type and version.
		Map<String, String> reqParams = getBaseParam(context);
		StringBuilder string = new StringBuilder();
		string.append("appId=").append(reqParams.get("appId")).append("&");
		string.append("channel=").append(reqParams.get("channel")).append("&");
		string.append("mac=").append(reqParams.get("mac")).append("&");
		string.append("ip=").append(reqParams.get("ip")).append("&");
		string.append("imei=").append(reqParams.get("imei"));
		string.append("||").append(Global.APP_KEY);
		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		doInThread(context, ApiConstants.getExitAd(), reqParams, apiCallBack);
	}

	/**
	 * 获取充值链接
	 */
	public String sdkGetOrderUrl(Activity context, HfPayParams payParams) {
		// No HTTP call and no signature: the method returns a GET URL for the pay page. It reads
		// GameService.currentUser, so a user must be logged in or getSid is called on null.
		String price = payParams.getTotalPrice() + "";
		String orderId = payParams.getHfOrder().getOrderId();
		String productName = payParams.getProductName();
		// The price is turned into text with string concatenation, so a total of 6 is appended as
		// "6".
		StringBuffer subParamsStr = new StringBuffer();
		subParamsStr.append(ApiConstants.getPayUrl() + "?");
		subParamsStr.append("appId=").append(Global.APP_ID).append("&");
		subParamsStr.append("channel=").append(INFChannel.getChannel(context)).append("&");
		subParamsStr.append("price=").append(price).append("&");
		subParamsStr.append("cpOrderId=").append(orderId).append("&");
		// Only goodsName is URL-encoded; order id, role id, server id and the device fields are
		// appended as they are.
		subParamsStr.append("goodsName=").append(UrlEncoder.getInstance().encode(productName)).append("&");
		// The current user's sid is sent under the key "uid" here, while the buoy URL sends the
		// same value as "token".
		subParamsStr.append("uid=").append(GameService.currentUser.getSid()).append("&");
		subParamsStr.append("serverId=").append(payParams.getServerId()).append("&");
		subParamsStr.append("roleId=").append(payParams.getRoleId()).append("&");
		subParamsStr.append("type=").append("4").append("&");
		subParamsStr.append("version=").append(Global.SDK_VERSION).append("&");
		subParamsStr.append("ip=").append("").append("&");
		subParamsStr.append("mac=").append(PhoneInfo.getInstance(context).mac).append("&");
		subParamsStr.append("imei=").append(PhoneInfo.getInstance(context).IMEI).append("&");
		subParamsStr.append("otherInfo=").append(INFChannel.getOtherInfo(context)).append("&");
		subParamsStr.append("platformType=").append("2");
		return subParamsStr.toString();
	}

	/**
	 * 浮点按钮中心，需要拼接链接直接打开
	 */
	public String sdkGetBuoyCenterUrl(Activity context, int indexType, String ext) {
		// Builds a GET URL in which the sign covers only the first six parameters; indexType, ext
		// and version are appended after sign and are not part of the signed text.
		StringBuffer subParamsStr = new StringBuffer();
		subParamsStr.append(ApiConstants.getBuoyUrl() + "?");
		subParamsStr.append("appId=").append(Global.APP_ID).append("&");
		subParamsStr.append("channel=").append(INFChannel.getChannel(context)).append("&");
		subParamsStr.append("platformType=").append("2").append("&");
		subParamsStr.append("imei=").append(PhoneInfo.getInstance(context).IMEI).append("&");
		subParamsStr.append("type=").append("4").append("&");
		// The sid is read three times from GameService.currentUser; the URL and the signed text
		// both use it directly, so the two must agree.
		subParamsStr.append("token=").append(GameService.currentUser.getSid()).append("&");
		/*****************************
		 * 拼接sign
		 ****************************/
		StringBuilder string = new StringBuilder();
		// The signed pairs repeat the URL's first six pairs in the same order. Changing one
		// without the other makes the sign stop matching the URL.
		string.append("appId=").append(Global.APP_ID).append("&");
		string.append("channel=").append(INFChannel.getChannel(context)).append("&");
		string.append("platformType=").append("2").append("&");
		string.append("imei=").append(PhoneInfo.getInstance(context).IMEI).append("&");
		string.append("type=").append("4").append("&");
		string.append("token=").append(GameService.currentUser.getSid());
		string.append("||").append(Global.APP_KEY);
		String sign = MD5Provider.md5string((string.toString()));
		/*****************************/
		subParamsStr.append("sign=").append(sign).append("&");
		// indexType is appended as a decimal int and ext is URL-encoded, while version ends the
		// URL with no trailing "&".
		subParamsStr.append("indexType=").append(indexType).append("&");
		subParamsStr.append("ext=").append(UrlEncoder.getInstance().encode(ext)).append("&");
		subParamsStr.append("version=").append(Global.SDK_VERSION);
		return subParamsStr.toString();
	}

	/***************************************
	 * 订单查询
	 ***************************************/
	public void sdkPayQuery(Context context, String out_trade_no, IApiCallBack apiCallBack) {
		// The whole common map is posted, but the signature covers only appId, out_trade_no and
		// the empty pay_type, giving text of the form "appId=A&out_trade_no=N&pay_type=||KEY".
		Map<String, String> reqParams = getBaseParam(context);
		reqParams.put("out_trade_no", out_trade_no);
		reqParams.put("pay_type", "");// 非必填，为空即可
		// appId comes straight from Global here, not from the map; both hold Global.APP_ID because
		// getBaseParam copies it.
		StringBuilder string = new StringBuilder();
		string.append("appId=").append(Global.APP_ID).append("&");
		string.append("out_trade_no=").append(out_trade_no).append("&");
		string.append("pay_type=").append("");// 非必填，为空即可
		string.append("||").append(Global.APP_KEY);
		String signStr = MD5Provider.md5string(string.toString());
		reqParams.put("sign", signStr);
		doInThread(context, ApiConstants.getPayQuery(), reqParams, apiCallBack);
	}

	/***********************************
	 * 角色信息上传接口
	 ****************************/
	public void sdkRecordRoleInfo(Activity context, HfUserExtraData hfUserExtraData, IApiCallBack apiCallBack) {
		// The role fields are added on top of the common map; zoneId and roleLevel are turned into
		// strings by concatenation.
		Map<String, String> reqParams = getBaseParam(context);
		reqParams.put("userId", hfUserExtraData.getHfUid());
		// Writes the same Global.APP_ID that getBaseParam already stored, so the value sent
		// doesn't change.
		reqParams.put("appId", Global.APP_ID);
		reqParams.put("roleId", hfUserExtraData.getRoleId());
		reqParams.put("roleName", hfUserExtraData.getRoleName());
		reqParams.put("zoneId", hfUserExtraData.getServerId() + "");
		reqParams.put("zoneName", hfUserExtraData.getServerName());
		reqParams.put("roleLevel", hfUserExtraData.getRoleLevel() + "");
		// 1：角色登录 2：创建角色 3：升级
		int hfdataType = 0;
		// The incoming dataType is mapped to the server's codes: 2 stays 2, 3 becomes 1 and 4
		// becomes 3. Any other value falls through and is sent as "0", so an input of 1 arrives as
		// dataType 0.
		switch (hfUserExtraData.getDataType()) {
		case 2:
			hfdataType = 2;
			break;
		case 3:
			hfdataType = 1;
			break;
		case 4:
			hfdataType = 3;
			break;
		}
		// The mapped code, not the caller's raw data type, is stored and signed, so both must use
		// hfdataType.
		reqParams.put("dataType", hfdataType + "");
		reqParams.put("ext", "");// 暂时没有不需要填写
		// 拼sign

		StringBuilder string = new StringBuilder();
		// The role signature is read from hfUserExtraData directly, not from the map. The order is
		// appId, roleId, roleName, roleLevel, zoneId, zoneName, dataType, and userId and the
		// device fields are not signed.
		string.append("appId=").append(Global.APP_ID).append("&");
		string.append("roleId=").append(hfUserExtraData.getRoleId()).append("&");
		string.append("roleName=").append(hfUserExtraData.getRoleName()).append("&");
		string.append("roleLevel=").append(hfUserExtraData.getRoleLevel()).append("&");
		string.append("zoneId=").append(hfUserExtraData.getServerId()).append("&");
		string.append("zoneName=").append(hfUserExtraData.getServerName()).append("&");
		string.append("dataType=").append(hfdataType + "");
		string.append("||").append(Global.APP_KEY);
		String signStr = MD5Provider.md5string(string.toString());

		reqParams.put("sign", signStr);
		doInThread(context, ApiConstants.getRecordRoleInfo(), reqParams, apiCallBack);
	}
}
