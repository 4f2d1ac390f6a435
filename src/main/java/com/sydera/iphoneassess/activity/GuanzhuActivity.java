/*
 * Shows a server list of users, chosen in onCreate by the intent's "extra" value: "1" and "3" use
 * the attention endpoint, "2" and "4" the fans endpoint, and "3" and "4" also send the stored uid
 * as other_user. onCreate sets uri, type and otherUserId. getData then loads page 1, builds the
 * GuanAdapter over datalist and sets pageNum to 2. onLoadMore, throttled by time, calls loadData,
 * which appends later pages into that same datalist and advances pageNum. getUser turns each
 * response's data array into UserGuan objects. When the intent id is empty, the login flow starts
 * instead and no list is requested.
 */
package com.sydera.iphoneassess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.GuanAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.UserGuan;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.LoginUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的关注/关注我的/粉丝
 */
public class GuanzhuActivity extends BannerBaseActivity implements LoadDataErrorLayout.IReLoadBtnListener,RefreshListview.IListViewListener{
	/** 刷新的控件 */
	private RefreshListview userListView;
	/** 页面数据加载出错控件 */
	private LoadDataErrorLayout dataErrorLayout;
	/**
	 * Shows the "member" count from the response for type "1" or "2"; it is hidden for type "0" or
	 * when the count is empty.
	 */
	private TextView memberCountTv;
	/** 列表数据的页号 */
	private int pageNum = 1;
	/**
	 * Milliseconds of the last accepted load-more; onLoadMore ignores calls that come within 1000
	 * ms of it.
	 */
	private long time = 0;
	/** 接口 */
	String uri, type;
	boolean isFollowed;
	/** 关注or粉丝列表的适配器 */
	GuanAdapter adapter;
	UserGuan guan;
	/** 关注or粉丝列表 */
	List<UserGuan> datalist, list;
	String types;
	/**
	 * Taken from the intent's "id" extra; sent as "userId" and copied into every UserGuan built by
	 * getUser.
	 */
	private String userId;
	/**
	 * Stays empty unless extra is "3" or "4"; getData adds other_user only when it is non-empty.
	 */
	private String otherUserId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_guanzhu);
		Intent intent = getIntent();
		String extra = intent.getStringExtra("extra");
		userId = intent.getExtras().getString("id");
		// type "1" or "2" picks the label memberCountTv gets, "0" hides it; an extra outside 1–4
		// leaves uri and type unset.
		if("1".equals(extra)){
			uri = Constant.USER_ATTENTION;
			setColumnText("我的关注");
			type = "1";
		}else if("2".equals(extra)){
			uri = Constant.USER_FANS;
			setColumnText("关注我的人");
			type = "2";
		}else if("3".equals(extra)){
			setColumnText("TA的关注");
			uri = Constant.USER_ATTENTION;
			otherUserId = SharedPreferencesUtils.getStringDate("uid");
			type = "0";
		}else if("4".equals(extra)){
			setColumnText("关注TA的人");
			uri = Constant.USER_FANS;
			otherUserId = SharedPreferencesUtils.getStringDate("uid");
			type = "0";
		}
		initview();
		hiddenIcon();
		//如果存在用户的uid,则表示用户已经登录
		if(!OtherUtils.isEmpty(userId)){
			getData();
		}else{
			//未登录
			LoginUtils.Login(this);
		}
	}
	private void getData() {
		Map<String, Object> mapup = new HashMap<String, Object>();
		// Always page 1, so getData starts the list over and replaces the adapter instead of
		// appending.
		mapup.put("page", 1);
		mapup.put("userId", userId);
		if (OtherUtils.isNotEmpty(otherUserId)) {
			mapup.put("other_user", otherUserId);
		}
		HttpUtil.Post(uri, mapup, new VqsCallback<String>(
				getApplicationContext(), dataErrorLayout) {
			@Override
			public void onSuccess(String result) {
				dataErrorLayout.hideLoadLayout();
				JSONObject object = JSONObject.parseObject(result);
				String code = object.getString("error");
				// "0" means success; any other code keeps the previous datalist and adapter.
				if ("0".equals(code)) {
					String data = object.getString("data");
					datalist = getUser(data);
					// 已关注or粉丝
					if ("1".equals(type)) {
						if (!OtherUtils.isEmpty(object.getString("member"))) {
							memberCountTv.setText("关注的人:" + object.getString("member"));
							memberCountTv.setVisibility(View.VISIBLE);
						} else {
							memberCountTv.setVisibility(View.GONE);
						}
					}
					if ("2".equals(type)) {
						if (!OtherUtils.isEmpty(object.getString("member"))) {
							memberCountTv.setText("我的粉丝:" + object.getString("member"));
							memberCountTv.setVisibility(View.VISIBLE);
						} else {
							memberCountTv.setVisibility(View.GONE);
						}
					}
					if ("0".equals(type)) {
						memberCountTv.setVisibility(View.GONE);
					}
					adapter = new GuanAdapter(GuanzhuActivity.this, datalist, userListView);
					userListView.setAdapter(adapter);
					// A first page shorter than 10 rows is treated as the last page, e.g. 7 rows
					// hide the footer and 10 rows show it.
					if (adapter.getCount() < 10) {
						userListView.getFrooterLayout().hide();
					} else {
						userListView.getFrooterLayout().show();
					}
				} 
				// Checked whatever the code was, so a failed first load with no earlier data shows
				// the empty view.
				if (!OtherUtils.isListNotEmpty(datalist)) {
					BaseUtil.setEmptyView(GuanzhuActivity.this,
							userListView);
				}
				// The next loadData then asks for page two.
				pageNum = 2;
			}
		});
	}

	/**
	 * 加载更多数据
	 */
	private void loadData() {
		Map<String, Object> mapup = new HashMap<String, Object>();
		mapup.put("page", pageNum);
		mapup.put("userId", userId);
		// Unlike getData, other_user is sent here even when it is empty.
		mapup.put("other_user", otherUserId);
		HttpUtil.Post(uri, mapup, new VqsCallback<String>(this, dataErrorLayout) {
			@Override
			public void onSuccess(String result) {
				JSONObject object = JSONObject.parseObject(result);
				String code = object.getString("error");
				if ("0".equals(code)) {
					String data = object.getString("data");
					list = getUser(data);
					if (OtherUtils.isListNotEmpty(list)) {
						// New rows go into the list the adapter already holds, so
						// notifyDataSetChanged is enough to show them.
						datalist.addAll(list);
					}
					adapter.notifyDataSetChanged();
				} else {
					userListView.stopLoadMore();
				}
				// Advances after every response, including error codes and empty pages.
				pageNum++;
			}
		});
	}
	/**
	 * 创建用户对象
	 * @参数 result
	 * @返回值 List<UserGuan>
	 */
	private List<UserGuan> getUser(String result){
		List<UserGuan> list = new ArrayList<UserGuan>();
		try {
			// Each element needs all six keys; a missing one throws JSONException, which ends the
			// loop and returns the users parsed so far, e.g. two users if the third lacks
			// "gender".
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				org.json.JSONObject json = (org.json.JSONObject) array.get(i);
				guan = new UserGuan();
				guan.setUserid(json.getString("userid"));
				guan.setNickname(json.getString("nickname"));
				guan.setAvatar(json.getString("avatar"));
				guan.setCollectionGames(json.getString("CollectionGames"));
				guan.setGender(json.getString("gender"));
				guan.setIs_attention(json.getString("is_attention"));
				// Every item gets the id of the user whose list this is, not its own userid.
				guan.setOtherUserId(userId);
				list.add(guan);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	private void initview() {
		memberCountTv = findViewById(R.id.tv1);
		userListView = ViewUtils.find(this, R.id.pull_refresh_list1);
		userListView.setListViewListener(this);
		// Only load-more is active; pull-to-refresh is off and onRefresh and clickRefresh do
		// nothing.
		userListView.setPullRefreshEnable(false);
		userListView.setPullLoadEnable(true);
		userListView.setAutoLoadEnable(true);
		dataErrorLayout = findViewById(R.id.guanzhu_load_data_error_layout);
		dataErrorLayout.setReLoadBtnListener(this);
	}

	@Override
	public void clickRefresh() {
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// E.g. calls at 0 ms and 600 ms load only once; a call at 1200 ms loads again and resets
		// time.
		if (System.currentTimeMillis() - time > 1000) {
			loadData();
			time = System.currentTimeMillis();
		}
	}

}
