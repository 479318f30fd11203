/*
 * Builds the signed parameter map for an order request and holds the signing rule that the demo
 * login check reuses. buildParam fills a LinkedHashMap in a fixed order and turns every null into
 * "". It then adds sign, computed over the entries already inserted, so sign is never part of its
 * own hashed string.
 */
package hf.sdk.common.api;

import android.app.Activity;

import hf.sdk.common.utils.encode.MD5Provider;
import hf.sdk.common.utils.misc.INFChannel;
import hf.sdk.shell.proxy.HfPayParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 下单请求参数
 */
public class OrderSignReq {

	/**
	 * 支付参数、渠道信息与版本号, 加上 sign:
	 * 按参数顺序拼成 "k1=v1&k2=v2...||appKey" 后取 MD5 (与 ApiClient 相同的规则)
	 */
	public static Map<String, String> buildParam(Activity activity, HfPayParams params, String appId,
			String appKey, String channelInfo, String version) {
		// sign walks the map in insertion order, so reordering these puts changes the signature
		// even when the values stay the same.
		Map<String, String> reqParams = new LinkedHashMap<String, String>();
		reqParams.put("appId", str(appId));
		reqParams.put("channel", str(channelInfo));
		reqParams.put("version", str(version));
		reqParams.put("uid", str(params.getHfUid()));
		reqParams.put("cpOrderId", str(params.getOrderId()));
		reqParams.put("productId", str(params.getProductId()));
		reqParams.put("productName", str(params.getProductName()));
		reqParams.put("buyNum", str(params.getBuyNum()));
		reqParams.put("price", str(params.getTotalPrice()));
		reqParams.put("serverId", str(params.getServerId()));
		reqParams.put("serverName", str(params.getServerName()));
		reqParams.put("roleId", str(params.getRoleId()));
		reqParams.put("roleName", str(params.getRoleName()));
		reqParams.put("extension", str(params.getExtension()));
		reqParams.put("otherInfo", str(INFChannel.getOtherInfo(activity)));

		reqParams.put("sign", sign(reqParams, appKey));
		return reqParams;
	}

	/** md5("k=v&k=v...||appKey") over the parameters in their order, as ApiClient signs */
	public static String sign(Map<String, String> params, String appKey) {
		// Values are not URL-encoded here; for example {a=1, b=x} with key K is hashed as
		// "a=1&b=x||K".
		StringBuilder string = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (string.length() > 0) {
				string.append("&");
			}
			string.append(entry.getKey()).append("=").append(entry.getValue());
		}
		string.append("||").append(appKey);
		return MD5Provider.md5string(string.toString());
	}

	private static String str(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
