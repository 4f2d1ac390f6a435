package com.sydera.download;

import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * Download statistics sent to the server.
 */
public class Statistic {

	/**
	 * Reports a download started from a list that sets us_page. type is the action ("2": download),
	 * source where the app comes from ("0": own server, "1": other feed, "2": Wandoujia). The answer
	 * is not used.
	 */
	public static void searchStatistic(String appid, String title, String type, String source) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appid", appid);
		map.put("title", title);
		map.put("type", type);
		map.put("source", source);
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		HttpUtil.Post(Constant.DOWN_STATISTIC_URL, map, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
