/*
 * Asks the server for the newest build of this package. When its version number exceeds the
 * running one, it either downloads the build at once or asks first, depending on two stored
 * settings. The data object from the reply flows into download, which wraps it as a VqsAppInfo for
 * DownloadManager. A failed request is ignored.
 */
package com.sydera.iphoneassess.util;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.download.DownloadManager;
import com.sydera.iphoneassess.callback.HttpCallBack;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 本应用的升级检查: 服务器的版本号高于Constant.VERSION_CODE时, 开着"WiFi下零流量升级"直接用下载管理下载新版,
 * 否则开着"应用升级提醒"时提示升级, 确定后下载
 */
public class UpdateUtil {

	/**
	 * @param type "0" 自动检查(没有新版本时不提示)
	 */
	public static void UpdateVqs(final Activity activity, final String type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("package", activity.getPackageName());
		HttpUtil.Get(Constant.VQS_UPDATE_URL, map, new HttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject jo = JSON.parseObject(result);
				JSONObject data = jo.getJSONObject("data");
				if ("0".equals(jo.getString("error")) && data != null
						&& data.getIntValue("version") > Integer.parseInt(Constant.VERSION_CODE)) {
					if (SharedPreferencesUtils.getBooleanDate("system_set_item_zero_flow_upgrade_type")) {
						download(activity, data);
					} else if (SharedPreferencesUtils.getBooleanDate("system_set_item_app_upgrade_prompt_type")) {
						showUpdateDialog(activity, data);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}
		});
	}

	private static void showUpdateDialog(final Activity activity, final JSONObject data) {
		// The reply can arrive after the screen has closed, and a dialog cannot be shown on a
		// finishing Activity.
		if (activity.isFinishing()) {
			return;
		}
		// versionName and content are each added only when present, with the content on a new
		// line.
		String content = "发现新版本" + (OtherUtils.isNotEmpty(data.getString("versionName")) ? data.getString("versionName") : "")
				+ (OtherUtils.isNotEmpty(data.getString("content")) ? "\n" + data.getString("content") : "");
		DialogUtils.generalShow(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download(activity, data);
			}
		}, null, "升级", "取消", content, false, true);
	}

	private static void download(Activity activity, JSONObject data) {
		VqsAppInfo app = new VqsAppInfo();
		// The package name is used as both the app id and the package name.
		app.setAppID(activity.getPackageName());
		app.setTitle(data.getString("title"));
		app.setIcon(data.getString("icon"));
		app.setPackName(activity.getPackageName());
		app.setDownUrl(data.getString("url"));
		app.setShowFileSize(data.getString("size"));
		DownloadManager.getInstance().DownloadVqsInfo(app, null);
		ToastUtil.showToast(activity, "正在下载新版本");
	}
}
