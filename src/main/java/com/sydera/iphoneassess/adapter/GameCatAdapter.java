/*
 * Each row shows one category title, an "all" link and a grid of the category's tags. A tap opens
 * CategoryContentActivity with a copy of the category, the chosen title and a position: "all" is 0
 * and tag i is i+1.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.CategoryContentActivity;
import com.sydera.iphoneassess.entity.GameCategory;
import com.sydera.iphoneassess.entity.position_data;
import com.sydera.iphoneassess.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏分类列表：每行一个大类(标题+"全部")和它的标签格子。
 * 打开分类内容页时带上整个大类，位置0是"全部"，标签i在位置i+1(内容页会在最前面插入"全部")
 */
public class GameCatAdapter extends BaseAdapter {
	private Context context;
	private List<GameCategory> list;

	public GameCatAdapter(Context context, List<GameCategory> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public GameCategory getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only the row view is reused. Its child views are looked up on every bind, and its
			// listeners and grid adapter are replaced each time.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_game_cat, parent, false);
		}
		TextView titleTv = convertView.findViewById(R.id.game_cat_item_title_tv);
		TextView allTv = convertView.findViewById(R.id.game_cat_item_all_tv);
		GridView gridView = convertView.findViewById(R.id.game_cat_item_gridview);
		final GameCategory category = list.get(position);
		// A category without position_info gets an empty title.
		titleTv.setText(category.getPosition_info() == null ? "" : category.getPosition_info().getTitle());
		allTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(category, "全部", 0);
			}
		});
		gridView.setAdapter(new CatContentAdapter(context, category.getPosition_data(), null));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// Example: with tags A, B, C, a tap on B (index 1) sends position 2. After the
				// content page puts "全部" first, its list reads 全部, A, B, C, and index 2 is B.
				open(category, category.getPosition_data().get(index).getTitle(), index + 1);
			}
		});
		return convertView;
	}

	private void open(GameCategory category, String title, int position) {
		// the content page inserts "全部" into the list it gets, so it gets its own copy
		GameCategory copy = new GameCategory();
		// Only the tag list is copied; position_info and the tag objects themselves are shared
		// with the original. A null tag list becomes an empty one.
		copy.setPosition_info(category.getPosition_info());
		List<position_data> tags = new ArrayList<position_data>();
		if (category.getPosition_data() != null) {
			tags.addAll(category.getPosition_data());
		}
		copy.setPosition_data(tags);
		Bundle bundle = new Bundle();
		// The bundle keys are "cat", "title" and "position".
		bundle.putSerializable("cat", copy);
		bundle.putString("title", title);
		bundle.putInt("position", position);
		IntentUtils.goTo(context, CategoryContentActivity.class, bundle);
	}
}
