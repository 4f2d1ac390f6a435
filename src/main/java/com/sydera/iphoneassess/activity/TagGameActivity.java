/*
 * Pages through the apps under one tag. The shared paged app list loads the category content URL
 * with the extra's tag_id added, and the title shows the extra's tag name, or nothing when it is
 * missing.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;

import java.util.Map;

/**
 * 标签下的游戏: 详情页的标签(extras "tag_id", "tagname")所标记的应用, 分页
 */
public class TagGameActivity extends AppPagedListActivity {
	private String tagId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPagedList(R.layout.activity_app_list, R.id.app_list_listview, R.id.app_list_error_layout);
		tagId = getIntent().getStringExtra("tag_id");
		String tagName = getIntent().getStringExtra("tagname");
		setColumnText(tagName == null ? "" : tagName);
		// Page numbering starts at 1.
		getData(1);
	}

	@Override
	protected String getUrl() {
		return Constant.GAME_CAT_CONTENT_URL;
	}

	@Override
	protected void putParams(Map<String, Object> map) {
		map.put("tag_id", tagId);
	}
}
