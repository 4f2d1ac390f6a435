package com.sydera.download;

import com.alibaba.fastjson.JSONArray;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.OtherUtils;

import org.xutils.x;

/**
 * Conversions between the store's app entries and download records.
 */
public class DownloadUtils {

	/**
	 * A new download record for the app: not yet started (INIT), first URL of its URL array, saved as
	 * Constant.FILE_SAVE_PATH + appid + ".apk".
	 */
	public static DownloadInfo Appinfo2Downinfo(VqsAppInfo appinfo) {
		DownloadInfo info = new DownloadInfo();
		info.setLabel(appinfo.getAppID());
		info.setFileName(appinfo.getTitle());
		info.setPackagename(appinfo.getPackName());
		info.setIcon(appinfo.getIcon());
		info.setShowFileSize(appinfo.getShowFileSize());
		String urlarray = appinfo.getDownUrl_arr();
		if (OtherUtils.isEmpty(urlarray) || OtherUtils.isEmpty(getURL(urlarray, 0))) {
			// Only a single URL: kept as a one-element array.
			JSONArray array = new JSONArray();
			if (OtherUtils.isNotEmpty(appinfo.getDownUrl())) {
				array.add(appinfo.getDownUrl());
			}
			urlarray = array.toJSONString();
		}
		info.setUrlarray(urlarray);
		info.setDownloadNO(0);
		info.setUrl(getURL(urlarray, 0));
		info.setFileSavePath(Constant.FILE_SAVE_PATH + appinfo.getAppID() + ".apk");
		info.setStatevalue(DownloadState.INIT.value());
		info.setIsTencentApp(appinfo.getIsTencentApp());
		info.setIsWDJ(appinfo.getApkid());
		info.setWdj_ad(appinfo.getAd());
		info.setmD5W(appinfo.getMd5Wan());
		info.setPic_run(appinfo.getPic_run());
		info.setPic_open(appinfo.getPic_open());
		info.setInstall_type(appinfo.getInstall_type());
		return info;
	}

	/**
	 * Entry index of a JSON array of URLs, e.g. getURL("[\"http://a/1.apk\",\"http://b/1.apk\"]", 1)
	 * gives "http://b/1.apk". Text that is not a JSON array counts as an array of itself. Null when
	 * there is no such entry.
	 */
	public static String getURL(String urlarray, int index) {
		if (OtherUtils.isEmpty(urlarray) || index < 0) {
			return null;
		}
		String text = urlarray.trim();
		if (!text.startsWith("[")) {
			return index == 0 ? text : null;
		}
		try {
			JSONArray array = JSONArray.parseArray(text);
			if (index < array.size()) {
				String url = array.getString(index);
				return OtherUtils.isEmpty(url) ? null : url;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The DownloadState value a button shows for the app: the record's state (FINISHED turns
	 * INSTALLED once the package is on the device); without a record INIT, or INSTALLED / UPDATA for
	 * an installed app.
	 */
	public static int getShowState(VqsAppInfo appinfo, DownloadInfo info) {
		if (info != null) {
			if (info.getStatevalue() == DownloadState.FINISHED.value() && OtherUtils.isNotEmpty(info.getPackagename())
					&& AppUtils.isPkgInstalled(info.getPackagename(), x.app())) {
				return DownloadState.INSTALLED.value();
			}
			return info.getStatevalue();
		}
		if (appinfo != null && OtherUtils.isNotEmpty(appinfo.getPackName()) && AppUtils.isPkgInstalled(appinfo.getPackName(), x.app())) {
			if (OtherUtils.isUpdata(appinfo, x.app())) {
				return DownloadState.UPDATA.value();
			}
			return DownloadState.INSTALLED.value();
		}
		return DownloadState.INIT.value();
	}
}
