/*
 * Builds one row view per reply and adds it to a CommentListLayout container, so every row is
 * rebuilt on each refresh instead of being recycled. Callers pass the data, then call
 * setListLayout, then call notifyDataSetChanged. Taps and long presses are forwarded by position
 * to the listeners stored on the container.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.CommentBean;
import com.sydera.iphoneassess.view.CommentListLayout;

import java.util.List;

/**
 * 帖子下的回复列表：把每条回复作为一行加进CommentListLayout。
 * 点击/长按一行交给CommentListLayout上设置的监听。
 */
public class CommentReplyAdapter {
	private Context context;
	private List<CommentBean> datas;
	private CommentListLayout listLayout;

	public CommentReplyAdapter(Context context, List<CommentBean> datas) {
		this.context = context;
		this.datas = datas;
	}

	public void setDatas(List<CommentBean> datas) {
		this.datas = datas;
	}

	public List<CommentBean> getDatas() {
		return datas;
	}

	public void setListLayout(CommentListLayout listLayout) {
		this.listLayout = listLayout;
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	/**
	 * 清空容器后按数据重新建行
	 */
	public void notifyDataSetChanged() {
		// There is nowhere to put rows without a container, so a refresh before setListLayout does
		// nothing.
		if (listLayout == null) {
			return;
		}
		listLayout.removeAllViews();
		for (int i = 0; i < getCount(); i++) {
			listLayout.addView(getView(i));
		}
	}

	private View getView(final int position) {
		// Inflating against the container with attachToRoot false gives the row the container's
		// layout params, and notifyDataSetChanged attaches it afterwards.
		View view = LayoutInflater.from(context).inflate(R.layout.item_comment_reply, listLayout, false);
		TextView contentTv = view.findViewById(R.id.comment_reply_content_tv);
		CommentBean bean = datas.get(position);
		// The text reads "sender 回复 receiver：content". For nicknames a and b and content "hi" it
		// gives "a 回复 b：hi", and with no reply-to user it gives "a：hi". Null parts are skipped,
		// but the colon is always added.
		StringBuilder sb = new StringBuilder();
		if (bean.getReplyUser() != null) {
			sb.append(bean.getReplyUser().getNickname());
		}
		if (bean.getReplyToUser() != null) {
			sb.append(" 回复 ").append(bean.getReplyToUser().getNickname());
		}
		sb.append("：");
		if (bean.getCommentContent() != null) {
			sb.append(bean.getCommentContent());
		}
		contentTv.setText(sb.toString());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is looked up when the row is tapped, not when it is built, so a
				// listener set after a refresh still takes effect.
				if (listLayout.getItemClickListener() != null) {
					listLayout.getItemClickListener().onItemClick(position);
				}
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listLayout.getItemLongClickListener() != null) {
					listLayout.getItemLongClickListener().onItemLongClick(position);
					return true;
				}
				// Returning false when no listener is set leaves the long press unconsumed, so
				// releasing it can still fire the click listener.
				return false;
			}
		});
		return view;
	}
}
