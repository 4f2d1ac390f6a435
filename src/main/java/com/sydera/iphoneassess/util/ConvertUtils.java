/*
 * Converts dp values to pixels with the screen density, and shortens large counts to 万 or 亿 units.
 */
package com.sydera.iphoneassess.util;

import android.content.Context;

/**
 * 单位换算
 */
public class ConvertUtils {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
		// 10 dp at density 1.5 gives 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dp2px(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	/**
	 * 数量转为文字: 不到一万原样, 一万以上以"万"为单位, 一亿以上以"亿"为单位(保留一位小数)
	 */
	public static String numToString(long num) {
		if (num < 10000L) {
			return String.valueOf(num);
		} else if (num < 100000000L) {
			// For example, 123456 gives 12.3456, which formats as "12.3万"; 20000 formats as "2.0"
			// and becomes "2万".
			return format(num / 10000.0) + "万";
		} else {
			return format(num / 100000000.0) + "亿";
		}
	}

	private static String format(double value) {
		// Locale.US keeps the decimal point a dot, so the ".0" check works in every locale.
		String str = String.format(java.util.Locale.US, "%.1f", value);
		if (str.endsWith(".0")) {
			str = str.substring(0, str.length() - 2);
		}
		return str;
	}
}
