package com.virtual;

import android.content.Context;

import com.lody.virtual.client.core.VirtualCore;
import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's calls into the virtual environment: install an APK into it, list, find, uninstall and launch its apps.
 */
public class VertualUtils {

	/**
	 * Installs the APK at path into the virtual environment; false when it could not be installed. The
	 * download record of the file names its package and title, for a file the engine cannot read.
	 */
	public static boolean installapp(String path, int flags) {
		String packageName = null, label = null;
		for (DownloadInfo info : DownloadManager.getInstance().getDownloadlist()) {
			if (info.getFileSavePath() != null && new File(info.getFileSavePath()).equals(new File(path))) {
				packageName = info.getPackagename();
				label = info.getFileName();
			}
		}
		return VirtualCore.get().installPackage(path, flags, packageName, label);
	}

	public static boolean launchApp(String packageName, int userId) {
		return VirtualCore.get().launchApp(packageName, userId);
	}

	public static boolean isAppInstalled(String packageName) {
		return VirtualCore.get().isAppInstalled(packageName);
	}

	public static boolean uninstallApp(String packageName) {
		return VirtualCore.get().uninstallPackage(packageName);
	}

	/** Every app installed in the virtual environment, in install order. */
	public static List<AppModel> findAllApps(Context context) {
		List<AppModel> models = new ArrayList<AppModel>();
		for (VirtualCore.InstalledApp app : VirtualCore.get().getInstalledApps()) {
			models.add(new AppModel(app.packageName, app.label, app.icon));
		}
		return models;
	}

	/** The installed app with this package name, or null. */
	public static AppModel findApp(Context context, String packageName) {
		VirtualCore.InstalledApp app = VirtualCore.get().getInstalledApp(packageName);
		if (app == null) {
			return null;
		}
		return new AppModel(app.packageName, app.label, app.icon);
	}
}
