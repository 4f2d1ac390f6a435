/*
 * Shows the category screen as two swipeable pages, a game page and a soft page, under a segmented
 * tab bar. The layout is inflated once and kept in mView, and onActivityCreated builds the pager,
 * its adapter and the tab bar a single time. Tab taps move the pager and page swipes move the
 * selected tab, so the two stay in step. The refresh and load-more callbacks only stop the list's
 * spinners.
 */
package com.sydera.iphoneassess.fragment.home;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.CategoryAdapter;
import com.sydera.iphoneassess.adapter.MyFragmentPagerAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.Category;
import com.sydera.iphoneassess.fragment.main.GameFragment;
import com.sydera.iphoneassess.fragment.main.TencentSoftFragment;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.SegmentTabLayout;
import com.sydera.iphoneassess.view.SlidingTabLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryFragment extends Fragment implements View.OnClickListener, RefreshListview.IListViewListener{
	
	/**
	 * Root view kept across view re-creation, so the pager and its pages survive when the fragment
	 * is shown again.
	 */
	private View mView;
	CategoryAdapter mAdapter;
	boolean isFirstVisible=true;
	private LoadDataErrorLayout errorLayout;

	List<Category> lists=new ArrayList<Category>();
	private RefreshListview listview;
	private MyFragmentPagerAdapter fragmentPagerAdapter;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private  SegmentTabLayout tabLayout;
	private ViewPager pager;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		// Inflated only on the first call; later calls hand back the same tree.
		if (mView == null) {
			mView = inflater.inflate(R.layout.homef_categoryf_layout,null,false);
		}
		// A reused view may still sit in its previous container, and Android refuses to add a view
		// that already has a parent, so it is detached first.
		ViewGroup p = (ViewGroup) mView.getParent();
		if (p != null) {
			p.removeView(mView);
		}
		return mView;
	}
	

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The kept view keeps its pager and pages when it comes back, so they are set up once.
		if (pager == null) {
			initView();
		}
	}
	/**
	 * Looks up the tab bar and pager inside mView, so onCreateView must have run. The order of
	 * pages in fragments must match the order of titles in the string array, because tab position
	 * N selects pager item N.
	 */
	private void initView() {
		tabLayout=ViewUtils.find(mView, R.id.homef_category_tablayout);
		pager=ViewUtils.find(mView, R.id.homef_category_viewpager);
		String[] titles = getResources().getStringArray(R.array.category_tab_names);
		GameFragment gameFragment=new GameFragment();
		TencentSoftFragment softFragment=new TencentSoftFragment();
		fragments.add(gameFragment);
		fragments.add(softFragment);

		// The child fragment manager is used because the pages live inside this fragment.
		fragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),fragments, Arrays.asList(titles));
		pager.setAdapter(fragmentPagerAdapter);
		tabLayout.setTabData(titles);
		// Tab selection drives the pager; reselecting the current tab does nothing.
		tabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				pager.setCurrentItem(position);
			}
			@Override
			public void onTabReselect(int position) {
			}
		});
		// Mirrors the pager back to the tab bar, so a swipe also moves the highlighted tab.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabLayout.setCurrentTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}});

		//适配4.4
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
			// Applies only below API 19: 26 on each side and 20 at the bottom, while the top adds
			// 60 to the status bar height, so a bar of 50 gives a top margin of 110.
			BaseUtil.setMargins(tabLayout,26,BaseUtil.getStatusBarHeight(getActivity())+60,26,20);
		}
	}

	
	/**
	 * Only clears isFirstVisible the first time the fragment becomes visible; no data is loaded
	 * here.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(getUserVisibleHint()){
			if(isFirstVisible){
				isFirstVisible=false;
			}
		}
	}

	/**
	 * Sends the stored uid as id, then reads data.youxileixing from the reply into Category
	 * objects and shows them through a new CategoryAdapter. Any parse failure is printed and the
	 * list keeps its previous adapter.
	 */
	private void initData(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", SharedPreferencesUtils.getStringDate("uid"));
		String url=Constant.CATEGORY_URL;
		HttpUtil.Get(url, map, new VqsCallback<String>(getActivity(),errorLayout) {
			@Override
			public void onSuccess(final String result) {
				List<Category> lists=new ArrayList<Category>();
				try {
					errorLayout.hideLoadLayout();
					JSONObject jsonObject=JSONObject.parseObject(result);
					JSONObject data=jsonObject.getJSONObject("data");
					JSONArray jsonArray=data.getJSONArray("youxileixing");
					List<Category> fenLeis=JSONObject.parseArray(jsonArray.toString(),Category.class);
					setData(fenLeis);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private void setData(final List<Category> categories) {
				mAdapter=new CategoryAdapter(getActivity(), categories);
				listview.setAdapter(mAdapter);
			}
		});
	}


	@Override
	public void onClick(View arg0) {

	}


	/**
	 * There is nothing to reload, so this just ends the pull gesture's animation.
	 */
	@Override
	public void onRefresh() {
		listview.stopRefresh();
	}


	@Override
	public void onLoadMore() {
		listview.stopLoadMore();
	}

}
