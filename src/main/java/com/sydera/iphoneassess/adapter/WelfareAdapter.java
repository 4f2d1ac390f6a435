/*
 * Adapts welfare items to a ListView or GridView. getView inflates the welfare cell and leaves all
 * binding to the static WelfareProAdapter.bind, so both adapters show the same cell.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydera.iphoneassess.entity.Welfare;
import com.sydera.iphoneassess.R;

import java.util.List;

/**
 * 福利兑换的ListView/GridView版，与WelfareProAdapter同一格布局和绑定。
 * WelfareActivity现在用RecyclerView(WelfareProAdapter)，只留着这个类型的字段
 */
public class WelfareAdapter extends BaseAdapter {
	private Context context;
	private List<Welfare> list;

	public WelfareAdapter(Context context, List<Welfare> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Welfare getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells go to bind as they are, with no holder or tag kept here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_welfare, parent, false);
		}
		// Any change to how a welfare cell is filled belongs in WelfareProAdapter.bind, which this
		// adapter shares.
		WelfareProAdapter.bind(context, convertView, list.get(position));
		return convertView;
	}
}
