/*
 * Serializable bean of six text fields describing a position: id, title, second_title, pageType,
 * position and data_from. Each is null until set.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class position_info implements Serializable {

	private String id;
	private String title;
	private String second_title;
	private String pageType;
	/**
	 * A String, unlike VqsAppInfo's int us_position. Sorting by it as text puts "10" before "9",
	 * so numeric order needs parsing.
	 */
	private String position;
	private String data_from;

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

	public String getSecond_title() {
		return second_title;
	}

	public void setSecond_title(String second_title) {
		this.second_title = second_title;
	}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getData_from() {
		return data_from;
	}

	public void setData_from(String data_from) {
		this.data_from = data_from;
	}
}
