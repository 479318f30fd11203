/*
 * Demo login check that signs the login fields and posts them to MainActivity.vurl, plus a
 * meta-data lookup delegated to ManifestUtil.
 */
package hf.sdk.demo;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import hf.sdk.common.api.HttpRequest;
import hf.sdk.common.api.OrderSignReq;
import hf.sdk.common.utils.misc.ManifestUtil;

/**
 * 游戏服务端的登录校验（演示用）：把登录返回的数据加签后提交到 MainActivity.vurl。
 */
public class VerifyTool {

	/**
	 * 提交 sid、userId、gameId、version、channel、ext 与 sign，返回服务器的应答（失败时为 ""）。
	 * sign = md5("sid=..&userId=..&gameId=..&version=..&channel=..&ext=..||appKey")，与 SDK 接口的签名方式一致。
	 * 在后台线程调用。
	 */
	public static String verify(String sid, String userId, String gameId, String version,
			String channel, String ext, String appKey) {
		// The LinkedHashMap keeps this order for both the signed string and the posted body. sign
		// is added last so it is not included in its own hash.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("sid", sid);
		params.put("userId", userId);
		params.put("gameId", gameId);
		params.put("version", version);
		params.put("channel", channel);
		params.put("ext", ext);
		params.put("sign", OrderSignReq.sign(params, appKey));
		return HttpRequest.post(MainActivity.vurl, params);
	}

	/** manifest 中 application 的 meta-data，没有时为 "" */
	public static String getMetaString(Context ctx, String key) {
		return ManifestUtil.getMetaString(ctx, key);
	}
}
