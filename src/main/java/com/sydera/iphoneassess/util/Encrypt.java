/*
 * Decodes server text from Base64 to UTF-8. It returns an empty string for null, and the input
 * unchanged when decoding throws.
 */
package com.sydera.iphoneassess.util;

import android.util.Base64;

/**
 * 服务器下发内容的解码
 */
public class Encrypt {

	/**
	 * Base64(UTF-8)解码; 不是Base64的内容原样返回
	 */
	public static String decode2(String str) {
		if (str == null) {
			return "";
		}
		try {
			return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			// Base64.decode throws IllegalArgumentException on input that is not Base64, so that
			// text comes back as it was.
			return str;
		}
	}
}
