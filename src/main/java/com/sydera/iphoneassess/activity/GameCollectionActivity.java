/*
 * Pages through GAME_COLLECTION_URL for the user in the "userId" extra. The title is
 * game_collection_mine only when "type" is exactly "1"; any other value, including a missing type,
 * gives game_collection_other.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;

import java.util.Map;

/**
 * 游戏收藏: 用户(extra "userId")收藏的游戏, 分页; type "1"是自己的收藏
 */
public class GameCollectionActivity extends AppPagedListActivity {
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPagedList(R.layout.activity_app_list, R.id.app_list_listview, R.id.app_list_error_layout);
		userId = getIntent().getStringExtra("userId");
		setColumnText("1".equals(getIntent().getStringExtra("type")) ? getString(R.string.game_collection_mine) : getString(R.string.game_collection_other));
		getData(1);
	}

	@Override
	protected String getUrl() {
		return Constant.GAME_COLLECTION_URL;
	}

	@Override
	protected void putParams(Map<String, Object> map) {
		// Sent as given, with no fallback to the saved uid, so a missing extra sends null.
		map.put("userid", userId);
	}
}
