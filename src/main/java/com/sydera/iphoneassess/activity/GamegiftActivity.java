/*
 * Loads the user's gift list page by page from GAME_GIFTS, posting the stored uid and crc with the
 * current page. The page counter advances only inside a successful response, so a failed or
 * rejected request leaves it on the same page for the next try. Pull-to-refresh and the error
 * layout's reload both reset to page 1, and load-more is throttled by the time field.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.GiftAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.GameGiftEntity;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏礼包页面
 */
public class GamegiftActivity extends BannerBaseActivity implements LoadDataErrorLayout.IReLoadBtnListener ,RefreshListview.IListViewListener{
	private RefreshListview listview;
	List<GameGiftEntity> list=new ArrayList<>();
	GiftAdapter adapter;
	/**
	 * Page to request next: 1 until the first success, then advanced after each successful load.
	 */
	int page=1;
	String url="";
	/**
	 * Time of the last accepted load-more, read by the one-second throttle.
	 */
	private long time;
	private LoadDataErrorLayout errorLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.rankf_gameweb_layout);
		setColumnText("礼包列表");
		url= Constant.GAME_GIFTS;
		initView();
		initData();
	}

	private void initView() {
		listview = ViewUtils.find(this, R.id.pull_refresh_list);
		listview.setListViewListener(this);
		BaseUtil.withloadRefreshListView(listview);
		errorLayout = ViewUtils.find(this, R.id.load_data_error_layout);
		errorLayout.setReLoadBtnListener(this);

	}

	private void initData() {
		Map<String, Object> mapup = new HashMap<String, Object>();
		mapup.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		mapup.put("page",page);
		mapup.put("crc",SharedPreferencesUtils.getStringDate("crc"));
		HttpUtil.Post(url, mapup, new VqsCallback<String>(getApplicationContext(),errorLayout) {

			@Override
			public void onSuccess(String result) {
				// Any exception while parsing is caught below and only printed, leaving the list
				// and page as they were.
				try {
					errorLayout.hideLoadLayout();
					JSONObject jsonObject = JSONObject.parseObject(result);
					int code = jsonObject.getIntValue("error");
					JSONArray gifts = jsonObject.getJSONArray("data");
					if (code == 0) {
						  list= JSONObject.parseArray(gifts.toString(),GameGiftEntity.class);
						  if(page==1){
							  adapter = new GiftAdapter(GamegiftActivity.this, list, listview);
							  listview.setAdapter(adapter);
							  // After a page-1 success, the next load asks for page 2.
							  page=2;
						  } else{
							  adapter.setList(list);
							  page+=1;
							  listview.stopLoadMore();
						  }
							if(list.size()<10){
								listview.getFrooterLayout().hide();
							}else{
								listview.getFrooterLayout().show();
							}

					} else{
						if(OtherUtils.isListNotEmpty(list)){
							listview.getFrooterLayout().hide();
						}
						errorLayout.showNetErrorLayout(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void clickRefresh() {
		page=1;
		initData();
	}
	@Override
	public void onRefresh() {
		page=1;
		// Clears the old items before reloading page 1; the refresh indicator is stopped right
		// after the request is sent rather than when the response arrives.
		list.clear();
		initData();
		listview.stopRefresh();

	}

	@Override
	public void onLoadMore() {
		// ignore load-more requests within one second of the last one
		if(System.currentTimeMillis() - time > 1000L) {
				this.initData();
				// The timestamp is set once the request has been started, so a second call within
				// one second is ignored even if the first one fails.
				time = System.currentTimeMillis();
		}
	}
}
