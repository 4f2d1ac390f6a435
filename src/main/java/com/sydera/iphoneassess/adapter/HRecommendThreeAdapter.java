/*
 * Feeds a horizontal strip of recommended apps. Each cell shows a name, an optional size and one
 * text line, and its icon is an ImgProgress that also acts as the download button. A
 * HomeDownViewHolder kept per cell binds that button to the cell's app. Both a tap on the cell and
 * a started download are reported to IOnStartDown with the cell's position; with no listener set,
 * both are ignored.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydera.download.home.view.HomeDownViewHolder;
import com.sydera.download.home.view.ImgProgress;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.OtherUtils;

import java.util.List;

/**
 * 横向列表(HorizontalListView)里的推荐应用：与RRecommendItemThreeAdapter同一行布局，
 * 图标本身是下载进度按钮。点行和开始下载报给IOnStartDown
 */
public class HRecommendThreeAdapter extends BaseAdapter {
	private Context context;
	private List<VqsAppInfo> datas;
	private IOnStartDown onStartDown;

	public HRecommendThreeAdapter(Context context, List<VqsAppInfo> datas) {
		this.context = context;
		this.datas = datas;
	}

	public void setOnStartDown(IOnStartDown onStartDown) {
		this.onStartDown = onStartDown;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public VqsAppInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is final because the click listener below reads holder.layout.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_horizontal_item_layout, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VqsAppInfo appInfo = datas.get(position);
		holder.downButton.setImageUrl(appInfo.getIcon());
		holder.nameTv.setText(appInfo.getTitle());
		// An empty size string hides the size view with GONE, so it takes no room in the cell.
		if (OtherUtils.isNotEmpty(appInfo.getShowFileSize())) {
			holder.sizeTv.setVisibility(View.VISIBLE);
			holder.sizeTv.setText(appInfo.getShowFileSize());
		} else {
			holder.sizeTv.setVisibility(View.GONE);
		}
		// When the app has a non-empty model id this line is blanked; otherwise it shows the third
		// title.
		holder.downCountTv.setText(OtherUtils.isNotEmpty(appInfo.getModelid()) ? "" : appInfo.getThird_title());
		// The listeners are set again on every bind so that a recycled cell reports the position
		// it now shows, not the one it was created for.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onStartDown != null) {
					onStartDown.onItemClick(holder.layout, position);
				}
			}
		});
		// The cell's download holder is rebound to this app and button on every bind, before its
		// onClick is called, so a recycled cell follows the current app.
		holder.downViewHolder.initBaseHolder(context, appInfo, holder.downButton);
		holder.downViewHolder.onClick();
		holder.downButton.setIonStartDown(new ImgProgress.IonStartDown() {
			@Override
			public void onStartDown(String appid) {
				if (onStartDown != null) {
					onStartDown.onstartDown(appid, position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImgProgress downButton;
		TextView nameTv, sizeTv, downCountTv;
		LinearLayout layout;
		/**
		 * One download holder per cell, created together with the ViewHolder and reused on every
		 * bind of that cell.
		 */
		HomeDownViewHolder downViewHolder = new HomeDownViewHolder();

		ViewHolder(View convertView) {
			downButton = convertView.findViewById(R.id.recommend_item_icon_iv);
			nameTv = convertView.findViewById(R.id.recommend_item_name_tv);
			sizeTv = convertView.findViewById(R.id.recommend_item_size_tv);
			downCountTv = convertView.findViewById(R.id.recommend_item_downcount_tv);
			layout = convertView.findViewById(R.id.recommend_item_layout);
		}
	}

	/**
	 * Callbacks to the page: onstartDown fires when the icon button starts a download and carries
	 * the app id; onItemClick fires when the cell itself is tapped.
	 */
	public interface IOnStartDown {
		void onstartDown(String appID, int position);

		void onItemClick(View view, int position);
	}
}
