/*
 * Serializable holder for one app's fields as received from the Tencent source, every value kept
 * as a string. BaseUtil converts it into VqsAppInfo or position_data for display and download, and
 * TencentUtil reads its appId, pkgName, channelId and recommendId when reporting that the app was
 * listed.
 */
package com.sydera.iphoneassess.tencent;

import java.io.Serializable;

public class TencentInfo implements Serializable {

	/**
	 * Copied into both appID and apkid when converted to VqsAppInfo or position_data.
	 */
	private String appId;
	private String appName;
	private String pkgName;
	private String versionCode;
	private String versionName;
	private String iconUrl;
	/**
	 * Becomes downUrl and, wrapped as a one-element JSON array string, downUrl_arr.
	 */
	private String apkUrl;
	private String apkMd5;
	/**
	 * A byte count held as text; BaseUtil.toMB turns it into a size such as "12.3M" and keeps it
	 * unchanged when it is not a whole number.
	 */
	private String fileSize;
	private String downloadCount;
	private String description;
	private String authorName;
	private String categoryName;
	/**
	 * Copied into VqsAppInfo by changeTencent2vqs so later SDK reports for that app can send it;
	 * changeTencent2postion_data does not copy it.
	 */
	private String channelId;
	/**
	 * Sent only with the list-shown report.
	 */
	private String recommendId;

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

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getApkMd5() {
		return apkMd5;
	}

	public void setApkMd5(String apkMd5) {
		this.apkMd5 = apkMd5;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(String recommendId) {
		this.recommendId = recommendId;
	}
}
