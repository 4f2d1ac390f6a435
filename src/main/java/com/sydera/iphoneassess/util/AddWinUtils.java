/*
 * Joins the non-empty package names from the list with commas and posts them, with the saved uid
 * and crc, to the server; the reply and any error are ignored.
 */
package com.sydera.iphoneassess.util;

import android.content.Context;

import com.sydera.iphoneassess.callback.HttpCallBack;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.AppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把本机已装应用的包名报给服务器
 */
public class AddWinUtils {

	public static void apkInfo(List<AppInfo> list, Context context) {
		// A null or empty list sends nothing, but a list whose names are all empty still sends an
		// empty packages value.
		if (list == null || list.isEmpty()) {
			return;
		}
		StringBuilder packages = new StringBuilder();
		for (AppInfo info : list) {
			if (OtherUtils.isEmpty(info.getPkgName())) {
				continue;
			}
			if (packages.length() > 0) {
				packages.append(",");
			}
			packages.append(info.getPkgName());
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		map.put("packages", packages.toString());
		HttpUtil.Post(Constant.APK_INFO_URL, map, new HttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}
		});
	}
}
