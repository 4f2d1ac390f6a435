/*
 * Fills a CommentListLayout with one text cell per related search term. Each tap is forwarded to
 * the container's item listener with the term's index. setListLayout and setTagList only store
 * their values; notifyDataChange builds the cells.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.view.CommentListLayout;

import java.util.List;

/**
 * 搜索结果底部的相关搜索词：每个词作为一格加进CommentListLayout，点一格交给容器的点击监听
 */
public class SearchBottomAdapter {
	private Context context;
	private List<String> tagList;
	private CommentListLayout listLayout;

	public SearchBottomAdapter(Context context) {
		this.context = context;
	}

	public void setListLayout(CommentListLayout listLayout) {
		this.listLayout = listLayout;
	}

	/**
	 * This does not refresh; notifyDataChange has to be called afterwards.
	 */
	public void setTagList(List<String> tagList) {
		this.tagList = tagList;
	}

	/**
	 * 清空容器后按数据重新建格
	 */
	public void notifyDataChange() {
		if (listLayout == null) {
			return;
		}
		// The container is cleared before the null check, so a null tag list leaves it empty.
		listLayout.removeAllViews();
		if (tagList == null) {
			return;
		}
		for (int i = 0; i < tagList.size(); i++) {
			// Each cell's listener captures its own index; tapping the third term reports 2.
			final int position = i;
			TextView tagTv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_search_bottom, listLayout, false);
			tagTv.setText(tagList.get(i));
			tagTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so one set after the cells were built
					// still gets the taps.
					if (listLayout.getItemClickListener() != null) {
						listLayout.getItemClickListener().onItemClick(position);
					}
				}
			});
			listLayout.addView(tagTv);
		}
	}
}
