package com.virtual;

import android.content.Context;

import com.lody.virtual.client.core.VirtualCore;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's calls into the virtual environment: install an APK into it, list, find, uninstall and launch its apps.
 */
public class VertualUtils {

	/** Installs the APK at path into the virtual environment; false when it could not be installed. */
	public static boolean installapp(String path, int flags) {
		return VirtualCore.get().installPackage(path, flags);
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
