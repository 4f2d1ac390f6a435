/*
 * Lets the user search apps by keyword and pick one, which is returned to the caller with its id
 * and title. Each edit of the search box posts the text for suggestion words, which are shown in a
 * quick list. The Enter key, the header text button, a suggestion tap or the retry button instead
 * run a full search, whose pages fill a load-more list. The flag isShowQuictResult is shared by
 * the two modes: a full search clears it, so a suggestion answer that arrives later is dropped.
 * Tapping a result row sets RESULT_OK with the extras "gameid" and "gamename" and finishes the
 * screen.
 */
package com.sydera.iphoneassess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.CommonAdapter;
import com.sydera.iphoneassess.adapter.SearchAdapter;
import com.sydera.iphoneassess.adapter.SearchResultAdapter;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.AppInfo;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.SoftInputModeUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AppSearchActivity extends BaseActivity implements
		View.OnClickListener, RefreshListview.IListViewListener, LoadDataErrorLayout.IReLoadBtnListener {


	private RelativeLayout backlayout;
	private EditText searchEt;
	private ImageView clearIv;
	private TextView cancelTv;
	/**
	 * Latest suggestion rows; replaced whole on each accepted answer and handed to
	 * searchQuictResultAdapter.
	 */
	private List<AppInfo> quicklist;
	private ListView quicklistView;
	/**
	 * True while suggestions may be shown; searchText sets it, showSearchData clears it, and it is
	 * checked when a suggestion answer arrives.
	 */
	private boolean isShowQuictResult;
	private SearchAdapter searchQuictResultAdapter;
	private LoadDataErrorLayout searchResulLoadLayout;
	CommonAdapter<VqsAppInfo> adapter;
	private RefreshListview customListView;
	private LinkedList<VqsAppInfo> mListItems;
	SearchResultAdapter searchAdapter;
	/**
	 * Read from shared preferences in onCreate and sent as "userid" with every result page
	 * request.
	 */
	private String userId;


	// 用于进行数据请求，当前为第一次请求数据
	private int pageNum = 1;
	/**
	 * Holds only the rows of the most recent successful result page, not the whole list; an error
	 * answer checks it to decide whether to hide the footer.
	 */
	private List<VqsAppInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_search);
		initView();
		initListener();
		this.userId = SharedPreferencesUtils.getStringDate("uid");

	}

	@Override
	public void initView() {
		backlayout = findViewById(R.id.search_head_return_layout);
		searchEt = findViewById(R.id.search_main_search_tv);
		clearIv = findViewById(R.id.search_clear_et_word_iv);
		cancelTv = findViewById(R.id.search_head_text_tv);
		customListView = findViewById(R.id.app_result_listview);

		quicklistView = findViewById(R.id.app_listview);
		searchResulLoadLayout = findViewById(R.id.app_common_load_data_error_layout);
		searchResulLoadLayout.setReLoadBtnListener(this);
		backlayout.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		clearIv.setOnClickListener(this);

		// Results page in by scrolling to the end or by pulling up; pull-down refresh is turned
		// off.
		customListView.setAutoLoadEnable(true);
		customListView.setPullRefreshEnable(false);
		customListView.setPullLoadEnable(true);
		customListView.setListViewListener(this);
		customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The picked row goes back to the caller, with + "" turning its app id into a
				// String.
				Intent intent = new Intent(AppSearchActivity.this,
						PublishActivity.class);
				VqsAppInfo appInfo = (VqsAppInfo) parent
						.getItemAtPosition(position);
				intent.putExtra("gameid", appInfo.getAppID() + "");
				intent.putExtra("gamename", appInfo.getTitle());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	@Override
	public void initData() {


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_head_return_layout:
			finish();
			break;
		// The header text button runs a full search whatever its label says; with an empty box,
		// goToSearchResult falls back to the hint.
		case R.id.search_head_text_tv:
			goToSearchResult();
			break;
		case R.id.search_clear_et_word_iv:
			// Clears only when the text is not blank. Setting "" fires afterTextChanged, which
			// hides both lists and the clear icon; the keyboard is then raised for new input.
			if (!"".equals(searchEt.getText().toString().trim())) {
				ViewUtils.setTextData(searchEt, "");
				SoftInputModeUtils.show(searchEt);
			}
			break;
		}
	}

	private void initListener() {
		quicklistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppInfo appInfo = (AppInfo) parent.getItemAtPosition(position);
				// Rows with no name are ignored. Emptying the box and then inserting the name
				// fires afterTextChanged twice, and the second call starts a suggestion request;
				// showSearchData then clears isShowQuictResult, so that answer is discarded.
				if (OtherUtils.isNotEmpty(appInfo.getAppName())) {
					ViewUtils.setTextData(searchEt, "");
					searchEt.getEditableText().insert(0, appInfo.getAppName());
					showSearchData(appInfo.getAppName());
				}
			}
		});

		searchEt.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Only the key-down half of Enter starts a search, so one press searches once;
				// returning true consumes it.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					goToSearchResult();
					handled = true;
				}
				return handled;
			}
		});

		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyValue = searchEt.getText().toString();
				// An empty box hides suggestions and results, hides the clear icon and labels the
				// button 取消; any other text, even spaces, requests suggestions and labels it 搜索.
				if (keyValue == null || "".equals(keyValue)) {
					showQuickList(View.GONE);
					ViewUtils.setVisibility(View.GONE, clearIv);
					ViewUtils.setTextData(cancelTv, "取消");
				} else {
					searchText(keyValue);
					ViewUtils.setVisibility(View.VISIBLE, clearIv);
					ViewUtils.setTextData(cancelTv, "搜索");
				}
			}
		});
	}

	private void goToSearchResult() {
		String appName = searchEt.getText().toString().trim();
		// A blank entry searches the hint text instead and writes it into the box, so later
		// load-more requests, which read the box, use the same keyword.
		if (OtherUtils.isEmpty(appName)) {
			appName = searchEt.getHint().toString().trim();
			searchEt.getEditableText().insert(0, appName);
		}
		showSearchData(appName);
	}

	private void showSearchData(String keywords) {
		// Clearing the flag here stops a suggestion answer still in flight from showing the quick
		// list over the results.
		isShowQuictResult = false;
		SoftInputModeUtils.hide(searchEt);
		ViewUtils.setVisibility(View.VISIBLE, new View[] {
				searchResulLoadLayout, customListView });
		ViewUtils.setVisibility(View.GONE, quicklistView);
		// Old rows are cleared and paging restarts at 1 before the first page is requested.
		if (searchAdapter != null) {
			searchAdapter.clearData();
		}
		pageNum = 1;
		getGameData(keywords, 1);
	}

	/***
	 * 实时获取输入框提示文字
	 * 
	 * @param keywords
	 *            取得文本框中输入的值
	 */
	private void searchText(final String keywords) {
		// Each keystroke sends its own request. When answers come back, only one whose keywords
		// still equal the box text is used, so late answers for older text are dropped.
		isShowQuictResult = true;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("keywords", keywords);
		HttpUtil.Post1(Constant.BASE_URL1 + Constant.SEARCH_PROMPT_WORD_TEXT_URL,
				map, new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {

						try {
							if (isShowQuictResult && !OtherUtils.isEmpty(result)
									&& keywords.equals(searchEt.getText()
											.toString())) {
								
								JSONObject jo=new JSONObject(result);
								int code=jo.getInt("error");
								if (code==0) {
									String data=jo.getString("data");
									quicklist = getQuickListData(data);
									if (searchQuictResultAdapter == null) {
										searchQuictResultAdapter = new SearchAdapter(
												getBaseContext(), quicklist,
												searchEt.getText().toString());
										quicklistView
												.setAdapter(searchQuictResultAdapter);
									} else {
										searchQuictResultAdapter
												.setListChange(quicklist);
									}
									
								}
								// The quick list is shown for any accepted answer, even one with a
								// non-zero error code, in which case it keeps whatever rows it
								// had.
								showQuickList(View.VISIBLE);
							}
						} catch (Throwable e) {
							showQuickList(View.GONE);
						}
					}

					// Network failures leave the lists as they are.
					@Override
					public void onError(Throwable throwable, boolean b) {
						
					}

					@Override
					public void onCancelled(Callback.CancelledException e) {
						
					}

					@Override
					public void onFinished() {
						
					}
				});
	}

	/**
	 * Builds suggestion rows from a JSON array of objects with "gameid" and "title", skipping rows
	 * whose gameid is empty. A JSONException, such as a missing key, stops the loop and returns
	 * the rows built so far; an element that is not an object throws ClassCastException up to the
	 * caller's catch.
	 */
	private List<AppInfo> getQuickListData(String data) {
		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		JSONArray array;
		try {
			array = new JSONArray(data);
			for (int i=0;i<array.length();i++) {
				JSONObject jo= (JSONObject) array.get(i);
				AppInfo appInfo = new AppInfo();
				if (OtherUtils.isNotEmpty(jo.getString("gameid"))) {
					appInfo.setAppId(jo.getString("gameid"));
					appInfo.setAppName(jo.getString("title"));
					appInfos.add(appInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return appInfos;
	}

	/**
	 * Page 1 builds a new adapter; later pages append to it. The footer hides after a page of fewer
	 * than 10 rows.
	 */
	private void getGameData(String keyword, final int page) {
		// If page 1 fails, the network error layout appears, and its reload button calls
		// clickRefresh to start the search over.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", this.userId);
		map.put("keyword", keyword);
		map.put("page", page);
		HttpUtil.Post(Constant.SEARCH_RESULT_DATA_URL, map,
				new Callback.CommonCallback<String>() {

					@Override
					public void onCancelled(Callback.CancelledException arg0) {

					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						if (page == 1) {
							searchResulLoadLayout.showNetErrorLayout();
						} else {
							// the failed page is asked for again by the next load-more
							pageNum = page - 1;
							customListView.stopLoadMore();
						}
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onSuccess(String result) {
						// The loading layout is hidden on any answer, before the error code is
						// checked.
						searchResulLoadLayout.hideLoadLayout();
						com.alibaba.fastjson.JSONObject jo=JSON.parseObject(result);
						int code=jo.getIntValue("error");
						
						if (code==0) {
							String data=jo.getString("data");
							list=JSON.parseArray(data, VqsAppInfo.class);
							if (page  == 1) {
								searchAdapter = new SearchResultAdapter(
										AppSearchActivity.this, list,
										AppSearchActivity.this);
								customListView.setAdapter(searchAdapter);
							} else {
								searchAdapter.LoadmoreData(list);
							}

							// Example: with 25 matches, pages 1 and 2 bring 10 rows each and keep
							// the footer; page 3 brings 5 and hides it.
							if (list.size() < 10) {
								customListView.getFrooterLayout().hide();
							} else {
								customListView.getFrooterLayout().show();
							}
						} else {
							// A non-zero code hides the footer when the last good page held rows.
							if (OtherUtils.isListNotEmpty(list)) {
								customListView.getFrooterLayout().hide();
							}
						}

					}
				});
	}

	// 根据传入的int值显示或者隐藏相应View
	private void showQuickList(int visibility) {
		// Suggestion mode shows the quick list in place of the results; any other value hides both
		// lists and leaves the load/error layout as it is.
		if (visibility == View.VISIBLE) {
			ViewUtils.setVisibility(View.VISIBLE, quicklistView);
			ViewUtils.setVisibility(View.GONE, customListView);
		} else {
			ViewUtils.setVisibility(View.GONE, new View[] { quicklistView,
					customListView });
		}
	}

	// 刷新
	@Override
	public void onRefresh() {

	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// pageNum advances before the request, and onError steps it back when that page fails. The
		// keyword is reread from the box, which goToSearchResult keeps in step with the search.
		pageNum++;
		getGameData(searchEt.getText().toString().trim(), pageNum);
	}

	@Override
	public void clickRefresh() {
		goToSearchResult();
	}

	

}
