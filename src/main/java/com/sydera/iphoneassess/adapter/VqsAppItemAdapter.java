/*
 * Base list adapter for app rows, used directly and extended by the rank, service, search and
 * search-result lists. getView keeps an AppHolder in each row's tag and calls its update. update
 * fills icon, title and stats through bindApp, sets the brief text, then binds the download button
 * to the row's app. The constructor also puts a click listener on the given ListView that opens
 * the tapped app's detail page.
 */
package com.sydera.iphoneassess.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.download.view.BaseDownloadViewHolder;
import com.sydera.download.view.DownButton;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.ConvertUtils;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;

import java.util.List;

/**
 * 通用的应用行：图标、名字、大小和下载次数、简介、下载按钮。
 * 构造时给列表设一个默认的行点击(打开应用详情)，页面之后自己设的会替换它。
 */
public class VqsAppItemAdapter extends BaseAdapter {
	/**
	 * Fields are protected because subclasses read context and list, and one subclass replaces
	 * list outright.
	 */
	protected Context context;
	protected List<VqsAppInfo> list;
	protected Activity activity;

	public VqsAppItemAdapter(Context context, List<VqsAppInfo> list, ListView listview, Activity activity) {
		// The activity is preferred as context when given. It is also the context the default
		// click listener opens pages from.
		this.context = activity != null ? activity : context;
		this.list = list;
		this.activity = activity;
		// This replaces any listener the ListView already had, and a later call by the page
		// replaces this one.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition skips the list's header rows
				Object item = parent.getItemAtPosition(position);
				// Rows whose item isn't a VqsAppInfo, such as null header data, are ignored.
				if (item instanceof VqsAppInfo) {
					IntentUtils.goToAppContentPagerOrCompilationsPager((VqsAppInfo) item, VqsAppItemAdapter.this.context);
				}
			}
		});
	}

	/**
	 * 追加下一页
	 */
	public void setList(List<VqsAppInfo> more) {
		// Appends to the current list, so it must be non-null and mutable. A null page only
		// refreshes.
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
	public VqsAppInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppHolder holder;
		// The holder is found through the row's tag. Subclasses that nest this row pass it back as
		// convertView, so its holder is reused there too.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vqs_app, parent, false);
			holder = new AppHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AppHolder) convertView.getTag();
		}
		// update runs on every bind, including recycled rows, so the download button is pointed at
		// the new app each time.
		holder.update(list.get(position));
		return convertView;
	}

	/**
	 * 图标、名字、大小和下载次数
	 */
	protected void bindApp(VqsAppInfo app, ImageView iconIv, TextView titleTv, TextView infoTv) {
		// 设置里关掉了显示图片时只显示默认图标
		if (SharedPreferencesUtils.getBooleanDate("system_set_item_show_image_type")) {
			// The Glide request is tied to the adapter's context. A failed load falls back to the
			// default icon.
			Glide.with(context).load(app.getIcon()).error(R.drawable.def_app_item_icon).dontAnimate().into(iconIv);
		} else {
			// Clearing first cancels any load still pending for a recycled row, which could
			// otherwise replace the default icon later.
			Glide.clear(iconIv);
			iconIv.setImageResource(R.drawable.def_app_item_icon);
		}
		titleTv.setText(app.getTitle());
		StringBuilder info = new StringBuilder();
		// The size is followed by two spaces only when there is a size. With no size and no count
		// the line is empty.
		if (OtherUtils.isNotEmpty(app.getShowFileSize())) {
			info.append(app.getShowFileSize()).append("  ");
		}
		if (OtherUtils.isNotEmpty(app.getDownSize())) {
			try {
				// A numeric count goes through numToString. A non-numeric one is shown raw: a size
				// "12M" with count "abc" gives "12M  abc次下载".
				info.append(ConvertUtils.numToString(Long.valueOf(app.getDownSize()))).append("次下载");
			} catch (NumberFormatException e) {
				info.append(app.getDownSize()).append("次下载");
			}
		}
		infoTv.setText(info.toString());
	}

	/**
	 * 一行的控件，同时是这行下载按钮的下载回调持有者
	 */
	class AppHolder extends BaseDownloadViewHolder {
		/**
		 * These views are looked up once when the row is created and reused for every bind after
		 * that.
		 */
		ImageView iconIv;
		TextView titleTv, infoTv, briefTv;
		DownButton downButton;

		AppHolder(View view) {
			iconIv = view.findViewById(R.id.vqs_app_item_icon_iv);
			titleTv = view.findViewById(R.id.vqs_app_item_title_tv);
			infoTv = view.findViewById(R.id.vqs_app_item_info_tv);
			briefTv = view.findViewById(R.id.vqs_app_item_brief_tv);
			downButton = view.findViewById(R.id.vqs_app_item_down_btn);
		}

		void update(VqsAppInfo app) {
			bindApp(app, iconIv, titleTv, infoTv);
			briefTv.setText(app.getBriefContent());
			// the holder's own (inherited) context field would shadow the adapter's
			initBaseHolder(VqsAppItemAdapter.this.context, app, downButton);
			// The button gets this holder before setOnClick, and it is rebound on every update.
			downButton.setHolder(this);
			downButton.setOnClick(app, this, activity);
		}
	}
}
