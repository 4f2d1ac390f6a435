/*
 * Holds five text values of one entry: appID, title, icon, briefContent and youxidizhi, each null
 * until set.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets an H5Game that holds these entries in its list be serialized
 * along with them.
 */
public class H5GameInfo implements Serializable {

	private String appID;
	private String title;
	private String icon;
	private String briefContent;
	private String youxidizhi;

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBriefContent() {
		return briefContent;
	}

	public void setBriefContent(String briefContent) {
		this.briefContent = briefContent;
	}

	public String getYouxidizhi() {
		return youxidizhi;
	}

	public void setYouxidizhi(String youxidizhi) {
		this.youxidizhi = youxidizhi;
	}
}
