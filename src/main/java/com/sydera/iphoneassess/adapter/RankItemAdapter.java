/*
 * Shows ranked apps by wrapping the parent adapter's app row in a cell that also carries a rank
 * number. getView reuses the inner row when the outer cell is recycled, so the parent's tag-based
 * holder keeps working. It adds an offset because the first three places are shown elsewhere.
 */
package com.sydera.iphoneassess.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.List;

/**
 * 排行榜列表：VqsAppItemAdapter的应用行，左边带名次。
 * 前三名在头部格子里(RankGridViewAdapter)，所以列表第0行是第4名
 */
public class RankItemAdapter extends VqsAppItemAdapter {
	private static final int TOP_COUNT = 3;

	public RankItemAdapter(Context context, List<VqsAppInfo> list, ListView listview, Activity activity) {
		super(context, list, listview, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_app, parent, false);
		}
		TextView rankTv = convertView.findViewById(R.id.rank_item_num_tv);
		ViewGroup appLayout = convertView.findViewById(R.id.rank_item_app_layout);
		View appRow = appLayout.getChildCount() > 0 ? appLayout.getChildAt(0) : null;
		// A recycled cell hands its existing inner row back to the parent adapter, which rebinds
		// it in place. A fresh cell passes null, so the parent inflates a new row that has to be
		// added here.
		View row = super.getView(position, appRow, appLayout);
		if (appRow == null) {
			appLayout.addView(row);
		}
		// The rank counts on from the three places shown elsewhere: position 0 shows "4", and
		// position 5 shows "9".
		rankTv.setText(String.valueOf(position + TOP_COUNT + 1));
		return convertView;
	}
}
