/*
 * Grid adapter for app tiles, each with an icon, a title and a download button. On each bind, the
 * page's every_one_down and us_page values are written onto the VqsAppInfo. The app and the button
 * are then handed to the download holder base class. Rows are recycled through the GridHolder
 * stored in the view's tag.
 */
package com.sydera.iphoneassess.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.download.view.BaseDownloadViewHolder;
import com.sydera.download.view.DownButton;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.List;

/**
 * 应用详情里"大家都在下"的格子：图标、名字、下载按钮(点格子由页面处理)。
 * 每个应用带上详情页的every_one_down和us_page，下载统计按它记来源
 */
public class DownGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<VqsAppInfo> list;
	private Activity activity;
	private String everyOneDown;
	private String usPage;

	public DownGridViewAdapter(Context context, List<VqsAppInfo> list, Activity activity, String everyOneDown, String usPage) {
		// When an activity is given, it is used instead of the plain context for inflating rows
		// and loading images.
		this.context = activity != null ? activity : context;
		this.list = list;
		this.activity = activity;
		this.everyOneDown = everyOneDown;
		this.usPage = usPage;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public VqsAppInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_down_grid, parent, false);
			holder = new GridHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		VqsAppInfo app = list.get(position);
		// These setters write into the caller's own list items, so the values stay on those
		// objects after the grid is gone.
		app.setEvery_one_down(everyOneDown);
		app.setUs_page(usPage);
		holder.update(app);
		return convertView;
	}

	class GridHolder extends BaseDownloadViewHolder {
		ImageView iconIv;
		TextView titleTv;
		DownButton downButton;

		GridHolder(View view) {
			iconIv = view.findViewById(R.id.down_grid_item_icon_iv);
			titleTv = view.findViewById(R.id.down_grid_item_title_tv);
			downButton = view.findViewById(R.id.down_grid_item_down_btn);
		}

		void update(VqsAppInfo app) {
			// the holder's own (inherited) context field would shadow the adapter's
			Context ctx = DownGridViewAdapter.this.context;
			Glide.with(ctx).load(app.getIcon()).error(R.drawable.def_app_item_icon).dontAnimate().into(iconIv);
			titleTv.setText(app.getTitle());
			// The holder is initialised with the app and the button first; only then is the button
			// bound back to this holder and given its click handling with the activity.
			initBaseHolder(ctx, app, downButton);
			downButton.setHolder(this);
			downButton.setOnClick(app, this, activity);
		}
	}
}
