/*
 * Wraps one url string; the no-argument constructor leaves it null.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class Image implements Serializable {

	private String url;

	public Image() {
	}

	public Image(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
