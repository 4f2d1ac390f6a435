package com.sydera.iphoneassess.constant;

/**
 * Tags of the home tabs (TabHost tab specs).
 */
public class GlobalTabText {
	public static final String TAB_INDEX_ZERO = "tab_index_zero";
	public static final String TAB_INDEX_ONE = "tab_index_one";
	public static final String TAB_INDEX_TWO = "tab_index_two";
	public static final String TAB_INDEX_THREE = "tab_index_three";
}
