/*
 * Reads device details: brand and model from Build, an IMEI that falls back to ANDROID_ID, and the
 * Wi-Fi MAC address. The IMEI and MAC methods return an empty string instead of null when nothing
 * can be read.
 */
package com.sydera.iphoneassess.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceUtils {

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 设备IMEI; 系统不给时用ANDROID_ID代替
	 */
	@SuppressWarnings({ "deprecation", "MissingPermission" })
	public static String getDeviceIMEI(Context context) {
		String imei = null;
		// getDeviceId can throw when the phone-state permission is missing; the exception is
		// caught so the ANDROID_ID fallback still runs.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			// 没有权限或系统不再提供
		}
		if (OtherUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null.
		return imei == null ? "" : imei;
	}

	/**
	 * WiFi的MAC地址
	 */
	@SuppressWarnings({ "deprecation", "MissingPermission" })
	public static String getDeviceMac(Context context) {
		try {
			// Any failure, including a missing permission, is caught and gives an empty string.
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
			// 没有权限
		}
		// Reached when the connection info or its address is null, or when an exception was
		// caught.
		return "";
	}
}
