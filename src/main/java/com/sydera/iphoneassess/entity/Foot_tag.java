/*
 * Holds a tag's id and name as text.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class Foot_tag implements Serializable {

	private String id;
	private String name;

	public Foot_tag() {
	}

	/**
	 * Sets only the name; id stays null until setId is called.
	 */
	public Foot_tag(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
