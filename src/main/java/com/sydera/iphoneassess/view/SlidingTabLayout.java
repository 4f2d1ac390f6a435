/*
 * Tab strip that mirrors a ViewPager's pages. setViewPager registers a page listener and builds
 * the tabs from the adapter through notifyDataSetChanged. After that, taps on tabs drive the
 * pager, and onPageSelected updates currentTab, the text colours, the scroll position and the
 * underline. onDraw paints the underline beneath the tab at currentTab in the selected text
 * colour. Tabs are rebuilt from the adapter only inside setViewPager.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager联动的标签栏：one tab per page, titled by the adapter's getPageTitle; a tap switches
 * the pager, a swipe moves the selection and the line under the selected tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager viewPager;
	/**
	 * Index of the highlighted tab, kept equal to the pager's selected page through
	 * onPageSelected.
	 */
	private int currentTab;
	private int textSelectColor = Color.WHITE;
	private int textUnselectColor = Color.parseColor("#AAFFFFFF");
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int indicatorHeight;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// fillViewport lets a few tabs stretch across the full width; setWillNotDraw(false) keeps
		// onDraw running, and onDraw is what paints the underline.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 关联ViewPager，按其页数建标签
	 */
	public void setViewPager(ViewPager vp) {
		this.viewPager = vp;
		// Only onPageSelected is used, so the underline jumps to the new tab once a page is chosen
		// instead of following the swipe.
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentTab = position;
				updateTabSelection();
				scrollToCurrentTab();
			}
		});
		// Read before the tabs are built, so the first paint highlights the page already showing.
		currentTab = vp.getCurrentItem();
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager without an adapter yields no tabs, and onDraw then finds no child and draws
		// nothing.
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			// A null title gives a tab with empty text.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// side padding only: the tab row's height (e.g. 36dp in MainActivity's head) centres the text
			tab.setPadding(padding, 0, padding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This only asks the pager to switch; the highlight changes when the pager
					// calls onPageSelected back.
					viewPager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		updateTabSelection();
	}

	private void updateTabSelection() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setSelected(i == currentTab);
			tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
		}
		// invalidate makes onDraw repaint the underline, which reads currentTab and
		// textSelectColor.
		invalidate();
	}

	private void scrollToCurrentTab() {
		View tab = tabsContainer.getChildAt(currentTab);
		if (tab != null) {
			// Centres the tab: with a strip 400 wide, a tab at left 500 and 100 wide scrolls to
			// 500 - 150 = 350; HorizontalScrollView clamps values outside its range.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	public void setTextSelectColor(int textSelectColor) {
		this.textSelectColor = textSelectColor;
		updateTabSelection();
	}

	public void setTextUnselectColor(int textUnselectColor) {
		this.textUnselectColor = textUnselectColor;
		updateTabSelection();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getChildAt gives null for an index with no child, for example before any tabs exist.
		View tab = tabsContainer.getChildAt(currentTab);
		if (tab == null) {
			return;
		}
		indicatorPaint.setColor(textSelectColor);
		// A bar indicatorHeight tall along the bottom edge from the tab's left to its right, in
		// content coordinates, so it scrolls with the tabs.
		canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
	}

	/**
	 * 标签点击
	 */
	public interface OnTabSelectListener {
		void onTabSelect(int position);

		void onTabReselect(int position);
	}
}
