/*
 * Home-page app rows: passes every constructor argument through to VqsAppItemAdapter and changes
 * nothing else about its rows.
 */
package com.sydera.iphoneassess.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.List;

/**
 * 首页的应用列表行：与通用应用行相同
 */
public class AppHomeItemAdapter extends VqsAppItemAdapter {

	public AppHomeItemAdapter(Context context, List<VqsAppInfo> list, ListView listview, Activity activity) {
		super(context, list, listview, activity);
	}
}
