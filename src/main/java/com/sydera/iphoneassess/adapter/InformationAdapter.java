/*
 * Shows news and review entries, each with an icon, title, update time and view count, and appends
 * further pages through setList. The adapter handles its own row taps: its constructor installs an
 * item click listener on the given ListView that opens InformationAvticity with the entry's news
 * id.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.InformationAvticity;
import com.sydera.iphoneassess.entity.PingCe;
import com.sydera.iphoneassess.util.IntentUtils;

import java.util.List;

/**
 * 应用的资讯/评测列表，点一行打开资讯详情
 */
public class InformationAdapter extends BaseAdapter {
	private Context context;
	private List<PingCe> list;

	public InformationAdapter(final Context context, List<PingCe> list, ListView listview) {
		this.context = context;
		this.list = list;
		// The listener is installed from the constructor, so the ListView must already exist, and
		// it replaces any item click listener set on it earlier.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through the parent rather than from the list, so positions
				// shifted by ListView header rows still resolve correctly. A header's item is not
				// a PingCe and is ignored.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof PingCe) {
					Bundle bundle = new Bundle();
					bundle.putString("newsId", ((PingCe) item).getNewsid());
					IntentUtils.goTo(context, InformationAvticity.class, bundle);
				}
			}
		});
	}

	/**
	 * 追加下一页
	 */
	public void setList(List<PingCe> more) {
		// New entries are added to the list passed in the constructor, so that list must be
		// non-null and mutable. A null page only triggers a refresh.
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
	public PingCe getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_information, parent, false);
			holder = new ViewHolder();
			holder.iconIv = convertView.findViewById(R.id.information_item_icon_iv);
			holder.titleTv = convertView.findViewById(R.id.information_item_title_tv);
			holder.timeTv = convertView.findViewById(R.id.information_item_time_tv);
			holder.viewsTv = convertView.findViewById(R.id.information_item_views_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PingCe info = list.get(position);
		// If the icon fails to load, the gray background drawable is shown instead.
		Glide.with(context).load(info.getIcon()).error(R.drawable.gray_bg).dontAnimate().into(holder.iconIv);
		holder.titleTv.setText(info.getTitle());
		holder.timeTv.setText(info.getUpdatetime());
		// A null view count is shown as zero, giving "浏览：0".
		holder.viewsTv.setText("浏览：" + (info.getViews() == null ? "0" : info.getViews()));
		return convertView;
	}

	static class ViewHolder {
		ImageView iconIv;
		TextView titleTv, timeTv, viewsTv;
	}
}
