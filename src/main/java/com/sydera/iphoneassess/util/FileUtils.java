/*
 * Empties a folder, including subfolders, while keeping the folder itself.
 */
package com.sydera.iphoneassess.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 删除目录下的所有文件(保留目录本身)
	 */
	public static void deleteAllFile(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		// listFiles returns null when the path does not exist or is not a folder.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A subfolder is emptied first because File.delete fails on a non-empty folder;
				// failed deletes are ignored.
				deleteAllFile(file.getAbsolutePath());
			}
			file.delete();
		}
	}
}
