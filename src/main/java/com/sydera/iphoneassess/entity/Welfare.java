/*
 * Serializable bean for one goods item and its exchange data: ids, name, picture and text, amount
 * and remain, type, end time, exchange code, password, a link and a list of image addresses. All
 * fields except img are Strings that start null. img is a List that is stored and returned by
 * reference.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;
import java.util.List;

public class Welfare implements Serializable {

	private String goods_id;
	/**
	 * Kept apart from goods_id; the class stores both and relates neither to the other.
	 */
	private String goods_log_id;
	private String goods_name;
	private String goods_picture;
	private String goods_introduce;
	private String goods_content;
	private String amount;
	/**
	 * amount and remain are text, so comparing them needs parsing first. As plain strings, "9"
	 * sorts above "100".
	 */
	private String remain;
	private String type;
	private String end_time;
	private String exchangeCode;
	/**
	 * Held as a plain String and included in Java serialization like every other field, since none
	 * is marked transient.
	 */
	private String password;
	private String murl;
	private List<String> img;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_log_id() {
		return goods_log_id;
	}

	public void setGoods_log_id(String goods_log_id) {
		this.goods_log_id = goods_log_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_picture() {
		return goods_picture;
	}

	public void setGoods_picture(String goods_picture) {
		this.goods_picture = goods_picture;
	}

	public String getGoods_introduce() {
		return goods_introduce;
	}

	public void setGoods_introduce(String goods_introduce) {
		this.goods_introduce = goods_introduce;
	}

	public String getGoods_content() {
		return goods_content;
	}

	public void setGoods_content(String goods_content) {
		this.goods_content = goods_content;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMurl() {
		return murl;
	}

	public void setMurl(String murl) {
		this.murl = murl;
	}

	public List<String> getImg() {
		return img;
	}

	public void setImg(List<String> img) {
		this.img = img;
	}
}
