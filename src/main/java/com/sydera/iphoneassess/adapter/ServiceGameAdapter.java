/*
 * Lists server openings or test launches by nesting the parent adapter's app row under a header
 * line. The header shows the opening time and server name. The inner row is handed back to the
 * parent on reuse, so its holder is rebound rather than rebuilt.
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

import java.util.List;

/**
 * 开服/开测表：VqsAppItemAdapter的应用行，上面一行是开服时间和服务器名
 */
public class ServiceGameAdapter extends VqsAppItemAdapter {

	/**
	 * The arguments are reordered for the parent constructor, which also installs the default row
	 * click on the list.
	 */
	public ServiceGameAdapter(Activity context, ListView listview, Activity activity, List<VqsAppInfo> list) {
		super(context, list, listview, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_service_game, parent, false);
		}
		TextView timeTv = convertView.findViewById(R.id.service_game_time_tv);
		TextView serverTv = convertView.findViewById(R.id.service_game_server_tv);
		ViewGroup appLayout = convertView.findViewById(R.id.service_game_app_layout);
		// On a recycled cell the existing inner row is rebound by the parent. On a fresh cell the
		// new row the parent inflates is added to the layout.
		View appRow = appLayout.getChildCount() > 0 ? appLayout.getChildAt(0) : null;
		View row = super.getView(position, appRow, appLayout);
		if (appRow == null) {
			appLayout.addView(row);
		}
		// Time and server come from the same app item that the inner row was bound to.
		VqsAppInfo app = list.get(position);
		timeTv.setText(app.getKaifu_time());
		serverTv.setText(app.getKaifu_server());
		return convertView;
	}
}
