/*
 * Serializable bean of text fields for one user entry. Every field starts null, and each setter
 * stores its argument unchanged, with no checks or conversion.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class UserGuan implements Serializable {

	private String userid;
	/**
	 * Kept separate from userid, so one object can carry two user ids; nothing here links or
	 * compares them.
	 */
	private String otherUserId;
	private String nickname;
	private String avatar;
	private String gender;
	/**
	 * Text, not a boolean, so any test on it must compare strings; a value that was never set is
	 * null.
	 */
	private String is_attention;
	private String collectionGames;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getOtherUserId() {
		return otherUserId;
	}

	public void setOtherUserId(String otherUserId) {
		this.otherUserId = otherUserId;
	}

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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIs_attention() {
		return is_attention;
	}

	public void setIs_attention(String is_attention) {
		this.is_attention = is_attention;
	}

	public String getCollectionGames() {
		return collectionGames;
	}

	public void setCollectionGames(String collectionGames) {
		this.collectionGames = collectionGames;
	}
}
