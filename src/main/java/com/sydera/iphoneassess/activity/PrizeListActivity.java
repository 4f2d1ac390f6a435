/*
 * Fetches the current user's prize list once, using the stored uid and crc, and shows each prize
 * name with a user nickname in a single-page list. onCreate wires the views and starts getData.
 * The error layout's reload button calls getData again. The success callback then shows an error
 * view, an empty view or the filled list.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.CommonAdapter;
import com.sydera.iphoneassess.adapter.CommonViewHolder;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.PrizeInfo;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的奖品: 刮刮卡中过的奖
 */
public class PrizeListActivity extends BannerBaseActivity implements LoadDataErrorLayout.IReLoadBtnListener {
	private RefreshListview listview;
	private LoadDataErrorLayout errorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_app_list);
		setColumnText(R.string.prize_list_title);
		hiddenIcon();
		isShowLineView(View.GONE);
		listview = findViewById(R.id.app_list_listview);
		errorLayout = findViewById(R.id.app_list_error_layout);
		// Both pulling gestures are off because the whole list comes in one request, so the only
		// way to fetch again is the error layout's reload button.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		errorLayout.setReLoadBtnListener(this);
		getData();
	}

	private void getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		HttpUtil.Get(Constant.PRIZE_LIST_URL, map, new VqsCallback<String>(this, errorLayout) {
			@Override
			public void onSuccess(String result) {
				// list stays null when the body can't be parsed or error is non-zero. A parsed but
				// empty data array gives an empty list, so the two cases reach different error
				// views below.
				List<PrizeInfo> list = null;
				try {
					JSONObject jo = JSON.parseObject(result);
					if (jo.getIntValue("error") == 0) {
						list = JSON.parseArray(jo.getString("data"), PrizeInfo.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (list == null) {
					errorLayout.showNetErrorLayout(2);
				} else if (list.isEmpty()) {
					errorLayout.showNetErrorLayout(3);
				} else {
					errorLayout.hideLoadLayout();
					// A fresh adapter is set on every successful load, so a reload replaces the
					// rows instead of adding to them.
					listview.setAdapter(new CommonAdapter<PrizeInfo>(PrizeListActivity.this, list, R.layout.prize_list_item) {
						@Override
						public void convert(CommonViewHolder holder, PrizeInfo t) {
							((TextView) holder.getView(R.id.prize_list_item_name_tv)).setText(t.getPrize_name());
							((TextView) holder.getView(R.id.prize_list_item_user_tv)).setText(t.getUser_nickname());
						}
					});
				}
			}
		});
	}

	@Override
	public void clickRefresh() {
		getData();
	}
}
