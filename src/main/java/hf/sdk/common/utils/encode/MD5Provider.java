/*
 * Computes the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters, treating null as
 * empty.
 */
package hf.sdk.common.utils.encode;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Provider {

	/** UTF-8 字节的 MD5, 32 位小写十六进制; null 按 "" 计算 */
	public static String md5string(String src) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((src == null ? "" : src).getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two hex digits, high nibble first, and masking with 0xf drops
				// the sign, so byte -1 gives "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
