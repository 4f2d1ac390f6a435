/*
 * Returns the MD5 digest of a string's UTF-8 bytes as lowercase hex, or an empty string when
 * hashing fails, including for a null input.
 */
package com.sydera.iphoneassess.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5 {

	/**
	 * 字符串(UTF-8)的MD5, 32位小写十六进制
	 */
	public static String md5sum(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff makes the byte unsigned, so -1 prints as ff, and %02x pads 10 to 0a,
				// giving 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
