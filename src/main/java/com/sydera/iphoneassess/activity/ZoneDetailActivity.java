/*
 * Shows a zone's posts as a paged list and opens PostsDetailActivity for a tapped post. The base
 * paged list supplies listview, errorLayout and getData. This class gives it the zone URL, catid
 * and uid as parameters, and parses the data array. One adapter is bound to the posts field for
 * the whole screen: onFirstPage empties it, showFirstPage attaches the adapter and adds rows, and
 * addPage appends later pages. Returning from PublishActivity with RESULT_OK reloads page 1.
 */
package com.sydera.iphoneassess.activity;

import android.content.Intent;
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
import com.sydera.iphoneassess.entity.PostInfo;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 专区详情: 专区(extras "catid", "name")里的帖子, 分页; 点帖子进入帖子详情, "发帖"打开PublishActivity
 */
public class ZoneDetailActivity extends PagedListActivity<PostInfo> implements View.OnClickListener {
	private static final int REQUEST_PUBLISH = 1;

	private CommonAdapter<PostInfo> adapter;
	/**
	 * The adapter holds this very list, so rows change only by mutating it and notifying, never by
	 * replacing it.
	 */
	private List<PostInfo> posts = new ArrayList<PostInfo>();
	private String catid;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPagedList(R.layout.activity_zone_detail, R.id.zone_detail_listview, R.id.zone_detail_error_layout);
		catid = getIntent().getStringExtra("catid");
		name = getIntent().getStringExtra("name");
		setColumnText(name == null ? "" : name);
		findViewById(R.id.zone_detail_publish_tv).setOnClickListener(this);
		// A missing reply count is shown as 0.
		adapter = new CommonAdapter<PostInfo>(this, posts, R.layout.zone_post_item) {
			@Override
			public void convert(CommonViewHolder holder, PostInfo t) {
				((TextView) holder.getView(R.id.zone_post_item_nickname_tv)).setText(t.getUser_nickname());
				((TextView) holder.getView(R.id.zone_post_item_content_tv)).setText(t.getContent());
				((TextView) holder.getView(R.id.zone_post_item_time_tv)).setText(t.getCreat_at());
				((TextView) holder.getView(R.id.zone_post_item_reply_tv)).setText(
						getString(R.string.zone_post_reply_count, t.getReplyCount() == null ? "0" : t.getReplyCount()));
			}
		};
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the list view, so the instanceof check skips any
				// position whose item is not a PostInfo.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof PostInfo) {
					Bundle bundle = new Bundle();
					bundle.putString("postid", ((PostInfo) item).getId());
					// The detail screen gets an empty master value from this list.
					bundle.putString("master", "");
					IntentUtils.goTo(ZoneDetailActivity.this, PostsDetailActivity.class, bundle);
				}
			}
		});
		getData(1);
	}

	@Override
	protected String getUrl() {
		return Constant.ZONE_POSTS_URL;
	}

	@Override
	protected void putParams(Map<String, Object> map) {
		map.put("catid", catid);
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
	}

	@Override
	protected List<PostInfo> parseData(JSONObject jo) {
		// fastjson maps the "data" array straight to PostInfo objects.
		return JSON.parseArray(jo.getString("data"), PostInfo.class);
	}

	@Override
	protected void onFirstPage(List<PostInfo> list) {
		// Clearing here lets a reload from page 1 replace the old rows instead of appending to
		// them.
		posts.clear();
	}

	@Override
	protected void showFirstPage(List<PostInfo> list) {
		// The adapter is set here rather than in onCreate, and the rows go through addPage so both
		// paths change posts and notify the same way.
		listview.setAdapter(adapter);
		addPage(list);
	}

	@Override
	protected void addPage(List<PostInfo> list) {
		posts.addAll(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zone_detail_publish_tv) {
			Intent intent = new Intent(this, PublishActivity.class);
			intent.putExtra("catid", catid);
			intent.putExtra("name", name);
			startActivityForResult(intent, REQUEST_PUBLISH);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new post was published: the list is loaded again from the first page.
		if (requestCode == REQUEST_PUBLISH && resultCode == RESULT_OK) {
			// The loading view is shown before page 1 is fetched again.
			errorLayout.showLoadingLayout();
			getData(1);
		}
	}
}
