/*
 * Keeps a TabHost and a ViewPager in step and supplies the pager's fragments. addTab pairs each
 * tab with a page in the same order. The constructor registers this object as listener on both
 * widgets: a tab change moves the pager, and a page change selects the tab. An optional indicator
 * line is resized to one tab's width and slid with scrolling by moveLine.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部标签：TabHost的标签和ViewPager的页一一对应，点标签翻页、翻页选中标签；
 * 标签下的指示线(setLineView)随翻页移到当前标签下
 */
public class TopTabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
		ViewPager.OnPageChangeListener {
	private final Context context;
	private final TabHost mTabHost;
	private final ViewPager mViewPager;
	/**
	 * A page's index here equals its tab's index in the TabHost, because addTab adds to both.
	 */
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private View lineView;
	private boolean lineFollow;

	public TopTabsAdapter(Fragment fragment, TabHost tabHost, ViewPager pager) {
		// The child fragment manager is used because the pages live inside the given fragment.
		super(fragment.getChildFragmentManager());
		context = fragment.getActivity();
		mTabHost = tabHost;
		mViewPager = pager;
		mTabHost.setOnTabChangedListener(this);
		mViewPager.addOnPageChangeListener(this);
	}

	/**
	 * 标签只当指示用，内容在ViewPager里，所以标签的内容是一个空View
	 */
	static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context context;

		DummyTabFactory(Context context) {
			this.context = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(context);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	/**
	 * Tab content is an empty view from DummyTabFactory. Arguments are set only when given, so a
	 * null Bundle keeps any arguments the fragment already has.
	 */
	public void addTab(TabHost.TabSpec tabSpec, Fragment fragment, Bundle args) {
		tabSpec.setContent(new DummyTabFactory(context));
		if (args != null) {
			fragment.setArguments(args);
		}
		fragments.add(fragment);
		// 先让ViewPager知道新页：加第一个标签时TabHost会立即选中它并回调onTabChanged
		notifyDataSetChanged();
		mTabHost.addTab(tabSpec);
	}

	public void clear() {
		fragments.clear();
		notifyDataSetChanged();
	}

	/**
	 * @param follow true：指示线宽度等于一个标签，并随翻页移动
	 */
	public void setLineView(View lineView, boolean follow) {
		this.lineView = lineView;
		this.lineFollow = follow;
		// 标签栏量好宽度后再摆到当前页
		lineView.post(new Runnable() {
			@Override
			public void run() {
				moveLine(mViewPager.getCurrentItem(), 0);
			}
		});
	}

	private void moveLine(int position, float offset) {
		// Nothing moves without a line view, with following turned off, or with no pages, which
		// also avoids dividing by zero below.
		if (lineView == null || !lineFollow || fragments.isEmpty()) {
			return;
		}
		// With a tab bar 1080 px wide and 4 pages, each tab is 270 px. At position 1 with offset
		// 0.5, the line is shifted by 1.5 × 270 = 405 px.
		int tabWidth = mTabHost.getTabWidget().getWidth() / fragments.size();
		// The width is still 0 before layout, and the line is left alone until it can be measured.
		if (tabWidth == 0) {
			return;
		}
		// Layout is requested only when the width actually changes, since this runs on every
		// scroll frame.
		if (lineView.getLayoutParams().width != tabWidth) {
			lineView.getLayoutParams().width = tabWidth;
			lineView.requestLayout();
		}
		lineView.setTranslationX((position + offset) * tabWidth);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The tab index is used as the page index, which relies on both being added in the same
		// order.
		mViewPager.setCurrentItem(mTabHost.getCurrentTab());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Scroll frames give a fractional offset, so the line slides smoothly between tabs.
		moveLine(position, positionOffset);
	}

	@Override
	public void onPageSelected(int position) {
		// setCurrentTab会把焦点移到标签上，先挡住标签栏的焦点
		int oldFocusability = mTabHost.getTabWidget().getDescendantFocusability();
		mTabHost.getTabWidget().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mTabHost.setCurrentTab(position);
		// The previous focus setting is restored right after the tab change.
		mTabHost.getTabWidget().setDescendantFocusability(oldFocusability);
		// The line snaps exactly under the selected tab once the page settles.
		moveLine(position, 0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
