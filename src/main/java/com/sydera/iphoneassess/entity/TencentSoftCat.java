/*
 * Serializable holder pairing a category name with a list of Foot_tag entries; the list is stored
 * and returned as the same reference.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;
import java.util.List;

public class TencentSoftCat implements Serializable {

	private String categoryName;
	private List<Foot_tag> tagList;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<Foot_tag> getTagList() {
		return tagList;
	}

	public void setTagList(List<Foot_tag> tagList) {
		this.tagList = tagList;
	}
}
