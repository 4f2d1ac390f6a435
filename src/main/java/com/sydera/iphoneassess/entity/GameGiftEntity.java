/*
 * Holds one entry as thirteen text fields: haoid, haoname, gameid, game_icon, content,
 * instruction, endtime, amount, remain, total, get, remark and murl. Every field is a String that
 * starts null, and setters copy the reference without checking it, so an entry may be only partly
 * filled.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class GameGiftEntity implements Serializable {

	private String haoid;
	private String haoname;
	private String gameid;
	private String game_icon;
	private String content;
	private String instruction;
	/**
	 * endtime is plain text; no date format is parsed or checked here.
	 */
	private String endtime;
	/**
	 * amount, remain, total and get are Strings, so any arithmetic on them needs parsing first;
	 * Integer.parseInt throws NumberFormatException on null or non-digit text, and string order
	 * puts "10" before "9".
	 */
	private String amount;
	private String remain;
	private String total;
	/**
	 * The field named get gives the accessors the names getGet and setGet.
	 */
	private String get;
	private String remark;
	private String murl;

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

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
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

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRemain() {
		return remain;
	}

	public void setRemain(String remain) {
		this.remain = remain;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getGet() {
		return get;
	}

	public void setGet(String get) {
		this.get = get;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMurl() {
		return murl;
	}

	public void setMurl(String murl) {
		this.murl = murl;
	}
}
