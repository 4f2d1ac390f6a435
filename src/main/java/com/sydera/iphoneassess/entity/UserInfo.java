/*
 * Serializable bean of one user's profile, counters and account values, all held as Strings.
 * Fields start null, and each setter stores what it is given without checks or conversion. No
 * serialVersionUID is declared, so the JVM derives one from the class members; adding or renaming
 * a field stops older serialized copies from reading back.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private String userid;
	private String nickname;
	private String avatar;
	private String gender;
	private String sign;
	private String honor;
	/**
	 * amount and point are text, so arithmetic needs parsing first; Integer.parseInt throws
	 * NumberFormatException on null or non-numeric text.
	 */
	private String amount;
	private String point;
	private String backpic;
	private String card_num;
	/**
	 * Counts are held as text, so an increment means parse, add and format back, e.g. "12" becomes
	 * "13".
	 */
	private String fansCount;
	private String attentionCount;
	/**
	 * Same String form as UserGuan's is_attention, so a value can be copied between the two beans
	 * directly.
	 */
	private String is_attention;
	private String collectionGames;
	/**
	 * crc, bind_token and system_lock_jianchi are stored exactly as received; this class neither
	 * computes nor checks them.
	 */
	private String crc;
	private String bind_token;
	private String system_lock_jianchi;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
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

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getHonor() {
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getBackpic() {
		return backpic;
	}

	public void setBackpic(String backpic) {
		this.backpic = backpic;
	}

	public String getCard_num() {
		return card_num;
	}

	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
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

	public String getCrc() {
		return crc;
	}

	public void setCrc(String crc) {
		this.crc = crc;
	}

	public String getBind_token() {
		return bind_token;
	}

	public void setBind_token(String bind_token) {
		this.bind_token = bind_token;
	}

	public String getSystem_lock_jianchi() {
		return system_lock_jianchi;
	}

	public void setSystem_lock_jianchi(String system_lock_jianchi) {
		this.system_lock_jianchi = system_lock_jianchi;
	}
}
