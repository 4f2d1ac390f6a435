/*
 * Provides small checks: emptiness for strings, collections and maps, the running API level, and
 * whether a store version name is newer than the installed one, using a segment-by-segment version
 * comparison.
 */
package com.sydera.iphoneassess.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 判空等杂项工具
 */
public class OtherUtils {

	/**
	 * 对象为空: null, 空白字符串或"null", 空集合
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			// Strings are trimmed first, so "  " and "NULL" both count as empty.
			String str = obj.toString().trim();
			return str.length() == 0 || "null".equalsIgnoreCase(str);
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		// Any other object, arrays included, is never empty.
		return false;
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	public static boolean isListNotEmpty(List<?> list) {
		return list != null && list.size() > 0;
	}

	/**
	 * 系统版本是否不低于给定的API级别
	 */
	public static boolean isHlater(int sdkInt) {
		return Build.VERSION.SDK_INT >= sdkInt;
	}

	/**
	 * 已安装的应用是否有新版本: 商店给出的新版本名比本机安装的版本名新(按点分的数字逐段比较)
	 */
	public static boolean isUpdata(VqsAppInfo appInfo, Context context) {
		if (appInfo == null || isEmpty(appInfo.getNewVersion())) {
			return false;
		}
		try {
			// This throws when the package is not installed, which lands in the catch and returns
			// false.
			PackageInfo info = context.getPackageManager().getPackageInfo(appInfo.getPackName(), 0);
			return compareVersion(appInfo.getNewVersion(), info.versionName) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * "1.10.2"与"1.9"这类版本名的比较; 不是数字的一段按文字比较
	 */
	static int compareVersion(String a, String b) {
		String[] x = a.trim().split("\\.");
		// A null installed version is treated as all zeros.
		String[] y = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Missing segments count as 0, so "1.0" equals "1". Comparing "1.10.2" with "1.9"
			// compares 10 with 9 and returns a positive result.
			String p = i < x.length ? x[i] : "0";
			String q = i < y.length ? y[i] : "0";
			int d;
			try {
				d = Long.compare(Long.parseLong(p), Long.parseLong(q));
			} catch (NumberFormatException e) {
				// If either side is not a number, both are compared as text. For example, "2b"
				// against "10" is positive because '2' sorts after '1'.
				d = p.compareTo(q);
			}
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
