/*
 * Shows the download manager screen: a ListView of current downloads with a footer that holds
 * recommended apps. onCreate builds the views, asks a channel endpoint which recommendation source
 * to use, then fills the list from the download manager with this app's own package removed. A
 * channel answer of "1" loads the server list through getData; any other answer loads the ad feed
 * through getWData, which falls back to getData on failure. Both sources drop apps already in the
 * download list. Starting a recommended download removes that app from the row and reloads the
 * download list through isShowListView, which onResume repeats.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.tencent.assistant.supersdk.APISDK;
import com.tencent.assistant.supersdk.DataCallback;
import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadManager;
import com.sydera.download.DownloadService;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.DownManageAdapter;
import com.sydera.iphoneassess.adapter.RRecommendItemThreeAdapter;
import com.sydera.iphoneassess.adapter.RecommendItemThreeAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.tencent.TencentInfo;
import com.sydera.iphoneassess.tencent.TencentUtil;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.CommentListLayout;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.MyLayoutManager;
import com.wdj.ad.HttpCallBackInterface;
import com.wdj.ad.WDJmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载管理
 */

public class AppDownManagerActivity extends BannerBaseActivity implements
		LoadDataErrorLayout.IReLoadBtnListener {
	private ListView downloadList;
	private View footview;
	private DownManageAdapter adapter;
	private RecyclerView appListLayout;
	private LinearLayout tencentLayout;
	private List<TencentInfo> tencentLs;
	private CommentListLayout tencentapplistLayout;
	/**
	 * Server recommendations. getData assigns a new list here instead of filling the existing one,
	 * so anything that took the old reference keeps the old list.
	 */
	private List<VqsAppInfo> infos = new ArrayList<VqsAppInfo>();
	private int errorCode;
	private LoadDataErrorLayout errorLayout;
	/**
	 * Raw body of the channel response, copied onto each recommendation as its platform tag.
	 */
	private String platForm;
	RRecommendItemThreeAdapter itemThreeAdapter;
	/**
	 * Downloads shown in the list. The recommendation callbacks also read it to drop apps whose
	 * package is already here.
	 */
	List<DownloadInfo> list = new LinkedList<DownloadInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.down_down_layout);
		setColumnText("下载管理");

		initView();
		getChannel();
		hiddenIcon();
		try {
			List<DownloadInfo> downloads = DownloadService.getDownloadManager()
					.getDownloadlist();
			// Only the size of this first lookup decides between filling the list and showing the
			// error layout. The list itself is then taken from DownloadManager.getInstance().
			if (downloads.size() != 0) {
				list = DownloadManager.getInstance().getDownloadlist();
				// Removes entries for this app's own package so it does not appear among its own
				// downloads.
				for (int i = 0; i < list.size(); i++) {
					if (("com.sydera.iphoneassess").equals(list.get(i)
							.getPackagename())) {
						list.remove(i);
					}

				}
				adapter = new DownManageAdapter(AppDownManagerActivity.this,
						list);
				// Passes the infos list as it is at this moment, before any recommendation
				// callback has replaced it.
				adapter.setGrid(infos, null);
				downloadList.setAdapter(adapter);
				errorLayout.hideLoadLayout();
			} else {
				errorLayout.showNetErrorLayout(3);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 修改下载完成数据刷新
	public void isShowListView() {
		// 刷新下载管理
		if (adapter != null
				&& DownloadManager.getInstance().getDownloadlist().size() > 0) {
			// Reloads the adapter from the manager's current list rather than relying on the list
			// taken in onCreate, and refreshes the recommendation row because an item may just
			// have been removed from it.
			adapter.initData(DownloadManager.getInstance().getDownloadlist());
			adapter.notifyDataSetChanged();
			// 刷新为你推荐
			if (itemThreeAdapter != null)
				itemThreeAdapter.notifyDataSetChanged();
		} else {
			// With no adapter or no downloads, the whole ListView is hidden, and with it the
			// footer that holds the recommendations.
			downloadList.setVisibility(View.GONE);
			errorLayout.showNetErrorLayout(3);
		}
	}

	@Override
	protected void onResume() {
		// Repeats the isShowListView refresh so the list matches the manager each time the screen
		// returns to the foreground.
		super.onResume();
		// 刷新下载管理
		if (adapter != null
				&& DownloadManager.getInstance().getDownloadlist().size() > 0) {
			adapter.initData(DownloadManager.getInstance().getDownloadlist());
			adapter.notifyDataSetChanged();
			// 刷新为你推荐
			if (itemThreeAdapter != null)
				itemThreeAdapter.notifyDataSetChanged();
		} else {
			downloadList.setVisibility(View.GONE);
			errorLayout.showNetErrorLayout(3);
		}
	}

	private void initView() {
		downloadList = ViewUtils.find(this, R.id.pull_refresh_list);
		footview = View.inflate(getApplicationContext(),
				R.layout.app_down_manager_layout, null);
		tencentLayout = ViewUtils.find(footview,
				R.id.app_down_tencent_layout);
		// The footer is added here, before onCreate calls setAdapter, which older ListView
		// versions require.
		downloadList.addFooterView(footview);
		downloadList.setDividerHeight(1);
		errorLayout = ViewUtils.find(
				AppDownManagerActivity.this, R.id.load_data_error_layout);
		errorLayout.setReLoadBtnListener(this);
		appListLayout = ViewUtils.find(footview,
				R.id.appdownmanager_layout_recyclerview);
		tencentapplistLayout = ViewUtils.find(footview,
				R.id.appdownmanager_tencent_layout);
		// Lays the recommendation RecyclerView out as a single horizontal row.
		MyLayoutManager layoutManager = new MyLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		appListLayout.setLayoutManager(layoutManager);

	}

	/** 玩豆web接口拉取数据 */
	private void getWData() {

		WDJmanager.getInstance().getAds(new HttpCallBackInterface() {

			@Override
			public void onSuccess(final String result) {
				// 解析数据
				try {
					JSONArray array = new JSONArray(result);

					// getList ignores the first array element, so the feed's first entry never
					// becomes an app.
					final List<VqsAppInfo> wLists = getList(array);
					if (wLists.size() > 0) {
						for (int i = 0; i < wLists.size(); i++) {
							wLists.get(i).setUs_platFom(platForm);
							// Positions are set before filtering, so they keep feed order. For
							// example, the third feed item keeps position 2 even if an earlier one
							// is removed as already downloaded.
							wLists.get(i).setUs_position(i);
							wLists.get(i).setUs_page("down");

						}
						// Drops feed apps whose package name matches a download already in the
						// list.
						for (int j = 0; j < list.size(); j++) {
							for (int j2 = 0; j2 < wLists.size(); j2++) {
								if (list.get(j).getPackagename()
										.equals(wLists.get(j2).getPackName())) {
									wLists.remove(j2);
								}
							}
						}

						itemThreeAdapter = new RRecommendItemThreeAdapter(
								AppDownManagerActivity.this, wLists);
						appListLayout.setAdapter(itemThreeAdapter);

						itemThreeAdapter
								.setOnItemthreeclicklistener(new RRecommendItemThreeAdapter.OnItemclicklistener() {

									@Override
									public void onStartDown(String appid,
											int position) {
										// Removes the started app from the row and then refreshes
										// the download list so the new download can show.
										wLists.remove(position);
										itemThreeAdapter
												.notifyDataSetChanged();
										isShowListView();
									}

									@Override
									public void onItemClick(View view,
											final int position) {
										// Rebuilds the download URL with "1" where getList used
										// "0", wraps it as a one-element JSON array string, and
										// opens the detail page.
										final VqsAppInfo appInfo = wLists
												.get(position);
										// 封装跳转到wan豆参数
										String tempurl = WDJmanager
												.getInstance().getDownUrl(
														appInfo.getDownUrl(),
														"1");
										appInfo.setDownUrl_arr("[\"" + tempurl
												+ "\"]");
										IntentUtils
												.goToAppContentPagerOrCompilationsPager(
														appInfo,
														getApplicationContext());
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String result) {
				// If the ad feed fails, the server recommendation list is used instead.
				getData();
			}
		}, 2, 10);
	}

	// 玩豆解析
	private List<VqsAppInfo> getList(JSONArray array) throws JSONException {
		List<VqsAppInfo> wLists = new ArrayList<VqsAppInfo>();
		// Each array element is itself a JSON string that is parsed into an object. A missing key
		// makes getString throw JSONException, which ends the whole parse and reaches the caller's
		// catch.
		for (int i = 1; i < array.length(); i++) {
			JSONObject json = new JSONObject(array.getString(i));
			VqsAppInfo info = new VqsAppInfo();
			info.setIcon(json.getString("icon"));
			info.setPojie("0");
			info.setDownUrl(json.getString("url"));
			info.setDownSize(json.getString("downloadCount"));
			info.setShowFileSize(getFileSize(json.getString("FileSize")));
			info.setTitle(json.getString("title"));
			info.setBriefContent(json.getString("description"));
			info.setAppID(json.getString("id"));
			info.setIntro(json.getString("description"));
			info.setImg(json.getString("img"));
			info.setModelid("12");
			info.setApkid("wandou");
			info.setAd(json.getString("wdj_ad"));
			info.setWdjDownPage("0");
			info.setPackName(json.getString("packageName"));
			// When the md5 field is empty, a fixed value is stored instead.
			if (OtherUtils.isEmpty(json.getString("md5"))) {
				info.setMd5Wan("0096738ac3e24909aaa70f85c9b86542");
			} else {
				info.setMd5Wan((json.getString("md5")));
			}
			// 封装跳转到wan豆参数
			String tempurl = WDJmanager.getInstance().getDownUrl(
					json.getString("url"), "0");
			info.setDownUrl_arr("[\"" + tempurl + "\"]");
			// Keeps only the text between the last "bid=" and the next "&". For example,
			// "x?bid=123&k=1" gives "123". If no "&" follows, substring(0, -1) throws, and the raw
			// detailParam is stored instead.
			try {
				String detailParam = json.getString("detailParam");
				detailParam = detailParam.substring(detailParam.lastIndexOf("bid=") + 4);
				detailParam = detailParam.substring(0, detailParam.indexOf("&"));
				info.setDetailParam(detailParam);
			} catch (Exception e) {
				info.setDetailParam(json.getString("detailParam"));
			}

			wLists.add(info);
		}
		return wLists;
	}

	/**
	 * Converts a byte count to whole megabytes by truncation. For example, "5242880" becomes
	 * 5242880/1024=5120, then 5120/1024=5, giving "5M". Sizes under 1 MB give "0M", and text that
	 * is not a valid int gives "10M".
	 */
	private String getFileSize(String fileSize) {
		String returns = "10M";
		try {
			int size = Integer.valueOf(fileSize);
			size = size / 1024;
			size = size / 1024;
			returns = new StringBuilder(String.valueOf(size)).append("M")
					.toString();
		} catch (Exception e) {
		}
		return returns;
	}

	private void getData() {
		// Loads the server recommendations. This method runs when the channel answer is "1" or
		// when the ad feed fails.
		HttpUtil.Get(Constant.TUI_DOWN_ALL, null, new VqsCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject
							.parseObject(result);
					// Reads the "data" array into VqsAppInfo objects, replacing the infos field.
					infos = com.alibaba.fastjson.JSONArray.parseArray(
							jsonObj.getString("data"), VqsAppInfo.class);
					for (int i = 0; i < infos.size(); i++) {
						infos.get(i).setUs_platFom(platForm);
						infos.get(i).setUs_position(i);
						infos.get(i).setUs_page("down");

					}

					for (int j = 0; j < list.size(); j++) {
						for (int j2 = 0; j2 < infos.size(); j2++) {
							if (list.get(j).getPackagename()
									.equals(infos.get(j2).getPackName())) {
								infos.remove(j2);
							}
						}
					}
					itemThreeAdapter = new RRecommendItemThreeAdapter(
							AppDownManagerActivity.this, infos);
					appListLayout.setAdapter(itemThreeAdapter);

					itemThreeAdapter
							.setOnItemthreeclicklistener(new RRecommendItemThreeAdapter.OnItemclicklistener() {

								@Override
								public void onStartDown(String appid,
										int position) {
									// Same handling as the ad feed: the started app leaves the row
									// and the download list is reloaded.
									infos.remove(position);
									itemThreeAdapter.notifyDataSetChanged();
									isShowListView();
								}

								@Override
								public void onItemClick(View view,
										final int position) {
									final VqsAppInfo appInfo = infos
											.get(position);
									IntentUtils
											.goToAppContentPagerOrCompilationsPager(
													appInfo,
													AppDownManagerActivity.this);
								}
							});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Only delegates to the base callback, so a failure leaves the recommendation row
			// without an adapter.
			@Override
			public void onError(Throwable ex, boolean isTimeout) {

				super.onError(ex, isTimeout);
			}

		});
	}

	private void getChannel() {

		Map<String, Object> map = new HashMap<String, Object>();
		// Sends no parameters. Cancel and error are ignored, so in those cases neither
		// recommendation source is loaded.
		HttpUtil.Get(Constant.US_CHANNEL_URL, map,
				new org.xutils.common.Callback.CommonCallback<String>() {
					@Override
					public void onCancelled(
							org.xutils.common.Callback.CancelledException cex) {

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {

					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onSuccess(String result) {
						// The body is compared as plain text: only exactly "1" selects getData.
						platForm = result;
						if ("1".equals(result)) {
							getData();
						} else {
							getWData();
						}
					}

				});

	}

	// 猜你喜欢
	private void guessLike() {

		// Builds the request body with an empty page context and a page size of 10.
		com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
		jo.put("pageContext", "");
		jo.put("pageSize", 10);
		jo.put("scenceId", -2);

		APISDK.getInstance().dataGetter()
				.request(7, jo.toString(), new DataCallback() {
					@Override
					public void onResponse(int arg0, int arg1, int errorcode,
							String result) {

						// The list is shown only when errorcode is 0. Otherwise tencentLayout
						// keeps whatever visibility it already has.
						if (errorcode == 0) {
							tencentLayout.setVisibility(View.VISIBLE);

							String data = JSON.parseObject(result).getString(
									"appList");
							tencentLs = JSON.parseArray(data, TencentInfo.class);
							final List<VqsAppInfo> ls = BaseUtil
									.changeTencent2vqs(tencentLs);
							final RecommendItemThreeAdapter adapter = new RecommendItemThreeAdapter(
									AppDownManagerActivity.this, ls);
							tencentapplistLayout.setAdapter(adapter);
							adapter.notifyChanged();
							tencentapplistLayout
									.setItemClickListener(new CommentListLayout.OnItemClickListener() {
										@Override
										public void onItemClick(int position) {
											// The click report is sent only for items whose
											// getIsTencentApp value is non-empty. Navigation to
											// the detail page happens for every item.
											if (OtherUtils.isNotEmpty(ls
													.get(position)
													.getIsTencentApp()))
												TencentUtil
														.pageClickPost(ls
																.get(position));
											IntentUtils
													.goToAppContentPagerOrCompilationsPager(
															ls.get(position),
															AppDownManagerActivity.this);

										}
									});

							// After the adapter is set, sends one page-show report and then one
							// report for each returned app.
							if (OtherUtils.isListNotEmpty(tencentLs)) {
								TencentUtil.pageShowPost();
								for (int i = 0; i < tencentLs.size(); i++) {
									TencentUtil
											.listAppPost(tencentLs.get(i));
								}
							}
						}
					}
				});

	}

	@Override
	public void clickRefresh() {

	}

}
