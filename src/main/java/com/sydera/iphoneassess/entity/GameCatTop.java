/*
 * Holds a title, an icon and an android_sign as text, all null until set.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class GameCatTop implements Serializable {

	private String title;
	private String icon;
	/**
	 * android_sign is stored as given; nothing here checks its form.
	 */
	private String android_sign;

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

	public String getAndroid_sign() {
		return android_sign;
	}

	public void setAndroid_sign(String android_sign) {
		this.android_sign = android_sign;
	}
}
