/*
 * Turns a list of LiBao gifts into rows of a CommentListLayout, each showing the game icon, gift
 * name and content. Callers set the container and the list, then call notifyDataChange, which
 * rebuilds every row. A tap on a row or its get button goes by position to the container's item
 * listener. When no listener is set, it opens GameGiftDetailsActivity for that gift.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.GameGiftDetailsActivity;
import com.sydera.iphoneassess.entity.LiBao;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.view.CommentListLayout;

import java.util.List;

/**
 * 应用详情里的礼包列表：每个礼包作为一行加进CommentListLayout。
 * 点一行或"领取"交给容器的点击监听(页面据此打开礼包详情，在那里领取)
 */
public class ContentDetailGiftAdapter {
	private Context context;
	private List<LiBao> liBaos;
	private CommentListLayout listLayout;

	/**
	 * appId is the app the gifts belong to; each LiBao carries its own haoid, which is all a row needs
	 */
	public ContentDetailGiftAdapter(Context context, String appId) {
		this.context = context;
	}

	public void setListLayout(CommentListLayout listLayout) {
		this.listLayout = listLayout;
	}

	public void setLiBaos(List<LiBao> liBaos) {
		this.liBaos = liBaos;
	}

	/**
	 * 清空容器后按数据重新建行
	 */
	public void notifyDataChange() {
		// A refresh before a container is set does nothing.
		if (listLayout == null) {
			return;
		}
		// Rows are cleared before the null check, so setting a null list and then refreshing
		// empties the container.
		listLayout.removeAllViews();
		if (liBaos == null) {
			return;
		}
		for (int i = 0; i < liBaos.size(); i++) {
			listLayout.addView(getView(i));
		}
	}

	private View getView(final int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_content_detail_gift, listLayout, false);
		ImageView iconIv = view.findViewById(R.id.content_gift_item_icon_iv);
		TextView nameTv = view.findViewById(R.id.content_gift_item_name_tv);
		TextView contentTv = view.findViewById(R.id.content_gift_item_content_tv);
		TextView getTv = view.findViewById(R.id.content_gift_item_get_tv);
		LiBao liBao = liBaos.get(position);
		Glide.with(context).load(liBao.getGame_icon()).error(R.drawable.gray_bg).dontAnimate().into(iconIv);
		nameTv.setText(liBao.getHaoname());
		contentTv.setText(liBao.getContent());
		// One listener serves both the row and its get button, so the two behave the same.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listLayout.getItemClickListener() != null) {
					listLayout.getItemClickListener().onItemClick(position);
				} else {
					Bundle bundle = new Bundle();
					// The gift's haoid goes under the key "gifId", the same key GiftAdapter uses
					// for this page.
					bundle.putString("gifId", liBaos.get(position).getHaoid());
					IntentUtils.goTo(context, GameGiftDetailsActivity.class, bundle);
				}
			}
		};
		view.setOnClickListener(click);
		getTv.setOnClickListener(click);
		return view;
	}

	/**
	 * 详情页实现：领取某一个礼包
	 */
	public interface getGiftListener {
		void getGift(int position);
	}
}
