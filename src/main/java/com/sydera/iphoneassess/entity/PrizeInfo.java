package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class PrizeInfo implements Serializable {

	private String user_nickname;
	private String prize_name;

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getPrize_name() {
		return prize_name;
	}

	public void setPrize_name(String prize_name) {
		this.prize_name = prize_name;
	}
}
