package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.VqsAppItemAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日体验: 今天可以下载试玩赚金币的应用, 分页
 */
public class EverydayActivity extends BannerBaseActivity implements LoadDataErrorLayout.IReLoadBtnListener,
		RefreshListview.IListViewListener {
	private RefreshListview listview;
	private LoadDataErrorLayout errorLayout;
	private VqsAppItemAdapter adapter;
	/** The last page that arrived; load-more asks for the next one. */
	private int pageNum = 0;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_app_list);
		setColumnText(R.string.everyday_title);
		hiddenIcon();
		isShowLineView(View.GONE);
		listview = (RefreshListview) findViewById(R.id.app_list_listview);
		errorLayout = (LoadDataErrorLayout) findViewById(R.id.app_list_error_layout);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setAutoLoadEnable(true);
		listview.setListViewListener(this);
		errorLayout.setReLoadBtnListener(this);
		getData(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void getData(final int page) {
		loading = true;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		map.put("page", page);
		HttpUtil.Get(Constant.EVERYDAY_TASK_URL, map, new VqsCallback<String>(this, errorLayout) {
			@Override
			public void onSuccess(String result) {
				loading = false;
				List<VqsAppInfo> list = null;
				try {
					JSONObject jo = JSON.parseObject(result);
					if (jo.getIntValue("error") == 0) {
						list = JSON.parseArray(jo.getString("data"), VqsAppInfo.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (list == null) {
					if (page == 1) {
						errorLayout.showNetErrorLayout(2);
					} else {
						listview.stopLoadMore();
					}
					return;
				}
				pageNum = page;
				if (page == 1) {
					if (list.isEmpty()) {
						errorLayout.showNetErrorLayout(3);
						return;
					}
					errorLayout.hideLoadLayout();
					adapter = new VqsAppItemAdapter(EverydayActivity.this, new ArrayList<VqsAppInfo>(list), listview, EverydayActivity.this);
					listview.setAdapter(adapter);
				} else {
					listview.stopLoadMore();
					adapter.setList(list);
				}
				// A short page is the last one.
				if (list.size() < 10) {
					listview.getFrooterLayout().hide();
				} else {
					listview.getFrooterLayout().show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				loading = false;
				if (page == 1) {
					super.onError(ex, isOnCallback);
				} else {
					listview.stopLoadMore();
				}
			}
		});
	}

	@Override
	public void clickRefresh() {
		getData(1);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (!loading && adapter != null) {
			getData(pageNum + 1);
		}
	}
}
