package com.sydera.iphoneassess.tencent;

import com.alibaba.fastjson.JSONObject;
import com.sydera.download.DownloadInfo;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.tencent.assistant.supersdk.APISDK;

/**
 * Reports to the Tencent app SDK what happens to its apps here: a list shown, each app listed, an app clicked,
 * its details opened, its download button pressed, the download finished, the install started and finished.
 * Each report is an event number with a JSON of the app (appId, pkgName, channelId, and what the event adds).
 */
public class TencentUtil {

	public static final int PAGE_SHOW = 1;
	public static final int LIST_APP_SHOW = 2;
	public static final int PAGE_CLICK = 3;
	public static final int DETAIL_SHOW = 4;
	public static final int BUTTON_CLICK = 5;
	public static final int DOWN_FINISH = 6;
	public static final int INSTALL_START = 7;
	public static final int INSTALL_FINISH = 8;

	/** A page holding Tencent apps was shown. */
	public static void pageShowPost() {
		report(PAGE_SHOW, new JSONObject());
	}

	/** One Tencent app was listed on the page. */
	public static void listAppPost(TencentInfo info) {
		JSONObject jo = app(info.getAppId(), info.getPkgName(), info.getChannelId());
		jo.put("recommendId", info.getRecommendId());
		report(LIST_APP_SHOW, jo);
	}

	public static void pageClickPost(VqsAppInfo info) {
		report(PAGE_CLICK, app(info));
	}

	public static void detailAppPost(VqsAppInfo info) {
		report(DETAIL_SHOW, app(info));
	}

	public static void listBtnClickPost(VqsAppInfo info) {
		report(BUTTON_CLICK, app(info));
	}

	/** The download finished after costTime milliseconds. */
	public static void downFinish(DownloadInfo info, long costTime) {
		JSONObject jo = app(info.getLabel(), info.getPackagename(), null);
		jo.put("url", info.getUrl());
		jo.put("costTime", costTime);
		report(DOWN_FINISH, jo);
	}

	public static void installStart(VqsAppInfo info) {
		report(INSTALL_START, app(info));
	}

	public static void installFinish(DownloadInfo info) {
		report(INSTALL_FINISH, app(info.getLabel(), info.getPackagename(), null));
	}

	private static JSONObject app(VqsAppInfo info) {
		return app(info.getAppID(), info.getPackName(), info.getChannelId());
	}

	private static JSONObject app(String appId, String pkgName, String channelId) {
		JSONObject jo = new JSONObject();
		jo.put("appId", appId);
		jo.put("pkgName", pkgName);
		jo.put("channelId", channelId);
		return jo;
	}

	private static void report(int event, JSONObject jo) {
		APISDK.getInstance().dataReporter().report(event, jo.toJSONString());
	}
}
