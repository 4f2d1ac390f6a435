/*
 * TextView styled as a top tab: centred 15sp text, 10dp padding, and a ColorStateList that shows
 * the selected colour while the view is selected and grey otherwise.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 首页顶部标签（TabHost的indicator）：文字，选中时变色。
 */
public class TabButton extends TextView {

	private static final int COLOR_SELECTED = Color.parseColor("#2896d0");
	private static final int COLOR_NORMAL = Color.parseColor("#666666");

	public TabButton(Context context) {
		// The cast picks the AttributeSet constructor over the String one, since a bare null would
		// be ambiguous.
		this(context, (AttributeSet) null);
	}

	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		// State sets are matched in order and the empty set matches every state, so it must stay
		// last or the selected colour would never show.
		setTextColor(new ColorStateList(
				new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
				new int[]{COLOR_SELECTED, COLOR_NORMAL}));
	}

	public TabButton(Context context, String text) {
		this(context, (AttributeSet) null);
		setText(text);
	}
}
