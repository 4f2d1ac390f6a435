/*
 * A ViewPager subclass that only passes its constructors through, so it behaves as a plain
 * ViewPager.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页顶部标签下的ViewPager（HomeFragment的TopTabsAdapter翻页）。
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
