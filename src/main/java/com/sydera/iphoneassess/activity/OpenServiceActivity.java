/*
 * Shows two KaifuFragment pages, made with types "1" and "2", in a ViewPager whose tabs come from
 * a SlidingTabLayout tied to it.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.MyFragmentPagerAdapter;
import com.sydera.iphoneassess.fragment.main.KaifuFragment;
import com.sydera.iphoneassess.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 开服表: 两页KaifuFragment, type "1"为开服, type "2"为开测
 */
public class OpenServiceActivity extends BannerBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_open_service);
		setColumnText(R.string.open_service_title);
		hiddenIcon();
		isShowLineView(View.GONE);

		SlidingTabLayout tabLayout = findViewById(R.id.open_service_tablayout);
		ViewPager viewPager = findViewById(R.id.open_service_viewpager);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// The order matches open_service_tab_names.
		fragments.add(KaifuFragment.getInstance("1"));
		fragments.add(KaifuFragment.getInstance("2"));
		// Read from the string array resource; its order must match the fragments list, which
		// holds two entries.
		String[] titles = getResources().getStringArray(R.array.open_service_tab_names);
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(titles)));
		// The tab strip is tied to the pager only after the pager has its adapter.
		tabLayout.setViewPager(viewPager);
	}
}
