/*
 * Asks EVERYDAY_TASK_URL for the saved user's pages. PagedListActivity adds crc and page after
 * this userid, and page 1 is requested right after the layout is set.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;

import java.util.Map;

/**
 * 每日体验: 今天可以下载试玩赚金币的应用, 分页
 */
public class EverydayActivity extends AppPagedListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPagedList(R.layout.activity_app_list, R.id.app_list_listview, R.id.app_list_error_layout);
		setColumnText(R.string.everyday_title);
		getData(1);
	}

	@Override
	protected String getUrl() {
		return Constant.EVERYDAY_TASK_URL;
	}

	@Override
	protected void putParams(Map<String, Object> map) {
		// Read from storage on each request rather than kept in a field.
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
	}
}
