/*
 * Lays the parent adapter's recommendation rows out in a CommentListLayout. It builds and binds
 * each row by hand, and passes row clicks to whichever item listener the container holds.
 */
package com.sydera.iphoneassess.adapter;

import android.app.Activity;
import android.view.View;

import com.sydera.iphoneassess.entity.position_data;
import com.sydera.iphoneassess.view.CommentListLayout;

import java.util.List;

/**
 * RRecommendItemAdapter的行(图标即下载按钮、名字、大小)放进CommentListLayout，不用RecyclerView。
 * 点一行交给容器的点击监听
 */
public class RecommendItemAdapter extends RRecommendItemAdapter {
	private CommentListLayout listLayout;

	public RecommendItemAdapter(Activity context, List<position_data> datas) {
		super(context, datas);
		// The container's listener is looked up at click time, so one set after this constructor
		// still receives clicks. Download starts are ignored here.
		setOnItemclicklistener(new OnItemclicklistener() {
			@Override
			public void onItemClick(View view, int position) {
				if (listLayout != null && listLayout.getItemClickListener() != null) {
					listLayout.getItemClickListener().onItemClick(position);
				}
			}

			@Override
			public void onStartDown(String appid, int position) {
			}
		});
	}

	public void setListLayout(CommentListLayout listLayout) {
		this.listLayout = listLayout;
	}

	/**
	 * 清空容器后按数据重新建行
	 */
	public void notifyChanged() {
		// Nothing is built until setListLayout has supplied a container.
		if (listLayout == null) {
			return;
		}
		listLayout.removeAllViews();
		for (int i = 0; i < getItemCount(); i++) {
			// Each row uses view type 0 and a new holder. Rows are rebuilt from scratch rather
			// than recycled.
			MyReViewHolder holder = onCreateViewHolder(listLayout, 0);
			onBindViewHolder(holder, i);
			listLayout.addView(holder.itemView);
		}
	}
}
