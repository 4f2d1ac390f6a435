package com.sydera.iphoneassess.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.List;

/**
 * BT(变态)游戏列表：与通用应用行相同
 */
public class BtItemAdapter extends VqsAppItemAdapter {

	public BtItemAdapter(Context context, List<VqsAppInfo> list, ListView listview, Activity activity) {
		super(context, list, listview, activity);
	}
}
