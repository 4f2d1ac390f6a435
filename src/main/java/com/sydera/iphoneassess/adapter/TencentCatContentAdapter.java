/*
 * Shows the tag cells of a software category. getView writes each tag name and colors the cell
 * whose name equals the title passed in at construction. That title is fixed for this adapter's
 * lifetime.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.Foot_tag;

import java.util.List;

/**
 * 腾讯软件分类页的标签格子，与CatContentAdapter同一格布局：LinearLayout，第0个子控件是标签文字
 * (页面切换时按这个结构改颜色)；名字等于selectTitle的格子初始为选中色
 */
public class TencentCatContentAdapter extends BaseAdapter {
	private Context context;
	private List<Foot_tag> list;
	/**
	 * This is only compared against tag names. It may be null, in which case no cell is selected.
	 */
	private String selectTitle;

	public TencentCatContentAdapter(Context context, List<Foot_tag> list, String selectTitle) {
		this.context = context;
		this.list = list;
		this.selectTitle = selectTitle;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Foot_tag getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cat_content, parent, false);
		}
		TextView titleTv = convertView.findViewById(R.id.cat_content_item_title_tv);
		String name = list.get(position).getName();
		titleTv.setText(name);
		// The match is exact and case-sensitive. A tag with a null name is never selected.
		boolean selected = name != null && name.equals(selectTitle);
		// The color is set in both cases so a recycled cell doesn't keep the blue of the cell it
		// last showed.
		titleTv.setTextColor(context.getResources().getColor(selected ? R.color.head_blue : R.color.text_black_81));
		return convertView;
	}
}
