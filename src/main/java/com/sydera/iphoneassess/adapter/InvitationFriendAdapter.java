/*
 * Shows a paged list of games, each with an icon, title and short description. The adapter sets no
 * click handling of its own. update appends each next page to the held list and then refreshes.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.H5GameInfo;

import java.util.List;

/**
 * 邀请好友页的游戏列表(点击由页面处理)
 */
public class InvitationFriendAdapter extends BaseAdapter {
	private Context context;
	private List<H5GameInfo> list;

	public InvitationFriendAdapter(Context context, List<H5GameInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 追加下一页
	 */
	public void update(List<H5GameInfo> more) {
		// addAll changes the very list given to the constructor, so that list must be non-null and
		// mutable, and the caller sees it grow.
		if (more != null) {
			list.addAll(more);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public H5GameInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the inflation is skipped on reuse; the child views are looked up again on every
		// bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_invitation_friend, parent, false);
		}
		ImageView iconIv = convertView.findViewById(R.id.invitation_item_icon_iv);
		TextView titleTv = convertView.findViewById(R.id.invitation_item_title_tv);
		TextView contentTv = convertView.findViewById(R.id.invitation_item_content_tv);
		H5GameInfo info = list.get(position);
		Glide.with(context).load(info.getIcon()).error(R.drawable.gray_bg).dontAnimate().into(iconIv);
		titleTv.setText(info.getTitle());
		contentTv.setText(info.getBriefContent());
		return convertView;
	}
}
