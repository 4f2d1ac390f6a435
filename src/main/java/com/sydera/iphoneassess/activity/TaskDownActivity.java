/*
 * Lists apps fetched through WDJmanager.getAds in a RefreshListview, asking for 15 per request.
 * getAd is the single entry point: onCreate calls it for the first page and onLoadMore calls it
 * for later ones, at most once per 1100 ms. The callback parses the JSON array into VqsAppInfo
 * items, and pages decides the path: 0 builds the adapter and shows the list, and anything higher
 * hands the new items to the existing adapter. A failure shows the full-screen error layout only
 * on the first page; later it just ends the load-more spinner.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.VqsAppItemAdapter;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.ListUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;
import com.wdj.ad.HttpCallBackInterface;
import com.wdj.ad.WDJmanager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class TaskDownActivity extends BannerBaseActivity implements
		LoadDataErrorLayout.IReLoadBtnListener,
		RefreshListview.IListViewListener {
	private RefreshListview listview;
	private LoadDataErrorLayout errorLayout;
	/**
	 * Page counter that also acts as a state flag. 0 means nothing is shown yet, so success must
	 * build the adapter and failure must show the error layout. It becomes 1 after the first
	 * success and grows by one per later success, never on failure, so a failed page is asked for
	 * again.
	 */
	private int pages = 0;
	VqsAppItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.app_common_layout);
		setColumnText("应用精选");
		initView();
		getAd();
	}

	/**
	 * Time of the last load-more request in ms; starting at 0 lets the first onLoadMore through.
	 */
	private long time = 0;

	/**
	 * Both lists are replaced on every successful parse: getList assigns a new LinkedList to
	 * mListItems, and feedApps then takes that same list.
	 */
	private List<VqsAppInfo> feedApps = new ArrayList<>();;
	private List<VqsAppInfo> mListItems = new ArrayList<>();;

	public void getAd() {
		WDJmanager.getInstance().getAds(new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {

				try {
					// The loading layout is hidden before parsing, so a parse failure on page 0
					// falls through to onFailure, which shows the error layout instead.
					errorLayout.hideLoadLayout();
					JSONArray jsArray = new JSONArray(result);
					feedApps = getList(jsArray);
					ListUtils.resetList(feedApps, x.app());
					if (pages == 0) {
						adapter = new VqsAppItemAdapter(TaskDownActivity.this,
								feedApps, listview, TaskDownActivity.this);

						listview.setAdapter(adapter);
						pages = 1;
					} else {
						listview.stopLoadMore();
						// pages is raised only after setList, so an exception anywhere above
						// leaves it unchanged and the same page is requested next time.
						ListUtils.removeDataWithOrder(feedApps);
						adapter.setList(feedApps);
						pages++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// an answer that does not parse ends the page like a failed request
					onFailure(e.getMessage());
				}

			}

			private List<VqsAppInfo> getList(JSONArray jsonArray)
					throws JSONException {

				mListItems = new LinkedList<VqsAppInfo>();
				// Reading starts at index 1, so the element at index 0 never becomes a list item.
				// Each element is read as a string and parsed again as an object; a missing key
				// makes getString throw, which ends the whole page through the caller's catch.
				for (int i = 1; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject(
							jsonArray.getString(i));
					VqsAppInfo appInfo = new VqsAppInfo();
					appInfo.setIcon(jsonObject.getString("icon"));
					appInfo.setPojie("0");
					appInfo.setDownUrl(jsonObject.getString("url"));
					appInfo.setDownSize(jsonObject.getString("downloadCount"));

					appInfo.setShowFileSize(getFileSize(jsonObject
							.getString("FileSize")));
					appInfo.setTitle(jsonObject.getString("title"));
					appInfo.setBriefContent(jsonObject.getString("description"));
					appInfo.setAppID(jsonObject.getString("id"));
					appInfo.setIntro(jsonObject.getString("description"));
					appInfo.setImg(jsonObject.getString("img"));
					appInfo.setModelid("12");
					appInfo.setApkid("wandou");
					appInfo.setAd(jsonObject.getString("wdj_ad"));
					appInfo.setWdjDownPage("0");

					appInfo.setPackName(jsonObject.getString("packageName"));
					// An empty md5 is replaced by a fixed value, so setMd5Wan always gets a
					// non-empty string.
					if (OtherUtils.isEmpty(jsonObject.getString("md5"))) {
						appInfo.setMd5Wan("0096738ac3e24909aaa70f85c9b86542");
					} else {
						appInfo.setMd5Wan(jsonObject.getString("md5"));
					}
					appInfo.setApkid("wandou");
					appInfo.setPojie("0");

					// The download address passes through WDJmanager.getDownUrl and is stored as a
					// one-element JSON array string: a result u becomes ["u"].
					String tempurl = WDJmanager.getInstance().getDownUrl(
							jsonObject.getString("url"), "0");

					appInfo.setDownUrl_arr("[\"" + tempurl + "\"]");

					try {
						String detailParam = jsonObject
								.getString("detailParam");
						// Keeps the text after the last "bid=" up to the next "&", so
						// "x?bid=42&t=1" gives "42". With no "&" after it, indexOf returns -1,
						// substring throws, and the catch stores the whole detailParam instead.
						detailParam = detailParam.substring(detailParam
								.lastIndexOf("bid=") + 4);
						detailParam = detailParam.substring(0,
								detailParam.indexOf("&"));
						appInfo.setDetailParam(detailParam);
					} catch (Exception e) {
						String detailParam = jsonObject
								.getString("detailParam");
						appInfo.setDetailParam(detailParam);
					}

					mListItems.add(appInfo);

				}

				return mListItems;
			}

			@Override
			public void onFailure(String msg) {
				if (pages == 0) {
					errorLayout.showNetErrorLayout(3);
				} else {
					listview.stopLoadMore();
				}
			}
		}, pages, 15);
	}

	/**
	 * Converts a byte count string to whole megabytes by integer division: "5242880" gives "5M"
	 * and "1048575" gives "0M". A value that is not an int, including null, leaves the "10M"
	 * default.
	 */
	private String getFileSize(String fileSize) {
		String size = "10M";
		try {
			size = Integer.valueOf(fileSize) / 1024 / 1024 + "M";
		} catch (Exception e) {
		}
		return size;
	}

	private void initView() {
		listview = ViewUtils.find(this,
				R.id.app_common_load_listview);
		// This activity receives the list's refresh and load-more callbacks and the error layout's
		// reload button.
		listview.setListViewListener(this);
		BaseUtil.NormalListViewListener(listview);

		errorLayout = ViewUtils.find(this,
				R.id.app_common_load_data_error_layout);
		errorLayout.setReLoadBtnListener(this);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		if (!OtherUtils.isEmpty(adapter))
			adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh only closes the header and requests nothing, so the list keeps the pages
		// it already has.
		listview.stopRefresh();
	}

	@Override
	public void clickRefresh() {

	}

	@Override
	public void onLoadMore() {
		// A load-more within 1100 ms of the previous request is dropped, not queued.
		if (System.currentTimeMillis() - time > 1100) {
			getAd();
			time = System.currentTimeMillis();
		}
	}

}
