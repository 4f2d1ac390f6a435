/*
 * Builds one line per H5GameInfo straight into a CommentListLayout instead of through a list view.
 * The container must be given with setListLayout first; notifyDataSetChanged then clears it and
 * inflates every line again. Each line loads its icon with Glide, and a tap on the line opens the
 * game detail screen with the app id. The start control opens the game page in WebViewActivity3,
 * with the stored user id and a key derived from it appended to the game address.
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
import com.sydera.iphoneassess.activity.AppContentPagerActivityH5;
import com.sydera.iphoneassess.activity.WebViewActivity3;
import com.sydera.iphoneassess.entity.H5GameInfo;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.MD5;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.CommentListLayout;

import java.util.List;

/**
 * 一组H5小游戏，每个游戏作为一行加进CommentListLayout。
 * 点一行打开H5游戏详情，"开始"直接进游戏网页(地址带用户id和key，与H5Activity顶部列表相同)
 */
public class H5ItemAdapter {
	private Context context;
	private List<H5GameInfo> list;
	private CommentListLayout listLayout;

	public H5ItemAdapter(Context context, List<H5GameInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void setListLayout(CommentListLayout listLayout) {
		this.listLayout = listLayout;
	}

	/**
	 * 清空容器后按数据重新建行
	 */
	public void notifyDataSetChanged() {
		// With no container there is nothing to fill, so a call made before setListLayout does
		// nothing.
		if (listLayout == null) {
			return;
		}
		// Clearing first means a repeated call rebuilds the lines instead of stacking duplicates
		// after the old ones.
		listLayout.removeAllViews();
		// A null game list leaves the container empty.
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			listLayout.addView(getView(list.get(i)));
		}
	}

	private View getView(final H5GameInfo info) {
		// Inflating against listLayout with attachToRoot false gives the line the container's
		// layout params without adding it; notifyDataSetChanged adds it.
		View view = LayoutInflater.from(context).inflate(R.layout.item_h5_game, listLayout, false);
		ImageView iconIv = view.findViewById(R.id.h5_game_item_icon_iv);
		TextView titleTv = view.findViewById(R.id.h5_game_item_title_tv);
		TextView briefTv = view.findViewById(R.id.h5_game_item_brief_tv);
		TextView startTv = view.findViewById(R.id.h5_game_item_start_tv);
		Glide.with(context).load(info.getIcon()).error(R.drawable.def_app_item_icon).dontAnimate().into(iconIv);
		titleTv.setText(info.getTitle());
		briefTv.setText(info.getBriefContent());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("appId", info.getAppID());
				bundle.putString("other", "3");
				IntentUtils.goTo(context, AppContentPagerActivityH5.class, bundle);
			}
		});
		startTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = SharedPreferencesUtils.getStringDate("uid");
				// The key is the MD5 of a fixed prefix, the uid and a fixed suffix, so it is
				// recomputed from whatever uid is stored at the moment of the tap.
				String key = MD5.md5sum("vqs" + uid + "KEY_SALT_PLACEHOLDER");
				Bundle bundle = new Bundle();
				// For example, a game address "A" and uid "7" give the url "A/pid/7/key/" followed
				// by that hash.
				bundle.putString("url", info.getYouxidizhi() + "/pid/" + uid + "/key/" + key);
				IntentUtils.goTo(context, WebViewActivity3.class, bundle);
			}
		});
		return view;
	}
}
