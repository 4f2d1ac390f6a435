/*
 * Holds three text values of an app, an id, a name and a package name, each null until its setter
 * is called; setters store what they are given and check nothing.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class AppInfo implements Serializable {

	private String appId;
	private String appName;
	private String pkgName;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
}
