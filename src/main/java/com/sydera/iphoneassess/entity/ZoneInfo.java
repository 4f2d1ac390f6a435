/*
 * Serializable bean of five text fields for one hub: id, name, image, card_num and today_count.
 * Each starts null, and setters store values as given.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class ZoneInfo implements Serializable {

	private String id;
	private String hub_name;
	private String hub_img;
	private String card_num;
	/**
	 * A count held as text; numeric use needs parsing, which fails on null or non-digit text.
	 */
	private String today_count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHub_name() {
		return hub_name;
	}

	public void setHub_name(String hub_name) {
		this.hub_name = hub_name;
	}

	public String getHub_img() {
		return hub_img;
	}

	public void setHub_img(String hub_img) {
		this.hub_img = hub_img;
	}

	public String getCard_num() {
		return card_num;
	}

	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}

	public String getToday_count() {
		return today_count;
	}

	public void setToday_count(String today_count) {
		this.today_count = today_count;
	}
}
