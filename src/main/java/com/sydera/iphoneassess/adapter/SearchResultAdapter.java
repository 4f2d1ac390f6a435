/*
 * Lists games found while choosing one for a post. Each row shows the game's icon, title and brief
 * text. Results can be appended page by page or cleared before a new search, and both notify the
 * list.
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
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.List;

/**
 * 发帖时选游戏的搜索结果：图标、名字、简介。点一行由页面把选中的游戏交回发帖页，所以行里没有下载按钮
 */
public class SearchResultAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Pages are appended to and cleared on this list in place, so it must be mutable. The caller's
	 * list object changes along with it.
	 */
	private List<VqsAppInfo> list;

	public SearchResultAdapter(Context context, List<VqsAppInfo> list, Activity activity) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 追加下一页
	 */
	public void LoadmoreData(List<VqsAppInfo> more) {
		// A null page adds nothing but still refreshes.
		if (more != null) {
			list.addAll(more);
		}
		notifyDataSetChanged();
	}

	/**
	 * 新的搜索开始前清空旧结果
	 */
	public void clearData() {
		// clear() empties the very list the caller passed in, not a copy.
		if (list != null) {
			list.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public VqsAppInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and all three views are set again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
		}
		ImageView iconIv = convertView.findViewById(R.id.search_result_icon_iv);
		TextView titleTv = convertView.findViewById(R.id.search_result_title_tv);
		TextView briefTv = convertView.findViewById(R.id.search_result_brief_tv);
		VqsAppInfo app = list.get(position);
		// dontAnimate stops Glide's fade-in, which would otherwise flicker on recycled rows. A
		// failed load shows the default icon.
		Glide.with(context).load(app.getIcon()).error(R.drawable.def_app_item_icon).dontAnimate().into(iconIv);
		titleTv.setText(app.getTitle());
		briefTv.setText(app.getBriefContent());
		return convertView;
	}
}
