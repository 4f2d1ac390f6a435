/*
 * Shows the box games list, paged from a server, inside the base header screen. initData requests
 * the current page. On success, page 1 builds the adapter and later pages are passed to setList,
 * with page counting up so that the next call fetches the next page. Pull refresh and the error
 * layout's reload both reset page to 1. Refresh and load-more share one timestamp, which drops a
 * call that comes within a second of the last.
 */
package com.sydera.iphoneassess.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.BoxGameAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxGameActivity extends BannerBaseActivity implements
		LoadDataErrorLayout.IReLoadBtnListener, RefreshListview.IListViewListener {
	private RefreshListview listview;
	TextView markTv;
	private LoadDataErrorLayout errorLayout;
	boolean isLoad;
	BoxGameAdapter mAdapter;
	TextView textView;
	/**
	 * Next page to request: set to 2 after page 1 loads, then incremented after each later page.
	 */
	int page = 1;
	/**
	 * Time of the last refresh or load-more request, used for the one-second throttle.
	 */
	private long time = 0;
	List<VqsAppInfo> list;
	TextView text_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContextView(R.layout.homef_selectf_layout);
		this.setColumnText("宝盒游戏");
		this.initView();
	}

	private void initView() {
		listview = ViewUtils.find(this,
				R.id.pull_refresh_list_selet);
		listview.setListViewListener(this);
		textView = ViewUtils.find(listview.getFrooterLayout(),
				R.id.footer_hint_text);
		textView.setTextColor(Color.WHITE);
		BaseUtil.NormalListViewListener(listview);
		errorLayout = ViewUtils.find(this,
				R.id.load_data_error_layout);
		errorLayout.setReLoadBtnListener(this);
		this.initData();
	}

	private void initData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		map.put("page", page);
		HttpUtil.Get(Constant.BOX_GAMES + Constant.VERSION_QUDAO, map,
				new VqsCallback<String>(this, null){
					@Override
					public void onSuccess(String result) {
						errorLayout.hideLoadLayout();
						try {
							JSONObject json = JSON
									.parseObject(result);
							// The error code is compared as a string, so "0" matches whether the
							// server sent it as a number or as text.
							String error = json.getString("error");
							if ("0".equals(error)) {
								List<VqsAppInfo> list = JSONArray.parseArray(
										json.getString("data"),
										VqsAppInfo.class);
								// Only later pages check the row count: fewer than 10 hides the
								// footer, otherwise stopLoadMore ends the loading state.
								if (page == 1) {
									mAdapter = new BoxGameAdapter(
											BoxGameActivity.this, list,
											listview, BoxGameActivity.this);
									listview.setAdapter(mAdapter);
									ViewUtils.setVisibility(View.VISIBLE,
											listview);
									page = 2;
								} else {
									mAdapter.setList(list);
									page++;
									if (list.size() < 10) {
										listview.getFrooterLayout().hide();
									} else {
										listview.stopLoadMore();
									}
								}
							}
						} catch (Throwable e) {
							// A parse failure only sets isLoad; page stays unchanged.
							isLoad = true;
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// page advances only on an answer, so the failed page is asked for again
						if (page == 1) {
							errorLayout.showNetErrorLayout();
						} else {
							listview.stopLoadMore();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		// Rebinds the visible rows when the screen comes back to the front.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onRefresh() {
		if ((System.currentTimeMillis() - time) > 1000) {
			page = 1;
			initData();
			time=System.currentTimeMillis();
			// Refresh is stopped at once rather than after the answer; page 1's answer then builds
			// a new adapter.
			listview.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// A load-more within a second of the last request is dropped.
		if ((System.currentTimeMillis() - time) > 1000) {
			initData();
			time=System.currentTimeMillis();
		}
	}

	@Override
	public void clickRefresh() {
		page = 1;
		this.initData();
	}

}
