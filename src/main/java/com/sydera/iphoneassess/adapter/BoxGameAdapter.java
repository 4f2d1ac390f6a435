/*
 * Binds box-game rows over VqsAppItemAdapter's app list, with its own layout and a BoxHolder per
 * row. getView reuses the holder stored in the row's tag. update fills the shared icon, title and
 * info views and the brief text, then sets up the box download button for that app with the
 * adapter's activity.
 */
package com.sydera.iphoneassess.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydera.download.box.BoxDownButton;
import com.sydera.download.box.BoxViewHolder;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.List;

/**
 * 福利社(游戏盒)游戏列表：行与通用应用行相同，按钮是装进虚拟空间的盒子下载按钮
 */
public class BoxGameAdapter extends VqsAppItemAdapter {

	public BoxGameAdapter(Context context, List<VqsAppInfo> list, ListView listview, Activity activity) {
		super(context, list, listview, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BoxHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_box_game, parent, false);
			holder = new BoxHolder(convertView);
			// The holder rides in the view tag, so a recycled row skips the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (BoxHolder) convertView.getTag();
		}
		holder.update(list.get(position));
		return convertView;
	}

	class BoxHolder extends BoxViewHolder {
		ImageView iconIv;
		TextView titleTv, infoTv, briefTv;
		BoxDownButton downButton;

		BoxHolder(View view) {
			iconIv = view.findViewById(R.id.box_game_item_icon_iv);
			titleTv = view.findViewById(R.id.box_game_item_title_tv);
			infoTv = view.findViewById(R.id.box_game_item_info_tv);
			briefTv = view.findViewById(R.id.box_game_item_brief_tv);
			downButton = view.findViewById(R.id.box_game_item_down_btn);
		}

		void update(VqsAppInfo app) {
			bindApp(app, iconIv, titleTv, infoTv);
			briefTv.setText(app.getBriefContent());
			// the holder's own (inherited) activity field would shadow the adapter's
			Activity act = BoxGameAdapter.this.activity;
			// On every bind the button is first prepared for this app, then given this holder and
			// its click action, so a recycled button follows the app now in its row.
			initBaseHolder(act, app, downButton, null);
			downButton.setHolder(this);
			downButton.setOnClick(app, this, act);
		}
	}
}
