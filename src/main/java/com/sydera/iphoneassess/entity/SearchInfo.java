/*
 * Holds one tagname string, null until setTagname is called.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class SearchInfo implements Serializable {

	private String tagname;

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
}
