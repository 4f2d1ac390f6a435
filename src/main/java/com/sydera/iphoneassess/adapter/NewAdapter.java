/*
 * Puts the parent adapter's app row inside a layout that adds a date header. On the first bind,
 * the row returned by the parent is placed into the app container. Later binds of the recycled
 * view hand that same child back to super.getView to be refilled. The header is shown only when
 * the item's inputtime is non-empty.
 */
package com.sydera.iphoneassess.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.OtherUtils;

import java.util.List;

/**
 * 首页"最新"：VqsAppItemAdapter的应用行，上面带日期头。
 * 页面只给同一日期的第一项保留inputtime，其余清空，所以日期头只在一组的第一行出现
 */
public class NewAdapter extends VqsAppItemAdapter {

	public NewAdapter(Activity context, ListView listview, List<VqsAppInfo> list, Activity activity) {
		super(context, list, listview, activity);
	}

	/**
	 * 页面每次交回的是整个已加载列表，所以替换而不是追加
	 */
	@Override
	public void setList(List<VqsAppInfo> list) {
		// The reference is swapped rather than copied, so the adapter shows whatever list the page
		// last passed in.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_new_app, parent, false);
		}
		TextView dateTv = convertView.findViewById(R.id.new_item_date_tv);
		ViewGroup appLayout = convertView.findViewById(R.id.new_item_app_layout);
		// Handing back the existing child lets the parent refill it instead of inflating a second
		// row.
		View appRow = appLayout.getChildCount() > 0 ? appLayout.getChildAt(0) : null;
		View row = super.getView(position, appRow, appLayout);
		// The row is added only on the first bind; adding it on every bind would stack several app
		// rows in one item.
		if (appRow == null) {
			appLayout.addView(row);
		}
		String date = list.get(position).getInputtime();
		dateTv.setVisibility(OtherUtils.isNotEmpty(date) ? View.VISIBLE : View.GONE);
		dateTv.setText(date);
		return convertView;
	}
}
