/*
 * Sends form-encoded POST requests over HttpURLConnection with 15-second connect and read timeouts
 * and returns the body as a UTF-8 string. post builds the body from the map with UrlEncoder,
 * writes it with a fixed length, and reads the reply only on HTTP 200. Every other status and
 * every exception yields "" instead of throwing, so callers cannot tell a failure from an empty
 * reply.
 */
package hf.sdk.common.api;

import hf.sdk.common.utils.encode.UrlEncoder;
import hf.sdk.common.utils.misc.FLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 简单的 http 请求
 */
public class HttpRequest {

	private static final String TAG = "hf_sdk";

	/**
	 * 以表单 (application/x-www-form-urlencoded) POST 参数
	 * @return 响应内容, 失败时为 ""
	 */
	public static String post(String url, Map<String, String> params) {
		// A null map sends an empty body, and a null value is sent as "key=" because UrlEncoder
		// maps null to "".
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(UrlEncoder.getInstance().encode(entry.getKey())).append('=')
						.append(UrlEncoder.getInstance().encode(entry.getValue()));
			}
		}
		FLogger.d(TAG, "post " + url + " " + body);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] data = body.toString().getBytes("UTF-8");
			// Fixed-length streaming sends the Content-Length first, so the count must come from
			// the UTF-8 bytes rather than the characters; "é" is one character but two bytes.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				FLogger.w(TAG, "post " + url + " http code " + code);
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			String res = bos.toString("UTF-8");
			FLogger.d(TAG, "post " + url + " res:" + res);
			return res;
		} catch (Exception e) {
			FLogger.e(TAG, "post " + url + " failed: " + e);
			FLogger.Ex(TAG, e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
