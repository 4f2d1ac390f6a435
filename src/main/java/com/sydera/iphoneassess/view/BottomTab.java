/*
 * A TextView that centres its content both ways, so a top icon and its label sit in the middle of
 * the tab.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 底部导航的一个标签：图标在上、文字在下（drawableTop），也是未读角标的目标。
 */
public class BottomTab extends TextView {

	public BottomTab(Context context) {
		this(context, null);
	}

	public BottomTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}
}
