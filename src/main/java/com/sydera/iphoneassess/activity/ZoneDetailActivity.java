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
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.PostInfo;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专区详情: 专区(extras "catid", "name")里的帖子, 分页; 点帖子进入帖子详情, "发帖"打开PublishActivity
 */
public class ZoneDetailActivity extends BannerBaseActivity implements LoadDataErrorLayout.IReLoadBtnListener,
		RefreshListview.IListViewListener, View.OnClickListener {
	private static final int REQUEST_PUBLISH = 1;

	private RefreshListview listview;
	private LoadDataErrorLayout errorLayout;
	private CommonAdapter<PostInfo> adapter;
	private List<PostInfo> posts = new ArrayList<PostInfo>();
	private String catid;
	private String name;
	private int pageNum = 0;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_zone_detail);
		catid = getIntent().getStringExtra("catid");
		name = getIntent().getStringExtra("name");
		setColumnText(name == null ? "" : name);
		hiddenIcon();
		isShowLineView(View.GONE);
		listview = (RefreshListview) findViewById(R.id.zone_detail_listview);
		errorLayout = (LoadDataErrorLayout) findViewById(R.id.zone_detail_error_layout);
		findViewById(R.id.zone_detail_publish_tv).setOnClickListener(this);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setAutoLoadEnable(true);
		listview.setListViewListener(this);
		errorLayout.setReLoadBtnListener(this);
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
				Object item = parent.getItemAtPosition(position);
				if (item instanceof PostInfo) {
					Bundle bundle = new Bundle();
					bundle.putString("postid", ((PostInfo) item).getId());
					bundle.putString("master", "");
					IntentUtils.goTo(ZoneDetailActivity.this, PostsDetailActivity.class, bundle);
				}
			}
		});
		getData(1);
	}

	private void getData(final int page) {
		loading = true;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("catid", catid);
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		map.put("page", page);
		HttpUtil.Get(Constant.ZONE_POSTS_URL, map, new VqsCallback<String>(this, errorLayout) {
			@Override
			public void onSuccess(String result) {
				loading = false;
				List<PostInfo> list = null;
				try {
					JSONObject jo = JSON.parseObject(result);
					if (jo.getIntValue("error") == 0) {
						list = JSON.parseArray(jo.getString("data"), PostInfo.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (list == null) {
					if (page == 1) {
						errorLayout.showNetErrorLayout(2);
					} else {
						listview.stopLoadMore();
					}
					return;
				}
				pageNum = page;
				if (page == 1) {
					posts.clear();
					if (list.isEmpty()) {
						errorLayout.showNetErrorLayout(3);
						return;
					}
					errorLayout.hideLoadLayout();
					listview.setAdapter(adapter);
				} else {
					listview.stopLoadMore();
				}
				posts.addAll(list);
				adapter.notifyDataSetChanged();
				if (list.size() < 10) {
					listview.getFrooterLayout().hide();
				} else {
					listview.getFrooterLayout().show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				loading = false;
				if (page == 1) {
					super.onError(ex, isOnCallback);
				} else {
					listview.stopLoadMore();
				}
			}
		});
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
			errorLayout.showLoadingLayout();
			getData(1);
		}
	}

	@Override
	public void clickRefresh() {
		getData(1);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (!loading && pageNum > 0) {
			getData(pageNum + 1);
		}
	}
}
