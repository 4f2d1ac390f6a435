package com.sydera.iphoneassess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.CommonAdapter;
import com.sydera.iphoneassess.adapter.CommonViewHolder;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息: 服务器为用户(extra "uid")保存的消息(回复、关注等), 分页; 打开后未读数清零.
 * 带帖子id的消息点开进入该帖子
 */
public class MessageforMeActivity extends BannerBaseActivity implements LoadDataErrorLayout.IReLoadBtnListener,
		RefreshListview.IListViewListener {
	private RefreshListview listview;
	private LoadDataErrorLayout errorLayout;
	private CommonAdapter<JSONObject> adapter;
	private List<JSONObject> messages = new ArrayList<JSONObject>();
	private String uid;
	private int pageNum = 0;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_app_list);
		setColumnText(R.string.message_for_me_title);
		hiddenIcon();
		isShowLineView(View.GONE);
		uid = getIntent().getStringExtra("uid");
		if (OtherUtils.isEmpty(uid)) {
			uid = SharedPreferencesUtils.getStringDate("uid");
		}
		listview = (RefreshListview) findViewById(R.id.app_list_listview);
		errorLayout = (LoadDataErrorLayout) findViewById(R.id.app_list_error_layout);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setAutoLoadEnable(true);
		listview.setListViewListener(this);
		errorLayout.setReLoadBtnListener(this);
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
				if (item instanceof JSONObject && OtherUtils.isNotEmpty(((JSONObject) item).getString("postid"))) {
					Bundle bundle = new Bundle();
					bundle.putString("postid", ((JSONObject) item).getString("postid"));
					bundle.putString("master", "");
					bundle.putString("from", "mymsg");
					IntentUtils.goTo(MessageforMeActivity.this, PostsDetailActivity.class, bundle);
				}
			}
		});
		getData(1);
	}

	private void getData(final int page) {
		loading = true;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", uid);
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		map.put("page", page);
		HttpUtil.Get(Constant.MY_MESSAGE_URL, map, new VqsCallback<String>(this, errorLayout) {
			@Override
			public void onSuccess(String result) {
				loading = false;
				JSONArray array = null;
				try {
					JSONObject jo = JSON.parseObject(result);
					if (jo.getIntValue("error") == 0) {
						array = jo.getJSONArray("data");
						if (array == null) {
							array = new JSONArray();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (array == null) {
					if (page == 1) {
						errorLayout.showNetErrorLayout(2);
					} else {
						listview.stopLoadMore();
					}
					return;
				}
				pageNum = page;
				if (page == 1) {
					// The server has marked the messages read: the badges go to 0.
					SharedPreferencesUtils.setIntDate("count", 0);
					Intent intent = new Intent(Constant.MSG_ACTION);
					intent.putExtra("msg", 0);
					sendBroadcast(intent);
					if (array.isEmpty()) {
						errorLayout.showNetErrorLayout(3);
						return;
					}
					errorLayout.hideLoadLayout();
					messages.clear();
					listview.setAdapter(adapter);
				} else {
					listview.stopLoadMore();
				}
				for (int i = 0; i < array.size(); i++) {
					messages.add(array.getJSONObject(i));
				}
				adapter.notifyDataSetChanged();
				if (array.size() < 10) {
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
