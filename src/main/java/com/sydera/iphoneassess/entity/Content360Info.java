/*
 * Holds seven text fields of one entry: apkid, name, brief, corp, size, trumb and version_name.
 * Each starts null, and setters store values unchanged.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class Content360Info implements Serializable {

	private String apkid;
	private String name;
	private String brief;
	private String corp;
	/**
	 * size is kept as a String, so any sum or comparison needs it parsed first, and parsing fails
	 * on null or non-digit text.
	 */
	private String size;
	private String trumb;
	private String version_name;

	public String getApkid() {
		return apkid;
	}

	public void setApkid(String apkid) {
		this.apkid = apkid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getCorp() {
		return corp;
	}

	public void setCorp(String corp) {
		this.corp = corp;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTrumb() {
		return trumb;
	}

	public void setTrumb(String trumb) {
		this.trumb = trumb;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}
}
