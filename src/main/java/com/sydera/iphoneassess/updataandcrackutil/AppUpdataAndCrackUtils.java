/*
 * Collects the package names of installed user apps, posts them to the server, and stores the
 * server's update and crack lists in shared preferences after filtering them against what is
 * really installed. store writes the two JSON lists and the two counts together, so the counts
 * match the stored lists at save time. Readers use getUpdataList and getCrackList, which filter
 * the saved lists again, so apps removed or updated since the check drop out without a new
 * request.
 */
package com.sydera.iphoneassess.updataandcrackutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 升级与破解检测: 把本机安装的(非系统)应用包名发给服务器, 保存服务器有新版本的应用和有破解版的应用
 * ("updataInfo"/"crackInfo", JSON数组) 及其个数("updataCount"/"crackCount", 管理页的红点)
 */
public class AppUpdataAndCrackUtils {
	public static final String UPDATA_INFO = "updataInfo";
	public static final String CRACK_INFO = "crackInfo";
	public static final String UPDATA_COUNT = "updataCount";
	public static final String CRACK_COUNT = "crackCount";

	/**
	 * 检测结束(成功或失败)时在主线程回调
	 */
	public interface OnCheckListener {
		void onChecked(boolean success);
	}

	public static void saveInfoToShareP(Context context) {
		saveInfoToShareP(context, null);
	}

	public static void saveInfoToShareP(final Context context, final OnCheckListener listener) {
		// Only the application context is captured by the callback below; when it is null the
		// given context is used.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String packNames = getInstalledPackNames(appContext);
		// With no user apps, empty lists are stored (counts 0) and success is reported at once,
		// with no request sent.
		if (packNames.length() == 0) {
			store(appContext, new ArrayList<VqsAppInfo>(), new ArrayList<VqsAppInfo>());
			if (listener != null) {
				listener.onChecked(true);
			}
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("packnames", packNames);
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		HttpUtil.Post(Constant.APP_UPDATA_CRACK, map, new Callback.CommonCallback<String>() {
			// Starts false and is set only when the reply has error 0 and store has run; onError
			// and onCancelled leave it false and the previously stored lists untouched.
			boolean success = false;

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jo = JSON.parseObject(result);
					if (jo.getIntValue("error") == 0) {
						JSONObject data = jo.getJSONObject("data");
						List<VqsAppInfo> updata = parse(data.getString("update"));
						List<VqsAppInfo> crack = parse(data.getString("crack"));
						store(appContext, updata, crack);
						success = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Runs once per request after success, error or cancel, passing on the result of
				// onSuccess.
				if (listener != null) {
					listener.onChecked(success);
				}
			}
		});
	}

	/**
	 * 本机安装的非系统应用的包名, 以逗号分隔
	 */
	static String getInstalledPackNames(Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
				// Skips system apps; a package whose applicationInfo is null is still included.
				if (info.applicationInfo != null
						&& (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					continue;
				}
				if (info.packageName.equals(context.getPackageName())) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(info.packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Never returns null: null or empty text and a null parse result both give an empty list.
	 */
	private static List<VqsAppInfo> parse(String array) {
		if (OtherUtils.isEmpty(array)) {
			return new ArrayList<VqsAppInfo>();
		}
		List<VqsAppInfo> list = JSON.parseArray(array, VqsAppInfo.class);
		return list == null ? new ArrayList<VqsAppInfo>() : list;
	}

	/**
	 * 只保存仍安装着的应用; 升级列表只留新版本比本机版本新的
	 */
	private static void store(Context context, List<VqsAppInfo> updata, List<VqsAppInfo> crack) {
		List<VqsAppInfo> updataList = filterUpdata(context, updata);
		List<VqsAppInfo> crackList = filterInstalled(context, crack);
		SharedPreferencesUtils.setStringDate(UPDATA_INFO, JSON.toJSONString(updataList));
		SharedPreferencesUtils.setStringDate(CRACK_INFO, JSON.toJSONString(crackList));
		SharedPreferencesUtils.setIntDate(UPDATA_COUNT, updataList.size());
		SharedPreferencesUtils.setIntDate(CRACK_COUNT, crackList.size());
	}

	static List<VqsAppInfo> filterUpdata(Context context, List<VqsAppInfo> list) {
		List<VqsAppInfo> out = new ArrayList<VqsAppInfo>();
		for (VqsAppInfo info : list) {
			if (OtherUtils.isUpdata(info, context)) {
				out.add(info);
			}
		}
		return out;
	}

	static List<VqsAppInfo> filterInstalled(Context context, List<VqsAppInfo> list) {
		List<VqsAppInfo> out = new ArrayList<VqsAppInfo>();
		PackageManager pm = context.getPackageManager();
		for (VqsAppInfo info : list) {
			try {
				// Entries without a package name are dropped, as are those the package manager no
				// longer knows.
				if (OtherUtils.isNotEmpty(info.getPackName())) {
					pm.getPackageInfo(info.getPackName(), 0);
					out.add(info);
				}
			} catch (PackageManager.NameNotFoundException e) {
				// not installed any more
			}
		}
		return out;
	}

	/**
	 * 是否已保存过检测结果
	 */
	public static boolean hasChecked() {
		// store writes "[]" even for empty lists, so this is true after any completed store,
		// including the no-apps case.
		return OtherUtils.isNotEmpty(SharedPreferencesUtils.getStringDate(UPDATA_INFO));
	}

	/**
	 * 保存的升级列表里仍需升级的应用
	 */
	public static List<VqsAppInfo> getUpdataList(Context context) {
		// The counts in preferences are not recomputed by these reads.
		return filterUpdata(context, parse(SharedPreferencesUtils.getStringDate(UPDATA_INFO)));
	}

	/**
	 * 保存的破解列表里仍安装着的应用
	 */
	public static List<VqsAppInfo> getCrackList(Context context) {
		return filterInstalled(context, parse(SharedPreferencesUtils.getStringDate(CRACK_INFO)));
	}
}
