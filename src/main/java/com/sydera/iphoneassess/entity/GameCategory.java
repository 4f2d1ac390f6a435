/*
 * Pairs one position_info with a list of position_data; both are kept as passed in, and the
 * getters return those same objects rather than copies.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;
import java.util.List;

public class GameCategory implements Serializable {

	/**
	 * The field shares its type's name, so in the accessor signatures position_info still reads as
	 * the type.
	 */
	private position_info position_info;
	private List<position_data> position_data;

	public position_info getPosition_info() {
		return position_info;
	}

	public void setPosition_info(position_info position_info) {
		this.position_info = position_info;
	}

	public List<position_data> getPosition_data() {
		return position_data;
	}

	public void setPosition_data(List<position_data> position_data) {
		this.position_data = position_data;
	}
}
