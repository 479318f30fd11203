/*
 * Reads application meta-data and the package version from the PackageManager without throwing.
 * getMeta fetches the raw Bundle value and returns null, after logging, on any failure. The typed
 * getters then fall back to "" for strings, 0 for ints and the caller's default for booleans. The
 * version lookups fall back to 0 and "".
 */
package hf.sdk.common.utils.misc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 的 meta-data 及版本信息
 */
public class ManifestUtil {

	private static Object getMeta(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// A manifest with no meta-data gives a null Bundle, which is handled the same as a
			// missing key.
			return metaData == null ? null : metaData.get(key);
		} catch (Exception e) {
			FLogger.Ex("hf_sdk", e);
			return null;
		}
	}

	/** 字符串值, 没有配置时为 "" (数字类型的值也按字符串返回) */
	public static String getMetaString(Context context, String key) {
		Object value = getMeta(context, key);
		return value == null ? "" : value.toString();
	}

	/** 整数值, 没有配置或不是数字时为 0 */
	public static int getMetaInt(Context context, String key) {
		Object value = getMeta(context, key);
		// A numeric entry arrives as a Number, so 4.2 truncates to 4. A string " 42 " is trimmed
		// and parsed to 42, while "4.2" logs a warning and gives 0.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				return Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				FLogger.w("hf_sdk", "meta " + key + " is not int: " + value);
			}
		}
		return 0;
	}

	public static boolean getMetaBoolean(Context context, String key, boolean defValue) {
		Object value = getMeta(context, key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value != null) {
			String str = value.toString().trim();
			// Only "true" or "false" count, in any letter case; a value such as 1 or "yes" falls
			// back to defValue.
			if ("true".equalsIgnoreCase(str)) {
				return true;
			}
			if ("false".equalsIgnoreCase(str)) {
				return false;
			}
		}
		return defValue;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			FLogger.Ex("hf_sdk", e);
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}
}
