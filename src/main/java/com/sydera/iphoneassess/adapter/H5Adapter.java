/*
 * Shows one row per game group, with the group's title on top and a CommentListLayout below it.
 * That layout gets one line per game in the group, built by a new H5ItemAdapter made from the
 * group's own list. The group rows come from this BaseAdapter, and the game lines inside them come
 * from H5ItemAdapter.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.H5Game;
import com.sydera.iphoneassess.view.CommentListLayout;

import java.util.List;

/**
 * H5小游戏分组列表：每行一个分组(网络游戏、单机游戏)的标题和它的游戏
 */
public class H5Adapter extends BaseAdapter {
	private Context context;
	private List<H5Game> list;

	public H5Adapter(Context context, List<H5Game> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows an empty list instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public H5Game getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_h5, parent, false);
		}
		TextView titleTv = convertView.findViewById(R.id.h5_item_title_tv);
		CommentListLayout gamesLayout = convertView.findViewById(R.id.h5_item_games_layout);
		H5Game game = list.get(position);
		titleTv.setText(game.getTitle());
		// A fresh inner adapter is created on every bind, so a recycled row is refilled with this
		// position's games and does not keep the previous group's.
		H5ItemAdapter itemAdapter = new H5ItemAdapter(context, game.getList());
		gamesLayout.setAdapter(itemAdapter);
		itemAdapter.notifyDataSetChanged();
		return convertView;
	}
}
