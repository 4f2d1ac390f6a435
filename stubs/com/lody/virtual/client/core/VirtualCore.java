// Stand-in for the virtual-app engine (com.lody.virtual.client.core.VirtualCore): a plain registry of the apps
// installed into it from APK files (package name, label and icon read from the APK where Android can), kept in
// the host's SharedPreferences "virtual_core" (package name -> APK path). A file Android cannot read as an APK
// (the backend stand-in's downloads) is taken under the package name and label the caller hands in. A launch starts the app's launch intent
// when Android has one, and every launch is recorded.
package com.lody.virtual.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VirtualCore {

	/** One app installed into the engine. */
	public static class InstalledApp {
		public final String packageName;
		public final String apkPath;
		public final String label;
		public final Drawable icon;

		InstalledApp(String packageName, String apkPath, String label, Drawable icon) {
			this.packageName = packageName;
			this.apkPath = apkPath;
			this.label = label;
			this.icon = icon;
		}
	}

	private static final VirtualCore core = new VirtualCore();

	/** Package names launched, in order. */
	public final List<String> launched = Collections.synchronizedList(new ArrayList<String>());

	private final Map<String, InstalledApp> apps = new LinkedHashMap<String, InstalledApp>();
	private Context context;

	public static VirtualCore get() {
		return core;
	}

	/** Keeps the host context and reloads the apps installed before whose APK is still there. */
	public synchronized void startup(Context base) {
		context = base;
		apps.clear();
		Map<String, ?> saved = prefs().getAll();
		for (Map.Entry<String, ?> e : saved.entrySet()) {
			InstalledApp app = read(String.valueOf(e.getValue()), e.getKey(), labels().getString(e.getKey(), null));
			if (app != null) {
				apps.put(app.packageName, app);
			}
		}
	}

	/** Installs (or replaces) the app in the APK file; false when Android cannot read the file. */
	public synchronized boolean installPackage(String apkPath, int flags) {
		return installPackage(apkPath, flags, null, null);
	}

	/**
	 * Installs the app in the file; when Android cannot read the file, under the given package name
	 * and label (false without a package name).
	 */
	public synchronized boolean installPackage(String apkPath, int flags, String packageName, String label) {
		if (context == null || apkPath == null || !new File(apkPath).exists()) {
			return false;
		}
		InstalledApp app = read(apkPath, packageName, label);
		if (app == null) {
			return false;
		}
		apps.put(app.packageName, app);
		prefs().edit().putString(app.packageName, apkPath).apply();
		labels().edit().putString(app.packageName, app.label).apply();
		return true;
	}

	public synchronized boolean isAppInstalled(String packageName) {
		return packageName != null && apps.containsKey(packageName);
	}

	public synchronized boolean uninstallPackage(String packageName) {
		if (apps.remove(packageName) == null) {
			return false;
		}
		prefs().edit().remove(packageName).apply();
		labels().edit().remove(packageName).apply();
		return true;
	}

	public synchronized List<InstalledApp> getInstalledApps() {
		return new ArrayList<InstalledApp>(apps.values());
	}

	public synchronized InstalledApp getInstalledApp(String packageName) {
		return apps.get(packageName);
	}

	/** Records the launch and starts the app's launch intent if Android has one; true when started. */
	public boolean launchApp(String packageName, int userId) {
		launched.add(packageName);
		if (context == null || packageName == null) {
			return false;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("virtual_core", Context.MODE_PRIVATE);
	}

	private SharedPreferences labels() {
		return context.getSharedPreferences("virtual_core_labels", Context.MODE_PRIVATE);
	}

	private InstalledApp read(String apkPath, String packageName, String fallbackLabel) {
		if (!new File(apkPath).exists()) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null || info.packageName == null) {
			if (packageName == null || packageName.isEmpty()) {
				return null;
			}
			return new InstalledApp(packageName, apkPath, fallbackLabel != null ? fallbackLabel : packageName, pm.getDefaultActivityIcon());
		}
		String label = info.packageName;
		Drawable icon = null;
		ApplicationInfo ai = info.applicationInfo;
		if (ai != null) {
			ai.sourceDir = apkPath;
			ai.publicSourceDir = apkPath;
			try {
				label = String.valueOf(ai.loadLabel(pm));
				icon = ai.loadIcon(pm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (icon == null) {
			icon = pm.getDefaultActivityIcon();
		}
		return new InstalledApp(info.packageName, apkPath, label, icon);
	}
}
