/*
 * Compares a file size in MB with the usable space on external storage, to tell whether the file
 * fits at all and whether it leaves the reserve.
 */
package com.sydera.iphoneassess.util;

import android.os.Environment;

import java.io.File;

/**
 * 存储空间检查, 大小单位为MB
 */
public class SDCardUtils {

	/** 下载后至少要留下的空间(MB) */
	private static final long RESERVE_MB = 100;

	/**
	 * 空闲空间(MB)
	 */
	private static long getFreeMB() {
		File dir = Environment.getExternalStorageDirectory();
		// 目录还没建时看它所在的分区
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		// The result is in whole MB, rounded down by integer division, and 0 when no existing
		// directory is found.
		return dir == null ? 0 : dir.getUsableSpace() / 1024 / 1024;
	}

	/**
	 * 空间偏少: 放得下, 但下载后剩余不足RESERVE_MB
	 */
	public static boolean isSDFreeSizeS(float sizeMB) {
		long free = getFreeMB();
		// For example, with 1000 MB free a 950 MB file fits but leaves 50 MB, under 100, so this
		// returns true. A 1200 MB file gives false here and true from isSDFreeSizeSS.
		return free >= sizeMB && free - sizeMB < RESERVE_MB;
	}

	/**
	 * 空间不足: 放不下这个文件
	 */
	public static boolean isSDFreeSizeSS(float sizeMB) {
		return getFreeMB() < sizeMB;
	}
}
