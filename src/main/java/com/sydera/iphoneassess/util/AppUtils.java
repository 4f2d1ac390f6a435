/*
 * Static helpers around installed apps: opening a downloaded game through LoadActivity, handing an
 * APK to Install, launching apps, checking whether a package is installed, hashing and Base64
 * encoding of strings, and listing user-installed apps. getUserPackages is the shared filter
 * behind both listing methods, and queryPackageSize fills in the size of one InstalledAppInfo from
 * getSysAllAppInfo per call, re-sorting the shared list each time.
 */
package com.sydera.iphoneassess.util;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.storage.StorageManager;
import android.util.Base64;

import com.sydera.download.DownloadInfo;
import com.sydera.iphoneassess.activity.LoadActivity;
import com.sydera.iphoneassess.appuninstalls.InstalledAppInfo;

import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 应用相关: 安装、启动、查询本机应用, 设备标识的加密
 */
public class AppUtils {

	/**
	 * 在虚拟空间中打开游戏(LoadActivity负责装入虚拟空间并启动)
	 */
	public static void OpenVertualApp(Context context, DownloadInfo info) {
		Intent intent = new Intent(context, LoadActivity.class);
		intent.putExtra("downapp", info);
		intent.putExtra("pkg", info.getPackagename());
		intent.putExtra("appid", info.getLabel());
		intent.putExtra("pic_open", info.getPic_open());
		// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK,
		// otherwise Android throws.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 安装下载好的APK(交给Install: 系统安装界面, 或按设置以root静默安装)
	 *
	 * @param isPojie 破解版的下载; 安装方式相同
	 */
	public static void installNot(Context context, DownloadInfo info, boolean isPojie) {
		// A null info or missing path returns silently; only a recorded path whose file is gone
		// shows a toast.
		if (info == null || OtherUtils.isEmpty(info.getFileSavePath())) {
			return;
		}
		if (!new File(info.getFileSavePath()).exists()) {
			ToastUtil.showToast(context, "安装包不存在，请重新下载");
			return;
		}
		Install.installApk(context, info.getFileSavePath());
	}

	/**
	 * 打开已安装的应用
	 */
	public static void startAPP(String packageName) {
		// Uses the application context from xUtils, which is why NEW_TASK is always added below.
		Context context = x.app();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity.
		if (intent == null) {
			ToastUtil.showToast(context, "无法打开该应用");
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isAppInstall(PackageManager pm, String packageName) {
		// A null or empty name counts as not installed without asking the package manager.
		if (OtherUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isPkgInstalled(String packageName, Context context) {
		return isAppInstall(context.getPackageManager(), packageName);
	}

	public static boolean isRoot() {
		return ShellCmdUtils.isRoot();
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * 设备标识的摘要(MD5)
	 */
	public static String encryptData(String data) {
		// null is hashed as the empty string.
		return MD5.md5sum(data == null ? "" : data);
	}

	/**
	 * 传给服务器前的编码(Base64)
	 */
	public static String encrypt(String data) {
		try {
			// NO_WRAP keeps the output on one line, for example "abc" becomes "YWJj"; any failure
			// gives the empty string.
			return Base64.encodeToString((data == null ? "" : data).getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 用户自己安装的应用(不含系统应用和本应用)
	 */
	private static List<PackageInfo> getUserPackages(Context context) {
		List<PackageInfo> result = new ArrayList<PackageInfo>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// Packages without applicationInfo are dropped too, which getSysAllAppInfo relies on
			// when it reads applicationInfo.
			if (info.applicationInfo == null
					|| (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| context.getPackageName().equals(info.packageName)) {
				continue;
			}
			result.add(info);
		}
		return result;
	}

	/**
	 * 用户安装的应用的包名, 以逗号分隔
	 */
	public static String getSysAllpackages(Context context) {
		StringBuilder sb = new StringBuilder();
		for (PackageInfo info : getUserPackages(context)) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(info.packageName);
		}
		return sb.toString();
	}

	/**
	 * 用户安装的应用(名称、图标、安装时间; 大小由queryPackageSize补上)
	 */
	public static List<InstalledAppInfo> getSysAllAppInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		List<InstalledAppInfo> result = new ArrayList<InstalledAppInfo>();
		for (PackageInfo info : getUserPackages(context)) {
			InstalledAppInfo app = new InstalledAppInfo();
			app.setPackageName(info.packageName);
			app.setAppName(String.valueOf(info.applicationInfo.loadLabel(pm)));
			app.setIcon(info.applicationInfo.loadIcon(pm));
			// Milliseconds since the epoch.
			app.setInstallTime(info.firstInstallTime);
			result.add(app);
		}
		return result;
	}

	/**
	 * 查出应用占用的空间(代码+数据+缓存, 查不到时为安装包大小)写入info, 按大小从大到小重排list,
	 * 再通知handler刷新(消息0)
	 */
	public static void queryPackageSize(InstalledAppInfo info, String packageName, Context context,
			List<InstalledAppInfo> list, Handler handler) throws Exception {
		long size = 0;
		// StorageStatsManager exists from API 26; it can throw without usage access, and size then
		// stays 0.
		if (Build.VERSION.SDK_INT >= 26) {
			try {
				StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
				StorageStats stats = ssm.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName,
						Process.myUserHandle());
				size = stats.getAppBytes() + stats.getDataBytes() + stats.getCacheBytes();
			} catch (Exception e) {
				// 没有查询权限
			}
		}
		// Also taken when the stats report 0; getApplicationInfo throws NameNotFoundException for
		// a package that is gone, which leaves through the throws clause before the handler is
		// told.
		if (size <= 0) {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
			if (appInfo.sourceDir != null) {
				size = new File(appInfo.sourceDir).length();
			}
		}
		info.setSize(size);
		if (list != null) {
			// Locking the list only helps callers that lock the same list object while reading or
			// changing it.
			synchronized (list) {
				Collections.sort(list, new Comparator<InstalledAppInfo>() {
					@Override
					public int compare(InstalledAppInfo a, InstalledAppInfo b) {
						// Descending by size: 5, 20, 10 sort to 20, 10, 5.
						return Long.compare(b.getSize(), a.getSize());
					}
				});
			}
		}
		// Sends what 0 after every package, so a screen sizing many apps gets one refresh per app.
		HandlerUtils.sendEmpty(handler, 0);
	}
}
