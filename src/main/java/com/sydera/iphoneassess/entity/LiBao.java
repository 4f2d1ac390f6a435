/*
 * Holds seven text fields: haoid, haoname, game_icon, content, endtime, exchangeCode and isGift.
 * All start null and are stored as given.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class LiBao implements Serializable {

	private String haoid;
	private String haoname;
	private String game_icon;
	private String content;
	private String endtime;
	private String exchangeCode;
	/**
	 * isGift is a String rather than a boolean, so any test on it compares text, and a null value
	 * must be handled before methods are called on it.
	 */
	private String isGift;

	public String getHaoid() {
		return haoid;
	}

	public void setHaoid(String haoid) {
		this.haoid = haoid;
	}

	public String getHaoname() {
		return haoname;
	}

	public void setHaoname(String haoname) {
		this.haoname = haoname;
	}

	public String getGame_icon() {
		return game_icon;
	}

	public void setGame_icon(String game_icon) {
		this.game_icon = game_icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	public String getIsGift() {
		return isGift;
	}

	public void setIsGift(String isGift) {
		this.isGift = isGift;
	}
}
