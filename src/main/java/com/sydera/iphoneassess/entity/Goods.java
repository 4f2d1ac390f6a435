/*
 * Holds a nickname, an avatar, a goods_name and a get_time as text, each null until its setter is
 * called.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class Goods implements Serializable {

	private String nickname;
	private String avatar;
	private String goods_name;
	/**
	 * get_time is a String; no time format is parsed or checked here.
	 */
	private String get_time;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGet_time() {
		return get_time;
	}

	public void setGet_time(String get_time) {
		this.get_time = get_time;
	}
}
