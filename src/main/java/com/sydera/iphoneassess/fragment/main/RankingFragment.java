/*
 * Builds the ranking tab once: four list fragments go into a pager under a sliding tab strip, with
 * titles from a string array in the same order. The inflated view is cached in a field and
 * returned again on later onCreateView calls, after it is detached from its previous parent.
 */
package com.sydera.iphoneassess.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.MyFragmentPagerAdapter;
import com.sydera.iphoneassess.fragment.ranking.CrackFragment;
import com.sydera.iphoneassess.fragment.ranking.GameWebFragment;
import com.sydera.iphoneassess.fragment.ranking.SoaringFragment;
import com.sydera.iphoneassess.fragment.ranking.TotalFragment;
import com.sydera.iphoneassess.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 排行榜tab: 综合榜、飙升榜、破解榜、网游榜四页
 */
public class RankingFragment extends Fragment {
	private View view;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is kept for the life of the fragment; it is detached from an old parent first.
		if (view == null) {
			// attachToRoot is false because the framework adds the returned view to the container
			// itself.
			view = inflater.inflate(R.layout.main_rankingf_layout, container, false);
			initView();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initView() {
		SlidingTabLayout tabLayout = view.findViewById(R.id.ranking_tablayout);
		ViewPager viewPager = view.findViewById(R.id.ranking_viewpager);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// The order matches ranking_tab_names.
		fragments.add(new TotalFragment());
		fragments.add(new SoaringFragment());
		fragments.add(new CrackFragment());
		fragments.add(new GameWebFragment());
		String[] titles = getResources().getStringArray(R.array.ranking_tab_names);
		// With four pages and a limit of four, every page stays created, so switching tabs never
		// destroys one.
		viewPager.setOffscreenPageLimit(fragments.size());
		// getChildFragmentManager ties the page fragments to this fragment, not to the activity,
		// so they live within it.
		viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, Arrays.asList(titles)));
		tabLayout.setViewPager(viewPager);
	}
}
