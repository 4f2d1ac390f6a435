/*
 * Carries one installed app's package name, label, icon, size in bytes and install time for a row
 * of InstalledAppAdapter. The icon is transient, so a deserialized copy has a null icon and its
 * row shows the default icon. A size or install time of 0 leaves that row text empty.
 */
package com.sydera.iphoneassess.appuninstalls;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class InstalledAppInfo implements Serializable {

	private String packageName;
	private String appName;
	/** Not serialized: a Drawable cannot be. */
	private transient Drawable icon;
	/** Bytes: code + data + cache, filled by AppUtils.queryPackageSize. */
	private long size;
	/** First install time, ms. */
	private long installTime;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getInstallTime() {
		return installTime;
	}

	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}
}
