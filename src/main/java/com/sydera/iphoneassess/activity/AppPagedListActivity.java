package com.sydera.iphoneassess.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.adapter.VqsAppItemAdapter;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the paged lists of apps ("data" holds VqsAppInfo rows) shown with VqsAppItemAdapter, whose
 * download buttons are shown again when the screen comes back.
 */
public abstract class AppPagedListActivity extends PagedListActivity<VqsAppInfo> {
	private VqsAppItemAdapter adapter;

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected List<VqsAppInfo> parseData(JSONObject jo) {
		return JSON.parseArray(jo.getString("data"), VqsAppInfo.class);
	}

	@Override
	protected void showFirstPage(List<VqsAppInfo> list) {
		adapter = new VqsAppItemAdapter(this, new ArrayList<VqsAppInfo>(list), listview, this);
		listview.setAdapter(adapter);
	}

	@Override
	protected void addPage(List<VqsAppInfo> list) {
		adapter.setList(list);
	}

	@Override
	protected boolean canLoadMore() {
		return adapter != null;
	}
}
