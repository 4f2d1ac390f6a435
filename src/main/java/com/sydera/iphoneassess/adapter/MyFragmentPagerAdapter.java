/*
 * Pages through a fixed list of fragments and, optionally, supplies tab titles by position. With
 * the two-argument constructor, or with fewer titles than fragments, the missing titles fall back
 * to the FragmentPagerAdapter default.
 */
package com.sydera.iphoneassess.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 一组Fragment的分页适配器，可带标题(供标签栏读取)
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private List<String> titles;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// For example, three fragments with two titles give the default title for page 2.
		if (titles != null && position < titles.size()) {
			return titles.get(position);
		}
		return super.getPageTitle(position);
	}
}
