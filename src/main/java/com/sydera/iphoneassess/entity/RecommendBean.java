package com.sydera.iphoneassess.entity;

import java.io.Serializable;
import java.util.List;

public class RecommendBean implements Serializable {

	private position_info position_info;
	private List<position_data> position_datas;

	public position_info getPosition_info() {
		return position_info;
	}

	public void setPosition_info(position_info position_info) {
		this.position_info = position_info;
	}

	public List<position_data> getPosition_datas() {
		return position_datas;
	}

	public void setPosition_datas(List<position_data> position_datas) {
		this.position_datas = position_datas;
	}
}
