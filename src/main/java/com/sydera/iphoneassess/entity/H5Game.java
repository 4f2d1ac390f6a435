package com.sydera.iphoneassess.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Groups a type and a title with a list of H5GameInfo entries.
 */
public class H5Game implements Serializable {

	private String type;
	private String title;
	private List<H5GameInfo> list;

	/**
	 * Leaves all three fields null.
	 */
	public H5Game() {
	}

	/**
	 * Stores the given list itself, not a copy, so later changes to that list show through
	 * getList.
	 */
	public H5Game(String type, String title, List<H5GameInfo> list) {
		this.type = type;
		this.title = title;
		this.list = list;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<H5GameInfo> getList() {
		return list;
	}

	public void setList(List<H5GameInfo> list) {
		this.list = list;
	}
}
