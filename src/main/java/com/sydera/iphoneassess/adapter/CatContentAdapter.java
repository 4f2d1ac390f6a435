/*
 * Fills a grid of category tags from position_data titles. The cell whose title equals selectTitle
 * is colored head_blue and every other cell text_black_81.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.position_data;

import java.util.List;

/**
 * 分类标签格子。每格是一个LinearLayout，第0个子控件是标签文字(页面切换时按这个结构改颜色)；
 * 名字等于selectTitle的格子初始为选中色
 */
public class CatContentAdapter extends BaseAdapter {
	private Context context;
	private List<position_data> list;
	private String selectTitle;

	public CatContentAdapter(Context context, List<position_data> list, String selectTitle) {
		this.context = context;
		this.list = list;
		this.selectTitle = selectTitle;
	}

	/**
	 * 破解/BT分类页用的格子与普通分类相同
	 */
	public CatContentAdapter(Context context, List<position_data> list, String selectTitle, String type) {
		// The four-argument form builds the same adapter as the three-argument one.
		this(context, list, selectTitle);
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return list == null ? 0 : list.size();
	}

	@Override
	public position_data getItem(int position) {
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
		String title = list.get(position).getTitle();
		titleTv.setText(title);
		// A null title is never selected. The color is set on every bind so a recycled cell does
		// not keep the previous cell's color; for example, with selectTitle 动作 only the cell
		// titled 动作 is blue.
		boolean selected = title != null && title.equals(selectTitle);
		titleTv.setTextColor(context.getResources().getColor(selected ? R.color.head_blue : R.color.text_black_81));
		return convertView;
	}
}
