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
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.H5GameInfo;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.MD5;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签下的H5游戏: H5游戏详情页的标签(extras "tag_id", "tagname")所标记的H5游戏, 分页.
 * 点一行打开H5详情, 点"开始玩"在网页里打开游戏(与H5Activity相同)
 */
public class H5ListTagActivity extends BannerBaseActivity implements LoadDataErrorLayout.IReLoadBtnListener,
		RefreshListview.IListViewListener {
	private RefreshListview listview;
	private LoadDataErrorLayout errorLayout;
	private CommonAdapter<H5GameInfo> adapter;
	private List<H5GameInfo> games = new ArrayList<H5GameInfo>();
	private String tagId;
	private String uid;
	private String key;
	private int pageNum = 0;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_app_list);
		tagId = getIntent().getStringExtra("tag_id");
		String tagName = getIntent().getStringExtra("tagname");
		setColumnText(tagName == null ? "" : tagName);
		hiddenIcon();
		isShowLineView(View.GONE);
		uid = SharedPreferencesUtils.getStringDate("uid");
		key = MD5.md5sum("vqs" + uid + "KEY_SALT_PLACEHOLDER");
		listview = (RefreshListview) findViewById(R.id.app_list_listview);
		errorLayout = (LoadDataErrorLayout) findViewById(R.id.app_list_error_layout);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setAutoLoadEnable(true);
		listview.setListViewListener(this);
		errorLayout.setReLoadBtnListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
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
						bundle.putString("url", t.getYouxidizhi() + "/pid/" + uid + "/key/" + key);
						IntentUtils.goTo(H5ListTagActivity.this, WebViewActivity3.class, bundle);
					}
				});
			}
		};
		getData(1);
	}

	private void getData(final int page) {
		loading = true;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tag_id", tagId);
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		map.put("page", page);
		HttpUtil.Get(Constant.GAME_CAT_CONTENT_URL, map, new VqsCallback<String>(this, errorLayout) {
			@Override
			public void onSuccess(String result) {
				loading = false;
				List<H5GameInfo> list = null;
				try {
					JSONObject jo = JSON.parseObject(result);
					if (jo.getIntValue("error") == 0) {
						list = JSON.parseArray(jo.getString("data"), H5GameInfo.class);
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
					if (list.isEmpty()) {
						errorLayout.showNetErrorLayout(3);
						return;
					}
					errorLayout.hideLoadLayout();
					games.clear();
					games.addAll(list);
					listview.setAdapter(adapter);
				} else {
					listview.stopLoadMore();
					games.addAll(list);
					adapter.notifyDataSetChanged();
				}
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
