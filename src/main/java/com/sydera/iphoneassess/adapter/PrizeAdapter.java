/*
 * Fills the download grid on the prize page. Each cell's GridHolder is also a
 * BaseDownloadViewHolder; it loads the icon, sets the name and size, and binds the cell's
 * DownButton to the app. A tap elsewhere on the cell opens the app's detail or compilation page
 * through IntentUtils. The holder is created once per cell view, kept as its tag, and rebound to
 * the current app on every getView.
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
import com.sydera.iphoneassess.util.IntentUtils;

import java.util.List;

/**
 * 刮奖页下方"下载应用"格子：图标、名字、大小、下载按钮；点格子打开应用详情
 */
public class PrizeAdapter extends BaseAdapter {
	private Context context;
	private List<VqsAppInfo> list;
	/**
	 * Used only when setting up the download button's click.
	 */
	private Activity activity;

	public PrizeAdapter(Context context, List<VqsAppInfo> list, Activity activity) {
		this.context = context;
		this.list = list;
		this.activity = activity;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_prize, parent, false);
			holder = new GridHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		final VqsAppInfo app = list.get(position);
		// update does all the per-app binding, including the download button, so a recycled cell
		// switches fully to the new app.
		holder.update(app);
		// Replaced on every bind so the listener captures the app now shown in this cell.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.goToAppContentPagerOrCompilationsPager(app, context);
			}
		});
		return convertView;
	}

	/**
	 * 一格的控件，同时是这格下载按钮的下载回调持有者
	 */
	class GridHolder extends BaseDownloadViewHolder {
		ImageView iconIv;
		TextView nameTv, sizeTv;
		DownButton downButton;

		/**
		 * Only finds the views; download binding is left to the first update.
		 */
		GridHolder(View view) {
			iconIv = view.findViewById(R.id.prize_item_icon_iv);
			nameTv = view.findViewById(R.id.prize_item_name_tv);
			sizeTv = view.findViewById(R.id.prize_item_size_tv);
			downButton = view.findViewById(R.id.prize_item_down_btn);
		}

		void update(VqsAppInfo app) {
			// The qualified adapter context is used because the holder inherits a context field of
			// its own.
			Glide.with(PrizeAdapter.this.context).load(app.getIcon()).error(R.drawable.def_app_item_icon).dontAnimate().into(iconIv);
			nameTv.setText(app.getTitle());
			sizeTv.setText(app.getShowFileSize());
			// the inherited field context is still null before the first initBaseHolder
			initBaseHolder(PrizeAdapter.this.context, app, downButton);
			// The button is given its holder before setOnClick, matching the order used in the
			// ranking grid.
			downButton.setHolder(this);
			downButton.setOnClick(app, this, activity);
		}
	}
}
