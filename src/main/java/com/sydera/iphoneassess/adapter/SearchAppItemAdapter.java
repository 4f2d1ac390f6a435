/*
 * Shows search results with the parent adapter's app rows and its default row click. Unlike the
 * parent's setList, updata swaps in a whole new list.
 */
package com.sydera.iphoneassess.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.List;

/**
 * 搜索结果列表：与VqsAppItemAdapter同样的应用行，点一行打开详情
 */
public class SearchAppItemAdapter extends VqsAppItemAdapter {

	public SearchAppItemAdapter(Context context, List<VqsAppInfo> list, ListView listview, Activity activity) {
		super(context, list, listview, activity);
	}

	/**
	 * 换成合并后的整个结果列表
	 */
	public void updata(List<VqsAppInfo> list) {
		// The adapter now holds the given list itself, so any later setList call appends to that
		// same list.
		this.list = list;
		notifyDataSetChanged();
	}
}
