/*
 * Renders game categories, each with its icon, title, game count and up to four tag titles, and
 * turns a row tap into an opened CategoryContentActivity. open repackages the Category as a
 * GameCategory, using the category id as both id and second title and a copy of the tag list. It
 * then starts the page on its first tab.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.CategoryContentActivity;
import com.sydera.iphoneassess.entity.Category;
import com.sydera.iphoneassess.entity.GameCategory;
import com.sydera.iphoneassess.entity.position_data;
import com.sydera.iphoneassess.entity.position_info;
import com.sydera.iphoneassess.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏类型列表：图标、名字、游戏数和前几个标签。点一行打开该类型的分类内容页("全部")
 */
public class CategoryAdapter extends BaseAdapter {
	private Context context;
	private List<Category> list;

	public CategoryAdapter(Context context, List<Category> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Category getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
		}
		ImageView iconIv = convertView.findViewById(R.id.category_item_icon_iv);
		TextView titleTv = convertView.findViewById(R.id.category_item_title_tv);
		TextView numTv = convertView.findViewById(R.id.category_item_num_tv);
		TextView tagsTv = convertView.findViewById(R.id.category_item_tags_tv);
		final Category category = list.get(position);
		// A failed icon load shows gray_bg; dontAnimate skips the fade, so recycled rows swap
		// icons without a transition.
		Glide.with(context).load(category.getIcon()).error(R.drawable.gray_bg).dontAnimate().into(iconIv);
		titleTv.setText(category.getTitle());
		// A null count is shown as 0, giving 0款.
		numTv.setText((category.getNum() == null ? "0" : category.getNum()) + "款");
		StringBuilder tags = new StringBuilder();
		if (category.getTags() != null) {
			// At most the first four tags are joined with two spaces, so tags A, B, C, D, E give
			// "A  B  C  D". Null tags leave the line empty.
			for (int i = 0; i < category.getTags().size() && i < 4; i++) {
				if (i > 0) {
					tags.append("  ");
				}
				tags.append(category.getTags().get(i).getTitle());
			}
		}
		tagsTv.setText(tags.toString());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(category);
			}
		});
		return convertView;
	}

	/**
	 * 分类内容页读GameCategory：标题、按哪个类型取(second_title)和标签
	 */
	private void open(Category category) {
		position_info info = new position_info();
		info.setId(category.getId());
		info.setTitle(category.getTitle());
		// The category id goes in both fields, so the content page queries by this category.
		info.setSecond_title(category.getId());
		GameCategory cat = new GameCategory();
		cat.setPosition_info(info);
		List<position_data> tags = new ArrayList<position_data>();
		if (category.getTags() != null) {
			// Tags are copied into a new list, so the bundle never holds the Category's own list,
			// and null tags become an empty list.
			tags.addAll(category.getTags());
		}
		cat.setPosition_data(tags);
		Bundle bundle = new Bundle();
		bundle.putSerializable("cat", cat);
		bundle.putString("title", "全部");
		bundle.putInt("position", 0);
		IntentUtils.goTo(context, CategoryContentActivity.class, bundle);
	}
}
