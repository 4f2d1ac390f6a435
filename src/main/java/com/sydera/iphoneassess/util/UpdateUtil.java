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
 * 本应用的升级检查: 服务器的版本号高于Constant.VERSION_CODE时提示升级, 确定后用下载管理下载新版
 */
public class UpdateUtil {

	/**
	 * @param type "0" 自动检查(没有新版本时不提示); 其他为手动检查(没有新版本时提示已是最新)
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
					showUpdateDialog(activity, data);
				} else if (!"0".equals(type)) {
					ToastUtil.showToast(activity, "已是最新版本");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (!"0".equals(type)) {
					ToastUtil.showToast(activity, "检查更新失败，请检查网络");
				}
			}
		});
	}

	private static void showUpdateDialog(final Activity activity, final JSONObject data) {
		if (activity.isFinishing()) {
			return;
		}
		String content = "发现新版本" + (OtherUtils.isNotEmpty(data.getString("versionName")) ? data.getString("versionName") : "")
				+ (OtherUtils.isNotEmpty(data.getString("content")) ? "\n" + data.getString("content") : "");
		DialogUtils.generalShow(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VqsAppInfo app = new VqsAppInfo();
				app.setAppID(activity.getPackageName());
				app.setTitle(data.getString("title"));
				app.setIcon(data.getString("icon"));
				app.setPackName(activity.getPackageName());
				app.setDownUrl(data.getString("url"));
				app.setShowFileSize(data.getString("size"));
				DownloadManager.getInstance().DownloadVqsInfo(app, null);
				ToastUtil.showToast(activity, "正在下载新版本");
			}
		}, null, "升级", "取消", content, false, true);
	}
}
