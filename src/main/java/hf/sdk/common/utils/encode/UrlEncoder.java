/*
 * Singleton wrapper around URLEncoder with UTF-8 that maps null to "" and hides the checked
 * exception.
 */
package hf.sdk.common.utils.encode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL 参数编码 (UTF-8)
 */
public class UrlEncoder {

	private static final UrlEncoder instance = new UrlEncoder();

	private UrlEncoder() {
	}

	public static UrlEncoder getInstance() {
		return instance;
	}

	/** null 返回 "" */
	public String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			// Uses form encoding, so "a b&c" becomes "a+b%26c".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
