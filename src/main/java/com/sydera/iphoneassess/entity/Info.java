/*
 * Holds an id and an icon as text, both null until their setters are called.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class Info implements Serializable {

	private String id;
	private String icon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
