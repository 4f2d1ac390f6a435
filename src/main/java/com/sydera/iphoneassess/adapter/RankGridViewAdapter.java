/*
 * Shows the top three ranking entries in podium order. ORDER maps grid positions to list indices,
 * so both getItem and getView present second, first, third, and the rank label is the list index
 * plus one. Each TopHolder is also a BaseDownloadViewHolder that binds its cell's DownButton to
 * the app shown there, and is rebound on every getView.
 */
package com.sydera.iphoneassess.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.download.view.BaseDownloadViewHolder;
import com.sydera.download.view.DownButton;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.List;

/**
 * 排行榜头部的前三名，领奖台顺序：第2名、第1名、第3名(格子0对应list的1，格子1对应list的0，
 * 格子2对应list的2；页面的点击按同一顺序取项)
 */
public class RankGridViewAdapter extends BaseAdapter {
	/**
	 * Indexed by grid position; each value is the list index shown in that cell.
	 */
	private static final int[] ORDER = {1, 0, 2};
	private Context context;
	private List<VqsAppInfo> list;
	private Activity activity;

	public RankGridViewAdapter(Context context, List<VqsAppInfo> list, Activity activity) {
		this.context = context;
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Capped at three cells: ten entries give three, and two entries give two cells, showing
		// list index 1 and then 0.
		return list == null ? 0 : Math.min(list.size(), ORDER.length);
	}

	@Override
	public VqsAppInfo getItem(int position) {
		// The grid position is translated here, so anyone reading items by grid position gets
		// podium order, not list order.
		return list.get(ORDER[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_grid, parent, false);
			holder = new TopHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TopHolder) convertView.getTag();
		}
		// For example, grid position 0 maps to list index 1 and is labeled "2".
		holder.rankTv.setText(String.valueOf(ORDER[position] + 1));
		holder.update(getItem(position));
		return convertView;
	}

	/**
	 * 一格的控件，同时是这格下载按钮的下载回调持有者
	 */
	class TopHolder extends BaseDownloadViewHolder {
		TextView rankTv, nameTv, sizeTv;
		ImageView iconIv;
		DownButton downButton;

		/**
		 * Only finds the views; download binding is left to update.
		 */
		TopHolder(View view) {
			rankTv = view.findViewById(R.id.rank_grid_num_tv);
			iconIv = view.findViewById(R.id.rank_grid_icon_iv);
			nameTv = view.findViewById(R.id.rank_grid_name_tv);
			sizeTv = view.findViewById(R.id.rank_grid_size_tv);
			downButton = view.findViewById(R.id.rank_grid_down_btn);
		}

		void update(VqsAppInfo app) {
			Glide.with(RankGridViewAdapter.this.context).load(app.getIcon()).error(R.drawable.def_app_item_icon).dontAnimate().into(iconIv);
			nameTv.setText(app.getTitle());
			sizeTv.setText(app.getShowFileSize());
			// the inherited field context is still null before the first initBaseHolder
			initBaseHolder(RankGridViewAdapter.this.context, app, downButton);
			// The button is given its holder before setOnClick, as in the prize grid.
			downButton.setHolder(this);
			downButton.setOnClick(app, this, activity);
		}
	}
}
