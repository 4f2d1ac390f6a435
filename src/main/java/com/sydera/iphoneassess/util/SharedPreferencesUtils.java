/*
 * Wraps one private preferences file behind static getters and setters. initSharedPreferences must
 * run before any other call, because they all use the static sp.
 */
package com.sydera.iphoneassess.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的配置存储, 所有值放在同一个文件中
 */
public class SharedPreferencesUtils {
	private static final String NAME = "vqs_config";
	private static SharedPreferences sp;

	public static void initSharedPreferences(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setStringDate(String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a value read back
		// right away is already visible.
		sp.edit().putString(key, value).apply();
	}

	public static String getStringDate(String key) {
		// In these getters, missing keys read as "", false, 0 or 0L.
		return sp.getString(key, "");
	}

	public static void setBooleanDate(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public static boolean getBooleanDate(String key) {
		return sp.getBoolean(key, false);
	}

	/**
	 * 与setBooleanDate写同一个值
	 */
	public static void setBooleanDates(String key, boolean value) {
		setBooleanDate(key, value);
	}

	/**
	 * 与getBooleanDate读同一个值
	 */
	public static boolean getBooleanDates(String key) {
		return getBooleanDate(key);
	}

	public static void setIsFirstDown(String key, boolean value) {
		// Writes a plain boolean under the given key, the same as setBooleanDate.
		setBooleanDate(key, value);
	}

	public static void setIntDate(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public static int getIntDate(String key) {
		return sp.getInt(key, 0);
	}

	public static void setLongDate(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}

	public static long getLongDate(String key) {
		return sp.getLong(key, 0L);
	}
}
