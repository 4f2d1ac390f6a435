/*
 * Pages through GAME_CAT_CONTENT_URL for one tag, with h5 set to "1", and shows the games through
 * a CommonAdapter built on the games list. Page 1 clears and refills that list and attaches the
 * adapter, while later pages append and notify it. The uid and its MD5 key are worked out once
 * when the screen opens and are reused for every start-game link.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.CommonAdapter;
import com.sydera.iphoneassess.adapter.CommonViewHolder;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.H5GameInfo;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.MD5;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 标签下的H5游戏: H5游戏详情页的标签(extras "tag_id", "tagname")所标记的H5游戏, 分页.
 * 点一行打开H5详情, 点"开始玩"在网页里打开游戏(与H5Activity相同)
 */
public class H5ListTagActivity extends PagedListActivity<H5GameInfo> {
	private CommonAdapter<H5GameInfo> adapter;
	/**
	 * The page methods change this list and then attach or refresh the adapter built on it.
	 */
	private List<H5GameInfo> games = new ArrayList<H5GameInfo>();
	private String tagId;
	private String uid;
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPagedList(R.layout.activity_app_list, R.id.app_list_listview, R.id.app_list_error_layout);
		tagId = getIntent().getStringExtra("tag_id");
		String tagName = getIntent().getStringExtra("tagname");
		setColumnText(tagName == null ? "" : tagName);
		uid = SharedPreferencesUtils.getStringDate("uid");
		// The key hashes "vqs", the uid and a fixed suffix joined together.
		key = MD5.md5sum("vqs" + uid + "KEY_SALT_PLACEHOLDER");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Rows whose item isn't an H5GameInfo are skipped; "other" "3" is passed on to the
				// H5 detail screen.
				if (item instanceof H5GameInfo) {
					Bundle bundle = new Bundle();
					bundle.putString("appId", ((H5GameInfo) item).getAppID());
					bundle.putString("other", "3");
					IntentUtils.goTo(H5ListTagActivity.this, AppContentPagerActivityH5.class, bundle);
				}
			}
		});
		adapter = new CommonAdapter<H5GameInfo>(this, games, R.layout.h5_list_tag_item) {
			@Override
			public void convert(CommonViewHolder holder, final H5GameInfo t) {
				holder.setCornerImageUrl(R.id.home_item_IconIV, t.getIcon());
				((TextView) holder.getView(R.id.home_item_TitleTv)).setText(t.getTitle());
				((TextView) holder.getView(R.id.home_item_ContentInfoTV)).setText(t.getBriefContent());
				holder.setOnclickListener(R.id.start_game_tv, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// For a uid of "42", the link is the game's address followed by
						// "/pid/42/key/" and the key.
						bundle.putString("url", t.getYouxidizhi() + "/pid/" + uid + "/key/" + key);
						IntentUtils.goTo(H5ListTagActivity.this, WebViewActivity3.class, bundle);
					}
				});
			}
		};
		getData(1);
	}

	@Override
	protected String getUrl() {
		return Constant.GAME_CAT_CONTENT_URL;
	}

	@Override
	protected void putParams(Map<String, Object> map) {
		map.put("tag_id", tagId);
		map.put("h5", "1");
	}

	@Override
	protected List<H5GameInfo> parseData(JSONObject jo) {
		return JSON.parseArray(jo.getString("data"), H5GameInfo.class);
	}

	@Override
	protected void showFirstPage(List<H5GameInfo> list) {
		games.clear();
		games.addAll(list);
		// The adapter is attached again on each page 1, such as after a reload, so the list
		// redraws from the refilled games.
		listview.setAdapter(adapter);
	}

	@Override
	protected void addPage(List<H5GameInfo> list) {
		games.addAll(list);
		// Appending in place keeps the rows already shown, and the adapter only learns of the new
		// ones through this notify.
		adapter.notifyDataSetChanged();
	}
}
