/*
 * Pages through MY_MESSAGE_URL for the user in the "uid" extra, or the saved uid when that is
 * empty, and shows each message JSON object as a row with a circular avatar. Every page 1 that
 * arrives, even an empty one, zeroes the saved count and broadcasts MSG_ACTION with msg 0. Only
 * rows with a non-empty postid open PostsDetailActivity.
 */
package com.sydera.iphoneassess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.CommonAdapter;
import com.sydera.iphoneassess.adapter.CommonViewHolder;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的消息: 服务器为用户(extra "uid")保存的消息(回复、关注等), 分页; 打开后未读数清零.
 * 带帖子id的消息点开进入该帖子
 */
public class MessageforMeActivity extends PagedListActivity<JSONObject> {
	private CommonAdapter<JSONObject> adapter;
	/**
	 * Rows are the raw JSON objects of the answer; the adapter reads avatar, nickname, content and
	 * addtime from each.
	 */
	private List<JSONObject> messages = new ArrayList<JSONObject>();
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPagedList(R.layout.activity_app_list, R.id.app_list_listview, R.id.app_list_error_layout);
		setColumnText(R.string.message_for_me_title);
		uid = getIntent().getStringExtra("uid");
		if (OtherUtils.isEmpty(uid)) {
			uid = SharedPreferencesUtils.getStringDate("uid");
		}
		adapter = new CommonAdapter<JSONObject>(this, messages, R.layout.message_for_me_item) {
			@Override
			public void convert(CommonViewHolder holder, JSONObject t) {
				ImageView avatarIv = (ImageView) holder.getView(R.id.message_item_avatar_iv);
				Glide.with(MessageforMeActivity.this).load(t.getString("avatar"))
						.transform(new GlideCircleTransfrom(MessageforMeActivity.this))
						.placeholder(R.drawable.gray_circle).error(R.drawable.gray_circle).into(avatarIv);
				((TextView) holder.getView(R.id.message_item_nickname_tv)).setText(t.getString("nickname"));
				((TextView) holder.getView(R.id.message_item_content_tv)).setText(t.getString("content"));
				((TextView) holder.getView(R.id.message_item_time_tv)).setText(t.getString("addtime"));
			}
		};
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// A message with no postid, or an empty one, does nothing when tapped.
				if (item instanceof JSONObject && OtherUtils.isNotEmpty(((JSONObject) item).getString("postid"))) {
					Bundle bundle = new Bundle();
					bundle.putString("postid", ((JSONObject) item).getString("postid"));
					// The detail screen gets an empty master and "mymsg" as its source.
					bundle.putString("master", "");
					bundle.putString("from", "mymsg");
					IntentUtils.goTo(MessageforMeActivity.this, PostsDetailActivity.class, bundle);
				}
			}
		});
		getData(1);
	}

	@Override
	protected String getUrl() {
		return Constant.MY_MESSAGE_URL;
	}

	@Override
	protected void putParams(Map<String, Object> map) {
		map.put("userid", uid);
	}

	@Override
	protected List<JSONObject> parseData(JSONObject jo) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		// A missing "data" array gives an empty list rather than null, so the base shows the empty
		// layout instead of the error layout.
		JSONArray array = jo.getJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				list.add(array.getJSONObject(i));
			}
		}
		return list;
	}

	@Override
	protected void onFirstPage(List<JSONObject> list) {
		// The server has marked the messages read: the badges go to 0.
		SharedPreferencesUtils.setIntDate("count", 0);
		// The broadcast carries msg 0, the same value just saved as count.
		Intent intent = new Intent(Constant.MSG_ACTION);
		intent.putExtra("msg", 0);
		sendBroadcast(intent);
	}

	@Override
	protected void showFirstPage(List<JSONObject> list) {
		messages.clear();
		// The old rows are cleared first so a reloaded page 1 doesn't stack on them, and the
		// adapter is attached before addPage adds the rows and notifies it.
		listview.setAdapter(adapter);
		addPage(list);
	}

	@Override
	protected void addPage(List<JSONObject> list) {
		messages.addAll(list);
		adapter.notifyDataSetChanged();
	}
}
