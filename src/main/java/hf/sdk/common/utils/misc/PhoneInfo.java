/*
 * Collects device identifiers once and caches them in a singleton for the whole process. The
 * constructor reads the wlan0 MAC, the IMEI and the Android ID, and each falls back to "" on any
 * failure. It also loads or creates a per-install UUID in SharedPreferences and derives a
 * name-based UUID from the Android ID, IMEI, brand and model. getInstance is synchronized and
 * builds from the application context when one is available, so the first call fixes every value
 * for the process.
 */
package hf.sdk.common.utils.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息, 取不到 (无权限或系统拒绝) 的项为 ""
 */
public class PhoneInfo {

	public static String brand = Build.BRAND == null ? "" : Build.BRAND;
	public static String model = Build.MODEL == null ? "" : Build.MODEL;

	private static PhoneInfo instance;

	public String mac;
	public String IMEI;
	/** 本次安装生成并保存的 uuid */
	public String uuidstr;
	/** 由设备标识算出的 uuid */
	public String device_UUID;
	public String android_Id;
	public int androidLevel;
	public String androidVersion;

	private PhoneInfo(Context context) {
		mac = readMac();
		IMEI = readImei(context);
		android_Id = readAndroidId(context);
		uuidstr = readInstallUuid(context);
		// nameUUIDFromBytes is deterministic, so the same four values always give the same UUID.
		// When both the IMEI and the Android ID are "", the result depends only on brand and
		// model.
		device_UUID = UUID.nameUUIDFromBytes((android_Id + "|" + IMEI + "|" + brand + "|" + model).getBytes()).toString();
		androidLevel = Build.VERSION.SDK_INT;
		androidVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
	}

	public static synchronized PhoneInfo getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneInfo(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	private static String readMac() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Only an interface named wlan0 is used; if there is none, the loop ends and "" is
				// returned.
				if (!"wlan0".equalsIgnoreCase(ni.getName())) {
					continue;
				}
				byte[] addr = ni.getHardwareAddress();
				if (addr == null) {
					return "";
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : addr) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Masking maps each byte into 0..255 so it prints as two lowercase hex digits;
					// -86 becomes "aa".
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			FLogger.w("hf_sdk", "mac: " + e);
		}
		return "";
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	private static String readImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			FLogger.w("hf_sdk", "imei: " + e);
			return "";
		}
	}

	@SuppressLint("HardwareIds")
	private static String readAndroidId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			FLogger.w("hf_sdk", "android_id: " + e);
			return "";
		}
	}

	private static String readInstallUuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("hf_phone_info", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		// The value is written only when absent, so it stays the same across launches until the
		// app data is cleared.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}
}
