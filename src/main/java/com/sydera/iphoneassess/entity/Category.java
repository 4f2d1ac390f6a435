/*
 * Holds a category's id, title, icon and num as text, plus a list of position_data tags; every
 * field starts null and setters store values unchanged.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

	private String id;
	private String title;
	private String icon;
	private String num;
	private List<position_data> tags;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show in this object;
	 * it is null if never set.
	 */
	public List<position_data> getTags() {
		return tags;
	}

	public void setTags(List<position_data> tags) {
		this.tags = tags;
	}
}
