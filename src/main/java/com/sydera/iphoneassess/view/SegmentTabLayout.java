/*
 * Row of equal-width text segments inside a rounded, outlined frame. setTabData rebuilds the
 * segments and selects the first one. Each segment's click listener either reports a reselect, or
 * moves the selection through setCurrentTab and then reports it. updateTabSelection repaints every
 * segment from currentTab, and the listener type is borrowed from SlidingTabLayout.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分段标签：segments side by side in a rounded frame, the selected one filled; a tap selects it
 * and tells the OnTabSelectListener.
 */
public class SegmentTabLayout extends LinearLayout {

	private static final int COLOR_FRAME = Color.parseColor("#2896d0");
	/**
	 * Index of the filled segment among the children.
	 */
	private int currentTab;
	private SlidingTabLayout.OnTabSelectListener listener;

	public SegmentTabLayout(Context context) {
		this(context, null);
	}

	public SegmentTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		GradientDrawable frame = new GradientDrawable();
		frame.setCornerRadius(dp(4));
		frame.setStroke((int) dp(1), COLOR_FRAME);
		setBackgroundDrawable(frame);
	}

	/**
	 * 设置标签文字，选中第一个
	 */
	public void setTabData(String[] titles) {
		removeAllViews();
		int padding = (int) dp(6);
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(padding, padding, padding, padding);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the filled segment only calls onTabReselect; the selection stays
					// where it is.
					if (position == currentTab) {
						if (listener != null) {
							listener.onTabReselect(position);
						}
					} else {
						// The selection is repainted before the listener hears onTabSelect, so the
						// listener already sees the new state.
						setCurrentTab(position);
						if (listener != null) {
							listener.onTabSelect(position);
						}
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly: three segments in a 300 px row get
			// about 100 px each.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		// Every call resets the selection to the first segment.
		currentTab = 0;
		updateTabSelection();
	}

	public void setOnTabSelectListener(SlidingTabLayout.OnTabSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 选中标签（不回调监听）
	 */
	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
		updateTabSelection();
	}

	private void updateTabSelection() {
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is cast to TextView, so only views added by setTabData should be in this
			// layout.
			TextView tab = (TextView) getChildAt(i);
			boolean selected = i == currentTab;
			tab.setSelected(selected);
			tab.setTextColor(selected ? Color.WHITE : COLOR_FRAME);
			tab.setBackgroundColor(selected ? COLOR_FRAME : Color.TRANSPARENT);
		}
	}

	private float dp(float value) {
		// Not rounded; the callers truncate with (int), so 1dp at density 1.5 becomes 1 px.
		return value * getResources().getDisplayMetrics().density;
	}
}
