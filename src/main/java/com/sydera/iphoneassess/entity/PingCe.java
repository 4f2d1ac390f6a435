/*
 * Holds nine text fields of one item: newsid, catid, title, icon, views, updatetime,
 * bianjidianping, bianjipingfen and relation_game. Each starts null, and setters store values
 * unchanged.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class PingCe implements Serializable {

	private String newsid;
	private String catid;
	private String title;
	private String icon;
	/**
	 * views is text even when it holds digits; parse it before comparing, since string order puts
	 * "10" before "9".
	 */
	private String views;
	/**
	 * updatetime is also plain text; no date format is parsed or checked here.
	 */
	private String updatetime;
	private String bianjidianping;
	private String bianjipingfen;
	/**
	 * relation_game is one String, not a list or an object.
	 */
	private String relation_game;

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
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

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getBianjidianping() {
		return bianjidianping;
	}

	public void setBianjidianping(String bianjidianping) {
		this.bianjidianping = bianjidianping;
	}

	public String getBianjipingfen() {
		return bianjipingfen;
	}

	public void setBianjipingfen(String bianjipingfen) {
		this.bianjipingfen = bianjipingfen;
	}

	public String getRelation_game() {
		return relation_game;
	}

	public void setRelation_game(String relation_game) {
		this.relation_game = relation_game;
	}
}
