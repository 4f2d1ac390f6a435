/*
 * Feeds the search-suggestion list: getView shows each app name and colors the first match of the
 * current keyword. The keyword and the list can be replaced together or separately, and both
 * trigger a refresh.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.AppInfo;

import java.util.List;

/**
 * 输入时的联想列表：每行一个应用名，名字里的关键词标蓝。点一行由页面处理
 */
public class SearchAdapter extends BaseAdapter {
	private Context context;
	private List<AppInfo> list;
	private String keywords;

	public SearchAdapter(Context context, List<AppInfo> list, String keywords) {
		this.context = context;
		this.list = list;
		this.keywords = keywords;
	}

	/**
	 * The keyword is stored before the list changes, so the refresh already highlights with the
	 * new keyword.
	 */
	public void setListChange(List<AppInfo> list, String keywords) {
		this.keywords = keywords;
		setListChange(list);
	}

	/**
	 * The previous keyword stays in effect.
	 */
	public void setListChange(List<AppInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public AppInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
		}
		TextView nameTv = convertView.findViewById(R.id.search_item_name_tv);
		String name = list.get(position).getAppName();
		// A null name becomes an empty string so the span text and indexOf calls have something to
		// work on.
		if (name == null) {
			name = "";
		}
		SpannableString text = new SpannableString(name);
		// A null or empty keyword skips highlighting. Matching is case-sensitive and only the
		// first occurrence is colored: in "QQ音乐" the keyword "音乐" starts at 2, so characters 2 to
		// 4 are colored.
		int start = keywords == null || keywords.length() == 0 ? -1 : name.indexOf(keywords);
		if (start >= 0) {
			text.setSpan(new ForegroundColorSpan(Color.parseColor("#2896d0")), start, start + keywords.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		nameTv.setText(text);
		return convertView;
	}
}
