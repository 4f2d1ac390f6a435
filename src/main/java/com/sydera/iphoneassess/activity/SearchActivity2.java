/*
 * Runs the app search screen: a text field with live suggestions, saved history tags, a hot list,
 * and a full result list merged from two sources. Typing calls searchText, which shows a
 * suggestion list; confirming with Enter, the search icon or a tag calls goToSearchResult, then
 * showSearchData. showSearchData starts the server request in getData and the WDJmanager request
 * in getWdjSearchData at the same time. Both callbacks write into the shared list field, which
 * backs mAdapter, and addlist merges the WDJmanager items in. lastKeyWord and isShowQuictResult
 * decide when a new search or a suggestion reply is acted on.
 */
package com.sydera.iphoneassess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.HRecommendThreeAdapter;
import com.sydera.iphoneassess.adapter.SearchAdapter;
import com.sydera.iphoneassess.adapter.SearchAppItemAdapter;
import com.sydera.iphoneassess.adapter.SearchBottomAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.AppInfo;
import com.sydera.iphoneassess.entity.Search360Info;
import com.sydera.iphoneassess.entity.SearchInfo;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.tencent.TencentInfo;
import com.sydera.iphoneassess.tencent.TencentUtil;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SearchManager;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.SoftInputModeUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.CommentListLayout;
import com.sydera.iphoneassess.view.FlowLayout;
import com.sydera.iphoneassess.view.HorizontalListView;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.MyGridView;
import com.sydera.iphoneassess.view.refresh.RefreshListview;
import com.wdj.ad.HttpCallBackInterface;
import com.wdj.ad.WDJmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页
 */
public class SearchActivity2 extends BaseActivity implements LoadDataErrorLayout.IReLoadBtnListener,
		View.OnClickListener, RefreshListview.IListViewListener {

	private EditText searchEt;
	private ImageView clearIv;
	private LinearLayout boottomLayout;
	/** 搜索结果的布局 */
	private View resultLayout;
	private LoadDataErrorLayout error_layout;
	private RefreshListview searchResultLV;
	/** 搜索lv的footView */
	private View resultView;
	private MyGridView myGridView;
	private SearchAppItemAdapter mAdapter;
	private ListView searchQuictResultListView;
	/** 快速结果的listview的adapter */
	private SearchAdapter searchQuictResultAdapter;
	/** 搜索界面的清楚图标 */
	private View clearEtIV;
	private ImageView souSuoIv;
	private RelativeLayout historyLayout;
	private TextView hotTv;
	private HorizontalListView applistLayout;
	
	HRecommendThreeAdapter itemThreeAdapter;
	/**
	 * Hot apps from the last getHotWords reply; the hot list click handler indexes into it by
	 * position.
	 */
	private List<VqsAppInfo> hotdatalist;
	
	private SearchBottomAdapter searchBottomAdapter;
	private RelativeLayout hotSearchLayout;
	private FlowLayout tagFlowLayout;
	private CommentListLayout tagLayout;

	private String searchHintName;

	/**
	 * Last word sent to a full search. goToSearchResult skips a word equal to it, and the text
	 * watcher asks for no suggestions for it; starts as "".
	 */
	private String lastKeyWord = "";
	/**
	 * Word of the current full search, kept so clickRefresh can run it again.
	 */
	private String keyWord;
	/**
	 * Suggestions currently shown; replaced on every accepted suggestion reply.
	 */
	List<AppInfo> quickResults;
	/** 快速结果的控制变量 */
	private boolean isShowQuictResult;
	/**
	 * Ad slot for addlist: 0 means the first ad of this search goes at index 3, after which it is
	 * set to 10. showSearchData resets it for each new search.
	 */
	private int adNO = 0;
	/**
	 * Merged result list shared by getData, addlist and the WDJmanager callback; mAdapter is built
	 * over this same instance.
	 */
	List<VqsAppInfo> list = new ArrayList<VqsAppInfo>();

	List<TencentInfo> tencentInfols;
	/**
	 * Emptied by clear() together with the other per-search data.
	 */
	List<VqsAppInfo> tencentlist = new ArrayList<VqsAppInfo>();
	
	/**
	 * Related keywords from the last server reply, shown by showFootView in the bottom tag layout.
	 */
	private List<String> taglist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_layout2);
		
		initView();
		initSearchView();
		
		// A hint name only sets the hint; the search uses it later if the field is left empty. A
		// search name fills the field instead.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			searchHintName = bundle.getString("searchHintName");
			if(!OtherUtils.isEmpty(searchHintName)){
				searchEt.setHint(searchHintName);
			}else{
				String searchName = bundle.getString("searchName");
				if (!OtherUtils.isEmpty(searchName)) {
					// 设置插入光标的当前指针，根据当前指针进行插入
					int index = searchEt.getSelectionStart();
					// When the cursor index lies inside existing text, the name goes at the start
					// and the search runs at once. Otherwise it is appended, and the text watcher
					// turns that into a suggestion request.
					if(index >= 0 && index < searchEt.length()){
						searchEt.getEditableText().insert(0, searchName);
						goToSearchResult();
					}else{
						searchEt.append(searchName);
					}
				}
			}
		}
	}

	/**
	 * Binds the views and click handlers, then loads hot apps and history. initSearchView runs
	 * after this in onCreate, so code here must not touch the result views.
	 */
	@Override
	public void initView() {
		
		// 搜索
		searchEt = ViewUtils.find(this, R.id.search_main_search_tv);
		// 清楚输入栏的图标
		clearEtIV = ViewUtils.find(this, R.id.search_clear_et_word_iv);
		clearEtIV.setOnClickListener(this);
		souSuoIv = ViewUtils.find(this, R.id.search_head_search_iv);
		souSuoIv.setOnClickListener(this);
		ViewUtils.setOnClickListener(this, R.id.search_head_return_layout, this);
		searchQuictResultListView = ViewUtils.find(this, R.id.search_quick_result_listview);
		searchQuictResultListView.setDividerHeight(1);
		
		hotSearchLayout = findViewById(R.id.hot_search_main_layout);
		applistLayout = findViewById(R.id.hot_search_app_layout_recyclerview);
		hotTv = findViewById(R.id.search_pager_hot_word_title_tv);

		boottomLayout = findViewById(R.id.search_bottom_layout);
		
		tagFlowLayout  = findViewById(R.id.tag_layout);
		
		clearIv = findViewById(R.id.search_pager_delete_iv);
		clearIv.setOnClickListener(this);
		
		tagLayout = findViewById(R.id.search_bottom_content_layout);
		historyLayout = findViewById(R.id.histoty_layout);
		
		// Taps on the related-keyword tags below the results. The tapped word replaces the field
		// text and is searched.
		tagLayout.setItemClickListener(new CommentListLayout.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if (OtherUtils.isListNotEmpty(taglist)) {
					String keywords = taglist.get(position);
					// Acts only when the tapped word does not end with lastKeyWord. For example,
					// with lastKeyWord "abc", tapping "xabc" does nothing, while "abd" runs a
					// search.
					if(!keywords.endsWith(lastKeyWord)){
						ViewUtils.setTextData(searchEt, "");
						searchEt.getEditableText().insert(0, keywords);
						
						boottomLayout.setVisibility(View.GONE);
						hotSearchLayout.setVisibility(View.VISIBLE);
						historyLayout.setVisibility(View.VISIBLE);
						// 搜索改键动作
						goToSearchResult();
					}
				}
			}
		});
		// 打开输自动入键盘
		BaseUtil.showSoftKeyboard(searchEt);
		// getHotWords and historyTags run once here; historyTags does not run again after a search
		// adds a tag.
		initListener();
		getHotWords();
		historyTags();
	}

	/**
	 * 显示历史标签
	 */
	private void historyTags() {
		// Rebuilds the history flow layout from the tags stored by SearchManager. The old tag
		// views are removed first so repeat calls do not duplicate them.
		tagFlowLayout.removeAllViews();
		final List<SearchInfo> tagLs = SearchManager.getInstance().findAllTags();
		if (OtherUtils.isListNotEmpty(tagLs)) {
			if (tagLs.size() > 0) {
				for ( int i  = 0; i < tagLs.size(); i++) {
					TextView tagTv = (TextView) LayoutInflater.from(this).inflate(R.layout.tag_tv, tagFlowLayout, false);
					tagTv.setText(tagLs.get(i).getTagname());
					// Copies the loop index into a final local so the click listener can read the
					// tag for this position.
					final int index = i; 
					tagTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ViewUtils.setTextData(searchEt, "");
							String keywords = tagLs.get(index).getTagname();
							searchEt.getEditableText().insert(0, keywords);
							
							boottomLayout.setVisibility(View.GONE);
							hotSearchLayout.setVisibility(View.VISIBLE);
							historyLayout.setVisibility(View.VISIBLE);
							// 搜索改键动作
							goToSearchResult();
						}
					});
					tagFlowLayout.addView(tagTv);
				}
			historyLayout.setVisibility(View.VISIBLE);
			}
		} 
		else 
		{
			historyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the trimmed field text. If it is empty, it falls back to the hint, but only when a
	 * hint name was passed in. A word equal to lastKeyWord is ignored, so repeated Enter presses
	 * do not refetch.
	 */
	private void goToSearchResult() {
		searchResultLV.removeFooterView(resultView);
		String appName = searchEt.getText().toString().trim();
		if (OtherUtils.isEmpty(appName)) {
			if (searchHintName == null) {
				return;
			}
			// Putting the hint into the field fires the text watcher. That watcher sends a
			// suggestion request, but showSearchData below clears isShowQuictResult, so the reply
			// is dropped.
			appName = searchEt.getHint().toString().trim();
			searchEt.getEditableText().insert(0, appName);
		}
		// lastKeyWord is set before clear() so the text watcher treats the word as already
		// searched.
		if (!appName.equals(lastKeyWord)) {
			lastKeyWord = appName;
			clear();
			// 联网获取搜索列表状态
			showSearchData(appName);
		}
	}
	
	/**
	 * 显示热门搜索应用
	 */
	private void getHotWords() {
		// Fetches the hot apps once with the stored uid. The title and list appear only when the
		// reply's error field is 0; an empty reply or bad JSON leaves them hidden.
		Map<String, Object> map = new HashMap<>();
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		HttpUtil.Get(Constant.SEARCH_HOT_URL, map,
				new VqsCallback<String>(this, null) {
					@Override
					public void onSuccess(String result) {
						try {
							if (OtherUtils.isEmpty(result)) {
								return;
							}
							final JSONObject jo = new JSONObject(result);
							int code = jo.getInt("error"); 
							if(code == 0){
								hotTv.setVisibility(View.VISIBLE);
								String data = jo.getString("data");
								hotdatalist = JSON.parseArray(data, VqsAppInfo.class);
								itemThreeAdapter = new HRecommendThreeAdapter(SearchActivity2.this, hotdatalist);
								applistLayout.setAdapter(itemThreeAdapter);
								itemThreeAdapter.setOnStartDown(new HRecommendThreeAdapter.IOnStartDown() {
									@Override
									public void onstartDown(String appID, int position) {
									}
									/** 点击进入应用详情 */
									@Override
									public void onItemClick(View view, int position) {
										// 搜索时滑动热门搜索跳转应用详情页
										VqsAppInfo appInfo = hotdatalist.get(position);
										IntentUtils.goToAppContentPagerOrCompilationsPager(appInfo, SearchActivity2.this);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			});
	}

	/**
	 * 显示快速结果
	 * 
	 * @param visibility
	 *            View.VISIBLE表示显示快速结果，其他值表示隐藏快速结果和搜索结果
	 */
	private void showSerchData(int visibility) {
		// Quick results and full results are never shown
		// together.
		if (visibility == View.VISIBLE) {
			ViewUtils.setVisibility(View.VISIBLE, searchQuictResultListView);
			 ViewUtils.setVisibility(View.GONE, resultLayout);
		} else {
			ViewUtils.setVisibility(View.GONE, new View[]{searchQuictResultListView, resultLayout});
		}
	}

	/**
	 * 初始化搜索界面
	 */
	private void initSearchView() {
		// The result views are found inside resultLayout rather than the activity. resultView is
		// inflated once without a parent so it can be removed and reused as the list footer.
		resultLayout = ViewUtils.find(this, R.id.search_result_listview);
		error_layout = ViewUtils.find(resultLayout, R.id.load_data_error_layout);
		searchResultLV = ViewUtils.find(resultLayout, R.id.pull_refresh_list);
		searchResultLV.setListViewListener(this);
		// Pull-to-refresh is off; load-more is on, but onLoadMore only stops its spinner because
		// getData always asks for page 1.
		searchResultLV.setPullRefreshEnable(false);
		searchResultLV.setPullLoadEnable(true);
		searchResultLV.setAutoLoadEnable(true);
		resultView = View.inflate(this, R.layout.search_result_layout, null);
		// 搜索结果的gridview
		myGridView = resultView.findViewById(R.id.search_result_griview);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				final VqsAppInfo app = (VqsAppInfo) adapterView.getItemAtPosition(position);
				// Apps that carry a Tencent flag report the click through TencentUtil before the
				// detail page opens.
				if (OtherUtils.isNotEmpty(app.getIsTencentApp()))
				{
					TencentUtil.pageClickPost(app);
				}
				// 点击GridView应用进入详情页
				IntentUtils.goToAppContentPagerOrCompilationsPager(app, SearchActivity2.this);
				
			}
		});
		// The adapter holds the shared list instance, so updata(list) after each merge shows the
		// latest contents.
		mAdapter = new SearchAppItemAdapter(this, list,searchResultLV,this);
		searchResultLV.setAdapter(mAdapter);
	}

	
	/**
	 * 显示全部的搜索结果
	 * @param keywords
	 */
	private void showSearchData(String keywords) {
		// Puts the screen into result mode: loading view shown, hot, history and tag areas hidden,
		// keyboard closed, results visible.
		lastKeyWord = keywords;
		error_layout.showLoadingLayout();
		this.keyWord = keywords;
		hotSearchLayout.setVisibility(View.GONE);
		historyLayout.setVisibility(View.GONE);
		boottomLayout.setVisibility(View.GONE);
		searchResultLV.removeFooterView(resultView);
		// Clearing this flag makes any suggestion reply still in flight return without showing the
		// quick list over the results.
		isShowQuictResult = false;
		SoftInputModeUtils.hide(searchEt);
		// 显示最终的搜索结果
		ViewUtils.setVisibility(View.VISIBLE, resultLayout);
		// A new search starts with no ad placed, so its first WDJmanager ad goes back to index 3.
		adNO = 0;
		// 获取豌豆荚搜索数据
		getWdjSearchData(keywords);
		getData(keywords);
	}

	/**
	 * Requests page 1 of the server results. The error, cancel and finish callbacks do nothing, so
	 * a failure here leaves the error layout to the WDJmanager callback.
	 */
	private void getData(final String keywords) {
		Map<String, Object> map = new HashMap<>();
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		map.put("keyword", keywords);
		map.put("version", Constant.VERSION_CODE);
		map.put("page","1");
        HttpUtil.Get1(Constant.BASE_URL1 + Constant.SEARCH_RESULT_DATA_URL, map, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				try {
					com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
					String error = json.getString("error");
					if("0".equals(error)){
						SearchInfo info = new SearchInfo();
						info.setTagname(keywords);
						// Only a search the server answers with error "0" is saved as a history
						// tag.
						SearchManager.getInstance().addInfo(info);

						List<VqsAppInfo> searchlist = new ArrayList<VqsAppInfo>();
						searchlist = JSONArray.parseArray(json.getString("data"), VqsAppInfo.class);
						
							// If the WDJmanager items arrived first, the list is rebuilt: server
							// items first, then the saved WDJmanager items merged by addlist. In
							// either arrival order, server results come first and ads land at the
							// addlist slots.
							if(list.size() > 0){
								List<VqsAppInfo> wdjList = new ArrayList<VqsAppInfo>();
								wdjList.addAll(list);
								list.clear();
								list.addAll(searchlist);
								addlist(wdjList);
							} else
							{
								list.addAll(searchlist);
							}
			
						// Every merged item, including WDJmanager ones, is marked with the
						// "search" page name.
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setUs_page("search");
						}
						taglist = JSON.parseArray(json.getString("keyword"), String.class);
						String amount = json.getString("amount");
						// A non-zero amount in the reply shows a coin reward toast; a missing
						// amount or "0" shows nothing.
						if (!OtherUtils.isEmpty(amount) && !amount.equals("0")) 
						{
							ToastUtil.showToast(getApplicationContext(), "完成搜索任务,金币+"+amount);
						}

						if (list.size() > 0) {
							mAdapter.updata(list);
							error_layout.hideLoadLayout();
						} 
						showFootView();
						// Adds bottom margin 48 to the result layout, presumably to leave room for
						// the tag layout shown by showFootView.
						BaseUtil.setMargins(resultLayout, 0, 0, 0, 48);
					}
					if(list.size() > 0) 
					{
						error_layout.hideLoadLayout();
					} 
				} catch (Throwable e) {
					// Any parse failure, including a null reply, still ends the loading view, even
					// if no results exist.
					e.printStackTrace();
					error_layout.hideLoadLayout();
				}
			}
		});
	}
	
	/**
	 * Redraws both lists from their current data when the screen returns. Either adapter may still
	 * be null if its data never arrived.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
		if(itemThreeAdapter != null)
		{
			itemThreeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Maps Search360Info items to VqsAppInfo, converting the download count with getDownSize, the
	 * size with getFileSize, and the id with Change360AppId.
	 */
	public List<VqsAppInfo> ChangeInfoToVqs(List<Search360Info> list_360) 
	{
		List<VqsAppInfo> list = new ArrayList<VqsAppInfo>();
		for (int i = 0; i < list_360.size(); i++) 
		{
			VqsAppInfo info = new VqsAppInfo();
			info.setIcon(list_360.get(i).getLogo_url());
			info.setDownUrl(list_360.get(i).getDown_url());
			// The single download URL is wrapped in a one-element JSON array string, the same form
			// used in getList.
			info.setDownUrl_arr("[\"" + list_360.get(i).getDown_url() + "\"]");
			info.setDownSize(getDownSize(list_360.get(i).getDownload_times())+"");
			info.setBriefContent(list_360.get(i).getSingle_word());
			info.setShowFileSize(getFileSize(list_360.get(i).getSize()));
			info.setTitle(list_360.get(i).getName());
			info.setAppID(Change360AppId(list_360.get(i).getId()+""));
			info.setApkid(list_360.get(i).getApkid());
			info.setPackName(list_360.get(i).getApkid());
			info.setModelid("12");
			info.setUs_page("search");
			list.add(info);
		}
		return list;
	}

	/**
	 * Strips ASCII letters, then appends 0, 1, 2 and so on until the id is at least 8 characters.
	 * For example, "ab123" becomes "123", then "12301234". An id with no digits becomes
	 * "01234567".
	 */
	public static String Change360AppId(String id) 
	{
		String newID = id.replaceAll("[a-zA-Z]", "");
		int i = 0;
		while (newID.length() < 8) {
			newID = newID + i;
			i++;
		}
		return newID;
	}

	/**
	 * Treats the input as a byte count and returns whole megabytes, rounded down: "5242880" gives
	 * "5M" and "1000000" gives "0M". Text that is not an int, or null, gives "10M".
	 */
	private String getFileSize(String s) {
		String returns = "10M";
		try {
			int size = Integer.valueOf(s);
			returns = (size / 1024 / 1024) + "M";
		} catch (Exception e) {
		}
		return returns;
	}

	/**
	 * Parses a count with a Chinese unit suffix: "1.5亿" gives 150000000, "30万" gives 300000,
	 * "500次" gives 500. Only the 亿 branch accepts decimals, so "2.5万" fails and gives the default
	 * 10000. Text with none of the suffixes also gives 10000. Large 亿 values are capped at
	 * Integer.MAX_VALUE by the float-to-int cast.
	 */
	private int getDownSize(String s) {
		int size = 10000;
		try {
			if (s.contains("亿")) {
				size = (int) (Float.valueOf(s.substring(0, s.indexOf("亿"))) * 100000000);
			} else if (s.contains("万")) {
				size = Integer.valueOf(s.substring(0, s.indexOf("万"))) * 10000;
			} else if (s.contains("次")) {
				size = Integer.valueOf(s.substring(0, s.indexOf("次")));
			}
		} catch (Exception e) {
		}
		return size;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_head_return_layout:
			finish();
			break;
		case R.id.search_clear_et_word_iv:
			// The keyboard reopens only if there was text to clear. The reset and view changes
			// below run either way.
			if (!"".equals(searchEt.getText().toString().trim())) {
				ViewUtils.setTextData(searchEt, "");
				SoftInputModeUtils.show(searchEt);
			}
			// the cleared word may be searched again
			lastKeyWord = "";
			clear();
			boottomLayout.setVisibility(View.GONE);
			hotSearchLayout.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.search_head_search_iv:
			goToSearchResult();
			break;
		case R.id.search_pager_delete_iv:
			//清空历史标签
			SearchManager.getInstance().deletAll();
			tagFlowLayout.removeAllViews();
			historyLayout.setVisibility(View.GONE);
			
			break;
			default:
			break;
		}
	}

	/**
	 * Drops all per-search data so the next search starts from an empty merged list and fresh
	 * suggestions.
	 */
	private void clear() {
		list.clear();
		// quickResults is assigned together with the adapter, so it is non-null here. Nulling the adapter
		// makes the next suggestion reply build a fresh one.
		if (searchQuictResultAdapter != null) {
			quickResults.clear();
			searchQuictResultAdapter = null;
		}
		if (OtherUtils.isListNotEmpty(tencentlist)) {
			tencentlist.clear();
		}
		if (OtherUtils.isListNotEmpty(taglist)) {
			taglist.clear();
		}
	}

	private void initListener() {

		// A suggestion row opens the app detail page by its app id. It does not run a full search.
		searchQuictResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				AppInfo app = (AppInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(SearchActivity2.this, AppContentPagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appId", app.getAppId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		searchEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isSearch = false;
				// Only the key-down Enter event searches, and it is consumed. Other keys and the
				// key-up event pass through.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					goToSearchResult();
					isSearch = true;
				}
				return isSearch;
			}
		});

		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Non-empty text that differs from lastKeyWord asks for suggestions and shows the
				// clear icon. Empty text hides the suggestions, the results and the clear icon.
				String keyValue = searchEt.getText().toString().trim();
				if (keyValue != null && !"".equals(keyValue)) {
					if (!keyValue.equals(lastKeyWord)) {
						searchText(keyValue);
						ViewUtils.setVisibility(View.VISIBLE, clearEtIV);
					}
				} else {
					if (searchHintName != null) {
						showSerchData(View.GONE);
						ViewUtils.setVisibility(View.GONE, clearEtIV);
					} else {
						showSerchData(View.GONE);
						ViewUtils.setVisibility(View.GONE, clearEtIV);
					}
				}
			}
		});

	}

	/**
	 * 功能:根据关键词获取提示单词
	 * 
	 * @param keywords
	 *            关键词
	 */
	private void searchText(final String keywords) {
		// Sets isShowQuictResult before the request; showSearchData clears it, which stops the
		// reply from being shown.
		isShowQuictResult = true;
		Map<String, Object> map = new HashMap<>();
		map.put("keywords", keywords);
		HttpUtil.Get(Constant.SEARCH_PROMPT_WORD_TEXT_URL, map,
				new VqsCallback<String>(getApplicationContext(), null) {
					@Override
					public void onSuccess(String result) {
						// Also drops replies whose word no longer matches the field text exactly,
						// so an older, slower reply cannot replace suggestions for newer input.
						if (!isShowQuictResult || OtherUtils.isEmpty(result)) 
						{
							return;

						}
						// 判断输入的关键字和当前的显示结果是否匹配
						if (keywords.equals(searchEt.getText().toString())) {
							try {
								final JSONObject jo = new JSONObject(result);
								int code;
								code = jo.getInt("error");
								if(code == 0){
									String data = jo.getString("data");
									quickResults = getQuickListData(data);
									// clear() nulls the adapter after each full search, so the
									// first suggestion reply afterwards builds a new one. Later
									// replies only swap its data.
									if (searchQuictResultAdapter == null) {
										searchQuictResultAdapter = new SearchAdapter(getBaseContext(), quickResults, keywords);
										searchQuictResultListView.setAdapter(searchQuictResultAdapter);
									} else {
										searchQuictResultAdapter.setListChange(quickResults, keywords);
									}
									showSerchData(View.VISIBLE);
								} else
								{
									showSerchData(View.GONE);
								}
							} catch (Throwable e) {
								showSerchData(View.GONE);
							}
						}
					}
				});
	}

	/**
	 * 获取快速显示结果
	 * 
	 * @param data
	 * @return
	 */
	private List<AppInfo> getQuickListData(String data) {
		// Keeps only entries with a non-empty gameid, as id and title. A JSON error stops the loop
		// and returns the entries parsed so far, possibly none.
		final List<AppInfo> appInfos = new ArrayList<AppInfo>();
		try {
			final org.json.JSONArray array = new org.json.JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = (JSONObject) array.get(i);
				final AppInfo appInfo = new AppInfo();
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
	 * Reload from the error layout reruns the full search for keyWord and resets the ad slot.
	 */
	@Override
	public void clickRefresh() {
		searchResultLV.removeHeaderView(resultView);
		// 重新加载搜索结果
		showSearchData(keyWord);
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Only page 1 is ever requested, so a load-more request just ends the footer's loading state.
	 */
	@Override
	public void onLoadMore() {
		searchResultLV.stopLoadMore();
		
	}

	@Override
	public void initData() {
		
	}

	/**
	 * Adds WDJmanager items to the merged list. Items whose ad value is not "true" are appended.
	 * The first ad goes at index 3, or at the end if the list has 3 or fewer items; every later ad
	 * goes at index 10, or at the end if the list is shorter. Example with 20 items and two ads:
	 * the first lands at 3 and the second at 10. An empty list takes all items in their given
	 * order.
	 */
	private void addlist(List<VqsAppInfo> wdjList)
	{
		if(list.size() > 0)
		{
			for (int i = 0; i < wdjList.size(); i++) 
			{
				if (!OtherUtils.isEmpty(wdjList.get(i).getAd())) {
					if (wdjList.get(i).getAd().equals("true")) 
					{
						if (adNO < 3) 
						{
							if (list.size() > 3) {
								list.add(3, wdjList.get(i));
							} else {
								list.add(wdjList.get(i));
							}
						} else {
							if (adNO < list.size()) {
								list.add(adNO, wdjList.get(i));
							} else {
								list.add(wdjList.get(i));
							}
						}
						// After the first ad, the slot stays at 10 for the rest of this search.
						adNO = 10;
					} 
					else 
					{
						list.add(wdjList.get(i));
					}
				} 
				else 
				{
					list.add(wdjList.get(i));
				}
			}
		}else{
			list.addAll(wdjList);
		} 
	}
	
	private void getWdjSearchData(String keyword) 
	{
		// WDJmanager search for the same keyword. Its items are merged into the shared list, and
		// it decides between results and the error layout.
		WDJmanager.getInstance().search(keyword,new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				
				try {
					org.json.JSONArray array = new org.json.JSONArray(result);
					if (array.length() > 0) {
						List<VqsAppInfo> wdjList = getList(array);
						// The parsed items are filtered through BaseUtil.removeBlackvqsLs before
						// merging.
						BaseUtil.removeBlackvqsLs(wdjList);
						addlist(wdjList);
						showFootView();
					}
					if(list.size() > 0){
						mAdapter.updata(list);
						error_layout.hideLoadLayout();
					}else{
						// With nothing from either source so far, the error layout is shown; a
						// later server reply can still fill the list and hide it.
						error_layout.showNetErrorLayout(3);
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
					if(list.size() > 0){
						error_layout.hideLoadLayout();
					}else{
						error_layout.showNetErrorLayout(3);
					}
				}
			}

			@Override
			public void onFailure(String arg0) {
				if(list.size() > 0){
					error_layout.hideLoadLayout();
				}else{
					error_layout.showNetErrorLayout(3);
				}
				
			}
		});
	}
	
	/**
	 * Hides the list's own footer and feeds taglist to the bottom tag adapter, which is built on
	 * first use. The bottom layout is shown only when related keywords exist; it is never hidden
	 * here.
	 */
	private void showFootView(){
		searchResultLV.getFrooterLayout().hide();
			if (OtherUtils.isEmpty(searchBottomAdapter)) {
			searchBottomAdapter = new SearchBottomAdapter(this);
			}
			tagLayout.setAdapter(searchBottomAdapter);
			searchBottomAdapter.setTagList(taglist);
			searchBottomAdapter.notifyDataChange();
			if(OtherUtils.isListNotEmpty(taglist)){
				boottomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds VqsAppInfo items from the WDJmanager reply; any missing field in the org.json
	 * getString calls throws and fails the whole parse.
	 */
	private List<VqsAppInfo> getList(org.json.JSONArray array) throws JSONException {
		List<VqsAppInfo> ls = new ArrayList<VqsAppInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = new JSONObject(array.getString(i));
			VqsAppInfo info = new VqsAppInfo();
			info.setIcon(json.getString("icon"));
			info.setThumb(json.getString("icon"));
			info.setDownUrl(json.getString("url"));
			info.setDownSize(json.getString("downloadCount"));
			info.setShowFileSize(getFileSize(json.getString("FileSize")));
			info.setTitle(json.getString("title"));
			info.setAppID(json.getString("id"));
			info.setIntro(json.getString("description"));
			info.setBriefContent(json.getString("description"));
			info.setImg(json.getString("img"));
			info.setAd(json.getString("wdj_ad"));
			info.setPackName(json.getString("packageName"));
			info.setMd5Wan(json.getString("md5"));
			info.setModelid("12");
			info.setApkid("wandou");
			info.setPojie("0");
			// The download URL comes from WDJmanager.getSearchDownUrl and is stored as a
			// one-element JSON array string.
			String tempurl = WDJmanager.getInstance().getSearchDownUrl(json.getString("url"), "0");
			info.setDownUrl_arr("[\"" + tempurl + "\"]");
			info.setWdjDownPage("0");
			info.setUs_page("search");
			try{
				// Keeps the text after the last "bid=" up to the next "&": "a=1&bid=77&c=2" gives
				// "77". If no "&" follows, the substring throws, the error is caught, and the
				// detail param stays unset.
				String detailParam = json.getString("detailParam");
				detailParam = detailParam.substring(detailParam.lastIndexOf("bid=")+4);
				detailParam = detailParam.substring(0, detailParam.indexOf("&"));
				info.setDetailParam(detailParam);
			}catch(Exception e){
				e.printStackTrace();
			}
			ls.add(info);

		}
		// Sorts by the ad string, then reverses it, giving descending order, so "true" items come
		// before "false" ones. addlist sees the ads first.
		Collections.sort(ls, new Comparator<VqsAppInfo>() {
			public int compare(VqsAppInfo o1, VqsAppInfo o2) {
				return o1.getAd().compareTo(o2.getAd());
			}
		});
		Collections.reverse(ls);
		return ls;
	}
	
}
