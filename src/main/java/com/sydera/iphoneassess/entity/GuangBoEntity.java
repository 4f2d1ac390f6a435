/*
 * Holds an id, a content string and a content_url, all text and null until set; nothing here
 * checks that content_url is well formed.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class GuangBoEntity implements Serializable {

	private String id;
	private String content;
	private String content_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
}
