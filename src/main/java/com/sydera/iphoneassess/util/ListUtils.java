/*
 * Filters and reorders app lists, asking AppUtils whether each package is installed.
 * removeDataWithOrder and resetList change the given list in place; removeInstall and getRandom
 * return a new list and leave the input untouched.
 */
package com.sydera.iphoneassess.util;

import android.content.Context;

import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 应用列表的整理
 */
public class ListUtils {

	/**
	 * 去掉重复的应用(按appID, 没有appID时按包名), 保留先出现的, 顺序不变
	 */
	public static void removeDataWithOrder(List<VqsAppInfo> list) {
		if (list == null) {
			return;
		}
		Set<String> seen = new HashSet<String>();
		Iterator<VqsAppInfo> it = list.iterator();
		while (it.hasNext()) {
			VqsAppInfo info = it.next();
			// The prefixes keep an app id from matching a package name with the same text. Apps
			// with no id and the same package name count as duplicates, including several with a
			// null package, which all become "pkg:null".
			String key = OtherUtils.isNotEmpty(info.getAppID()) ? "id:" + info.getAppID() : "pkg:" + info.getPackName();
			// Set.add returns false for a key already seen, so only later copies are removed.
			if (!seen.add(key)) {
				it.remove();
			}
		}
	}

	/**
	 * 去掉本机已安装的应用, 返回新的列表
	 */
	public static List<VqsAppInfo> removeInstall(Context context, List<VqsAppInfo> list) {
		List<VqsAppInfo> result = new ArrayList<VqsAppInfo>();
		if (list == null) {
			return result;
		}
		for (VqsAppInfo info : list) {
			if (!AppUtils.isPkgInstalled(info.getPackName(), context)) {
				result.add(info);
			}
		}
		return result;
	}

	/**
	 * 已安装的应用移到列表末尾, 其余顺序不变
	 */
	public static void resetList(List<VqsAppInfo> list, Context context) {
		if (list == null) {
			return;
		}
		List<VqsAppInfo> installed = new ArrayList<VqsAppInfo>();
		Iterator<VqsAppInfo> it = list.iterator();
		while (it.hasNext()) {
			VqsAppInfo info = it.next();
			if (AppUtils.isPkgInstalled(info.getPackName(), context)) {
				installed.add(info);
				it.remove();
			}
		}
		// Installed apps go back in the order they were found.
		list.addAll(installed);
	}

	/**
	 * 未安装的应用, 随机打乱顺序
	 */
	public static List<VqsAppInfo> getRandom(Context context, List<VqsAppInfo> list) {
		List<VqsAppInfo> result = removeInstall(context, list);
		Collections.shuffle(result);
		return result;
	}
}
