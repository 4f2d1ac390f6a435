/*
 * Reports root access by looking for an su file in a fixed list of system directories; it only
 * checks that the file exists and never runs it.
 */
package com.sydera.iphoneassess.util;

import java.io.File;

/**
 * shell相关
 */
public class ShellCmdUtils {

	/** 安卓系统PATH中的目录, su装在其中之一即为root */
	private static final String[] SU_DIRS = { "/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/",
			"/vendor/bin/" };

	/**
	 * 是否有root权限: 系统的命令目录中有su
	 */
	public static boolean isRoot() {
		for (String dir : SU_DIRS) {
			if (new File(dir + "su").exists()) {
				return true;
			}
		}
		return false;
	}
}
