/*
 * Lists installed box games from a caller-supplied list of AppModel, one inflated row per game
 * showing its icon and name. updata swaps in the list and updates the optional title. A tap on the
 * row or on its start view launches LoadActivity with the game's package in "pkg".
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.LoadActivity;
import com.virtual.AppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏盒"我的游戏"：装在虚拟空间里的游戏，点一行或"启动"经LoadActivity启动它
 */
public class BoxAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount is 0 before the first updata.
	 */
	private List<AppModel> list = new ArrayList<AppModel>();

	public BoxAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 换成新的已安装游戏列表，标题显示数量，没有游戏时隐藏标题
	 */
	public void updata(List<AppModel> mygames, TextView title) {
		// The caller's list is kept as is, not copied. A null list becomes an empty one so
		// getCount and getView never see null.
		list = mygames == null ? new ArrayList<AppModel>() : mygames;
		if (title != null) {
			title.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
			// For three games the title reads 我的游戏(3).
			title.setText("我的游戏(" + list.size() + ")");
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AppModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_box, parent, false);
		}
		ImageView iconIv = convertView.findViewById(R.id.box_item_icon_iv);
		TextView nameTv = convertView.findViewById(R.id.box_item_name_tv);
		TextView startTv = convertView.findViewById(R.id.box_item_start_tv);
		final AppModel model = list.get(position);
		iconIv.setImageDrawable(model.icon);
		nameTv.setText(model.name);
		// A new listener is made on every bind, so a recycled row always launches the game it now
		// shows.
		View.OnClickListener start = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LoadActivity.class);
				intent.putExtra("pkg", model.packageName);
				context.startActivity(intent);
			}
		};
		convertView.setOnClickListener(start);
		startTv.setOnClickListener(start);
		return convertView;
	}
}
