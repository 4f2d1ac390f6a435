/*
 * Holds eight text fields of one search result: id, apkid, name, logo_url, down_url,
 * download_times, single_word and size. Each starts null and is stored unchanged.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class Search360Info implements Serializable {

	private String id;
	private String apkid;
	private String name;
	private String logo_url;
	private String down_url;
	/**
	 * download_times and size are Strings, so sorting them as text puts "100" before "20"; parse
	 * them to numbers before ordering.
	 */
	private String download_times;
	private String single_word;
	private String size;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public String getDownload_times() {
		return download_times;
	}

	public void setDownload_times(String download_times) {
		this.download_times = download_times;
	}

	public String getSingle_word() {
		return single_word;
	}

	public void setSingle_word(String single_word) {
		this.single_word = single_word;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
