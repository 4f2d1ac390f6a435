/*
 * Drives the home page's recommended tab: a paged list with a header holding a banner carousel,
 * category shortcuts and a broadcast strip. onCreateView inflates one view and reuses it, and
 * onActivityCreated builds the header once and asks for page 1, or shows the error layout when
 * there is no network. getHomeData calls Constant.RECOMMEND_URL; on page 1 it fills the broadcast,
 * the banner and a new RecommendAdapter, and on later pages it appends through adapter.onLoadMore.
 * getRecommends turns each row into a RecommendBean, taking its items from the response or from
 * the static wandouList/tencentList, the second filled by guessLike. A scroll listener sets the
 * alpha and colours of MainActivity's static header views.
 */
package com.sydera.iphoneassess.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.assistant.supersdk.APISDK;
import com.tencent.assistant.supersdk.DataCallback;
import com.umeng.analytics.MobclickAgent;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.GameTopActivity;
import com.sydera.iphoneassess.activity.HomeHanlderActivity;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.activity.OpenServiceActivity;
import com.sydera.iphoneassess.activity.PojieContentActivity;
import com.sydera.iphoneassess.activity.PostsDetailActivity;
import com.sydera.iphoneassess.adapter.AppHomeItemAdapter;
import com.sydera.iphoneassess.adapter.RecommendAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.GuangBoEntity;
import com.sydera.iphoneassess.entity.RecommendBean;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.entity.position_data;
import com.sydera.iphoneassess.entity.position_info;
import com.sydera.iphoneassess.tencent.TencentInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.DensityUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.NetWorkUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.HomeAdGallery;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.ScollerBanner;
import com.sydera.iphoneassess.activity.WebViewActivity3;
import com.sydera.iphoneassess.view.refresh.WithoutHeaderListview;
import com.wdj.ad.WDJmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 首页精选
 * 
 */
public class SelectFragment extends Fragment implements LoadDataErrorLayout.IReLoadBtnListener,
		WithoutHeaderListview.IListViewListener, android.view.View.OnClickListener {
	/**
	 * Inflated on the first onCreateView only, so views found in initView stay bound to it when
	 * the fragment's view is recreated.
	 */
	private View mView;
	private WithoutHeaderListview listview;// listview
	private ScollerBanner bannerView;
	private AppHomeItemAdapter mAdapter;
	private HomeAdGallery homeAdGallery;
	private RecommendAdapter adapter;
	private List<VqsAppInfo> appInfo2;
	private TextView newGameTv, interGameTv, danjiTv, btTv, kaifuTv;
	private View focusHeadView;
	private View relative_bg;
	private View itemtitleView;
	private int titleViewTotop;
	private ImageView im_home_text_xx;
	private TextView tz_home_text;
	private LoadDataErrorLayout errorLayout;

	/**
	 * Static, so it is shared by every instance; getRecommends uses it as is for rows whose
	 * data_from is "2".
	 */
	public static List<position_data> wandouList = new ArrayList<>();

	/**
	 * Used for rows whose data_from is "3"; guessLike replaces this reference when its request
	 * succeeds.
	 */
	public static List<position_data> tencentList = new ArrayList<>();

	/**
	 * Banner items from the latest page-1 response; the banner click handler indexes into it with
	 * the clicked position.
	 */
	private List<position_data> focusList;
	private List<position_data> position_datas;
	private List<position_info> positionInfos;
	private List<RecommendBean> recommendBeans;
	private String infoData;
	private String dataData;
	private position_info info;
	boolean isS = true;
	Boolean isfirst = true;
	Context context;

	private boolean firstEnter = true;
	/**
	 * Page of the latest request. onLoadMore raises it before calling getHomeData, onSuccess
	 * compares it to 1 to choose between replacing and appending, and clickRefresh requests this
	 * page again.
	 */
	public int pageNum = 1;
	private int pagePums = 0;
	/**
	 * Set true by a successful response, false by an error code, and false right after onLoadMore
	 * sends a request.
	 */
	boolean canLoadMore = false;
	private long time = 0L;
	/**
	 * True while the list is idle; onScroll then skips its work once titleViewTotop is zero or
	 * negative.
	 */
	private boolean isScrolled = true;
	private boolean isFirstLoad = true;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			// 得到视图---解析布局---
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.home_selectf_layout, null);
		}
		// A View can have only one parent, so the reused view is detached from the old container
		// before it is returned.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// 当 Activity onCreate()方法 执行完后执行
		super.onCreate(savedInstanceState);
		// Kept for onClick, which passes it to IntentUtils.goTo for the recommend_head_bt_tv case.
		context = getContext();
		try {
			// The kept view keeps its header and listeners when it comes back, so they are set up
			// once.
			if (focusHeadView == null) {
				initView();
			}
			// isFirstLoad limits the first request, or the network error page, to the first call on this
			// instance.
			if (isFirstLoad) {
				isFirstLoad = false;
				if (NetWorkUtils.isHaveNetwork(getActivity())) {
					getHomeData(1);
				} else {
					// 显示网络错误页面
					errorLayout.showNetErrorLayout(1);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	GuangBoEntity entity;

	/**
	 * Builds the header and binds its listeners. The header is added to the list here, before
	 * onSuccess sets the adapter.
	 */
	private void initView() throws Exception {
		//轮播
		focusHeadView = ViewUtils.getLayout(getActivity(),
				R.layout.head_home_pager);
		bannerView = ViewUtils.find(focusHeadView,
				R.id.banner_view);
		//头部分类
		newGameTv = ViewUtils.find(focusHeadView,
				R.id.recommend_head_new_tv);
		interGameTv = ViewUtils.find(focusHeadView,
				R.id.recommend_head_inter_tv);
		danjiTv = ViewUtils.find(focusHeadView,
				R.id.recommend_head_danji_tv);
		kaifuTv = ViewUtils.find(focusHeadView,
				R.id.recommend_head_kaifu_tv);
		btTv = ViewUtils
				.find(focusHeadView, R.id.recommend_head_bt_tv);
		newGameTv.setOnClickListener(this);
		interGameTv.setOnClickListener(this);
		danjiTv.setOnClickListener(this);
		kaifuTv.setOnClickListener(this);
		btTv.setOnClickListener(this);

		bannerView
				.setOnItemClickListener(new ScollerBanner.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						
						// position indexes focusList, the same list handed to bannerView.setData,
						// so both stay in step.
						position_data baneer = focusList.get(position);
						IntentUtils.homeJump(getActivity(), baneer.getRelation_type(), baneer);
					}
				});

		//广播内容
		relative_bg = ViewUtils.find(focusHeadView, R.id.relative_xx);
		tz_home_text = ViewUtils
				.find(focusHeadView, R.id.tz_home_text);
		relative_bg.setOnClickListener(this);
		im_home_text_xx = ViewUtils.find(focusHeadView,
				R.id.im_home_text_xx);
		im_home_text_xx.setOnClickListener(this);
		//listview
		listview = ViewUtils.find(mView,
				R.id.pull_refresh_list_selet);
		// The header takes list position 0, so the first adapter row is at list position 1.
		listview.addHeaderView(focusHeadView);
		listview.setListViewListener(this);
		listview.setAutoLoadEnable(true);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);//下拉刷新
		//加载错误页面
		errorLayout = ViewUtils.find(mView,
				R.id.load_data_error_layout);
		errorLayout.setReLoadBtnListener(this);
		// ListView滑动监听set颜色渐变的效果
		if ("com.sydera.iphoneassess.fragment.home.SelectFragment".equals(this
				.getClass().getName())) {
			listview.setOnScrollListener(new WithoutHeaderListview.OnXScrollListener() {
				@Override
				public void onXScrolling(View view) {

				}

				// 滚动停留时状态
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					isScrolled = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ? true
							: false);
				}

				// 滚动中状态
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// When idle and the row's top is already at or above zero, nothing is
					// recomputed.
					if (isScrolled && (titleViewTotop <= 0))
						return;

					if (itemtitleView == null)
						itemtitleView = listview
								.getChildAt(1 - firstVisibleItem);
					if (itemtitleView != null) {
						// Converted to dp; the top becomes negative once the row moves above the
						// list's top edge.
						titleViewTotop = DensityUtil.px2dip(getActivity(),
								itemtitleView.getTop());
						titleViewHeight = DensityUtil.px2dip(getActivity(),
								itemtitleView.getHeight());
					}
					handleTitleBarColorEvaluate();
				}
			});
		}
	}

	/**
	 * Default in dp until onScroll measures the row; titlelayoutHeight stays 102, so by default
	 * the fade spans 175 - 102 = 73 dp.
	 */
	private int titleViewHeight = 175;
	private int titlelayoutHeight = 102;
	private boolean isCurrentpage = true;

	// 设置处理title颜色渐变效果代码块
	private void handleTitleBarColorEvaluate() {
		// The row is below the top, so alpha falls linearly over 60 dp: top 30 gives 1 - 30/60 =
		// 0.5, and 60 or more gives 0 after the clamp.
		if (titleViewTotop > 0) {
			float scale = 1 - titleViewTotop * 1.0f / (60);
			if (scale < 0)
				scale = 0;
			MainActivity.headLayout.setAlpha(scale);
			MainActivity.mainHeadLayout.setAlpha(scale);
		} else {
			// The row has passed the top. The distance scrolled past it, over the fade span, is
			// clamped to 0..1. With height 175, a top of -22 gives 22/73 ≈ 0.30, which reaches the
			// 0.3 threshold and makes the bars solid; a top of -20 gives 0.27, which leaves them
			// transparent.
			float space = (Math.abs(titleViewTotop) * 1.0f);
			float radio = space / (titleViewHeight - titlelayoutHeight);
			if (radio < 0)
				radio = 0;
			if (radio > 1)
				radio = 1;
			float alpha = 1 * radio;
			MainActivity.headLayout.setAlpha(1);
			MainActivity.mainHeadLayout.setAlpha(1);
			if (alpha >= 0.3) {
				MainActivity.slidingTabLayout.setTextSelectColor(Color
						.parseColor("#96b8c9"));
				MainActivity.slidingTabLayout.setTextUnselectColor(Color
						.parseColor("#96b8c9"));
				MainActivity.slidingTabLayout.setBackgroundColor(Color.WHITE);
				MainActivity.headLayout.setBackgroundColor(Color
						.parseColor("#2896d0"));
				MainActivity.mainHeadLayout.setBackgroundColor(Color
						.parseColor("#2896d0"));
				isScoller = true;
			} else {
				MainActivity.slidingTabLayout.setTextSelectColor(Color
						.parseColor("#96b8c9"));
				MainActivity.slidingTabLayout.setTextUnselectColor(Color
						.parseColor("#96b8c9"));
				MainActivity.headLayout.setBackgroundColor(Color.TRANSPARENT);
				MainActivity.mainHeadLayout.setBackgroundColor(Color.TRANSPARENT);
				isScoller = false;
			}
		}
	}

	/**
	 * Static flag set by handleTitleBarColorEvaluate: true while the header bars are solid, false
	 * while transparent.
	 */
	public static boolean isScoller = false;

	// 推荐列表请求
	public void getHomeData(int page) {
		// The page number is the only request parameter.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		HttpUtil.Get(Constant.RECOMMEND_URL, params, new VqsCallback<String>(
				getActivity(), errorLayout) {

			/**
			 * 数据
			 */
			private String dataData;

			/**
			 * info数据
			 */
			private position_info info;

			private String infoData;

			@Override
			public void onSuccess(String results) {
				// The response is parsed with fastjson; an "error" value of 0 marks success.
				JSONObject object = JSONObject.parseObject(results);
				int code = object.getIntValue("error");
				if (code == 0) {
					errorLayout.hideLoadLayout();
					String data = object.getString("data");
					String huodong = object.getString("huodong");
					// Holds only this page's rows; on later pages they are appended to the
					// adapter, not kept here.
					recommendBeans = getRecommends(data);
					canLoadMore = true;
					// Tests the pageNum field, not the page argument; both calls that pass a page
					// pass pageNum itself.
					if (pageNum == 1) {
						List<GuangBoEntity> ls = JSON.parseArray(huodong,
								GuangBoEntity.class);
						// When huodong is empty, relative_bg keeps whatever visibility it had
						// before.
						if (OtherUtils.isListNotEmpty(ls)) {
							entity = ls.get(0);
							if (OtherUtils.isNotEmpty(entity.getContent())) {
								relative_bg.setVisibility(View.VISIBLE);
								tz_home_text.setText(entity.getContent());
							} else {
								relative_bg.setVisibility(View.GONE);
							}
						}
						// banner数据刷新
						String focus = object.getString("focus");
						focusList = JSON.parseArray(focus, position_data.class);
						bannerView.setData(focusList);
						// listview内容
						adapter = new RecommendAdapter(getActivity(), recommendBeans);
						listview.setAdapter(adapter);
					} else {
						adapter.onLoadMore(recommendBeans);
						listview.stopLoadMore();
					}
				} else {
					canLoadMore = false;
					// The footer text changes only when rows were already shown; the error layout
					// is shown either way.
					if (OtherUtils.isListNotEmpty(recommendBeans)) {
						listview.getFrooterLayout().setBottomTv();
					}
					errorLayout.showNetErrorLayout(2);
				}
			}

		});
	}

	/**
	 * Parses with org.json for rows whose position is "3". getString throws JSONException when id,
	 * modelid, title or thumb is missing; the catch then returns the items parsed before the
	 * failing one. relation_type, pos_data_id and game are optional.
	 */
	private List<position_data> getPositionData(String data) {
		List<position_data> ls = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				org.json.JSONObject jo = (org.json.JSONObject) array.get(i);
				position_data pdata = new position_data();
				pdata.setId(jo.getString("id"));
				pdata.setModelid(jo.getString("modelid"));
				if (!jo.isNull("relation_type")) {
					pdata.setRelation_type(jo.getString("relation_type"));
				}
				if (!jo.isNull("pos_data_id")) {
					pdata.setPos_data_id(jo.getString("pos_data_id"));
				}
				pdata.setTitle(jo.getString("title"));
				pdata.setThumb(jo.getString("thumb"));
				if (!jo.isNull("game")) {
					String game = jo.getString("game");
					pdata.setAppInfos(JSON
							.parseArray(game, VqsAppInfo.class));
				}

				ls.add(pdata);

			}
			return ls;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ls;
	}

	/**
	 * Wraps the whole array of apps into one position_data and returns a list of that single item.
	 */
	private List<position_data> getPositionDataBygame(String data) {
		List<position_data> ls = new ArrayList<>();
		position_data data2 = new position_data();
		data2.setAppInfos(JSON.parseArray(data, VqsAppInfo.class));
		ls.add(data2);
		return ls;
	}

	/**
	 * For each element, info comes from "position_info" or, failing that, "info", and data_from
	 * picks where the row's items come from. A JSONException returns the beans built so far.
	 */
	private List<RecommendBean> getRecommends(String data) {
		List<RecommendBean> ls = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				org.json.JSONObject joo = (org.json.JSONObject) array.get(i);
				if (!joo.isNull("position_info")) {
					infoData = joo.getString("position_info");
				} else {
					infoData = joo.getString("info");
				}
				// info and position_datas are fragment fields overwritten on every pass; each bean
				// keeps the references current at its pass.
				info = JSON.parseObject(infoData, position_info.class);
				if (OtherUtils.isNotEmpty(info.getData_from())) {
					// 数据来源必须是数字
					Integer.valueOf(info.getData_from()).intValue();
					switch (info.getData_from()) {
					case "1"://本地
						// Rows with position "3" go through getPositionData; others are mapped
						// straight onto position_data by fastjson, with "game" used when
						// position_data is null.
						if (!joo.isNull("position_data")) {
							dataData = joo.getString("position_data");
							if ("3".equals(info.getPosition())) {
								position_datas = getPositionData(dataData);
							} else {
								position_datas = JSON.parseArray(dataData,
										position_data.class);
							}

						} else {
							dataData = joo.getString("game");
							position_datas = JSON.parseArray(dataData,
									position_data.class);
						}
						break;
					case "2"://豌豆荚
						// The bean shares the static list itself; an empty list gives the bean
						// null.
						if(OtherUtils.isListNotEmpty(wandouList)) {							
							position_datas = wandouList;
						} else {
							position_datas = null;
						}
						break;
					case "3"://腾讯
						if(OtherUtils.isListNotEmpty(tencentList)) {							
							position_datas = tencentList;
						} else {
							position_datas = null;
						}
						break;

					}
				} else {// 没有数据来源
					// Without data_from, the same parsing as case "1" applies.
					if (!joo.isNull("position_data")) {
						dataData = joo.getString("position_data");
						if ("3".equals(info.getPosition())) {
							position_datas = getPositionData(dataData);
						} else {
							position_datas = JSON.parseArray(dataData,
									position_data.class);
						}
					} else {
						dataData = joo.getString("game");
						position_datas = JSON.parseArray(dataData,
								position_data.class);
					}
				}

				RecommendBean bean = new RecommendBean();
				bean.setPosition_info(info);
				bean.setPosition_datas(position_datas);
				ls.add(bean);
			}
			return ls;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ls;
	}

	@Override
	public void onResume() {
		// Lets the adapter redraw and update rows that may have changed while the fragment was
		// paused.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			adapter.updateAdapter();
		}
		super.onResume();
	}

	/**
	 * 请求数据,刷新猜你喜欢
	 */
	private void guessLike() {
		// Asks the SDK for 10 items under scene id -2 with an empty page context, as request type
		// 7.
		JSONObject joo = new JSONObject();
		joo.put("pageContext", "");
		joo.put("pageSize", 10);
		// 场景id
		joo.put("scenceId", -2);
		APISDK.getInstance().dataGetter()
				.request(7, joo.toString(), new DataCallback() {

					@Override
					public void onResponse(int dataType, int requestId,
							int errorcode, String result) {
						Log.e("guess", result);
						if (errorcode == 0) {
							String data = JSON.parseObject(result).getString(
									"appList");
							List<TencentInfo> tencentLs = JSON.parseArray(data,
									TencentInfo.class);
							// Runs only when errorcode is 0; rows parsed after this point with
							// data_from "3" see the new list.
							tencentList = BaseUtil
									.changeTencent2postion_data(tencentLs);

						}
					}
				});

	}

	/**
	 * Left empty, since pull-to-refresh is turned off in initView.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		if (canLoadMore) {
			// canLoadMore is cleared right after the request, so repeated load-more events are
			// ignored until onSuccess sets it again.
			pageNum++;
			getHomeData(pageNum);
			canLoadMore = false;
		}
	}

	/**
	 * Reload button on the error layout. It asks again for the current pageNum, so a failed later
	 * page is appended when it loads.
	 */
	@Override
	public void clickRefresh() {
		WDJmanager.getInstance().init(getContext());
		getHomeData(pageNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_xx:
			// entity is set only by a page-1 response with broadcast items. A content URL opens
			// the web view; otherwise the broadcast's id opens the post detail screen.
			if (OtherUtils.isNotEmpty(entity.getContent_url())) {
				MobclickAgent.onEvent(getActivity(), "BroadcastOpen");
				Bundle bundle = new Bundle();
				bundle.putString("url", entity.getContent_url());
				IntentUtils.goTo(getActivity(), WebViewActivity3.class, bundle);
			} else {
				MobclickAgent.onEvent(getActivity(), "BroadcastOpen");
				Intent intent = new Intent(getContext(),
						PostsDetailActivity.class);
				intent.putExtra("postid", entity.getId());
				intent.putExtra("master", "");
				startActivity(intent);

			}
			break;
		case R.id.im_home_text_xx:
			MobclickAgent.onEvent(getActivity(), "BroadcastClose");
			relative_bg.setVisibility(View.GONE);
			break;

		/**
		 * 本周最新
		 */
		case R.id.recommend_head_new_tv:
			Bundle bundle3 = new Bundle();
			// The list screen receives type "11" and its title in the bundle.
			bundle3.putString("type", "11");
			bundle3.putString("title", "本周最新");
			IntentUtils.goTo(getActivity(), GameTopActivity.class, bundle3);
			
			break;
		/**
		 * 网游
		 */
			case R.id.recommend_head_inter_tv:
				Bundle bundle2 = new Bundle();
				// The position_info goes as a Serializable under "info", with only the page type
				// and title set.
				position_info info1 = new position_info();
				info1.setPageType("home");
				info1.setTitle("网络游戏");
				bundle2.putSerializable("info", info1);
				IntentUtils.goTo(getActivity(), HomeHanlderActivity.class,
						bundle2);
				break;
		/**
		 * 变态版
		 */
			case R.id.recommend_head_bt_tv:
				Bundle bundle4 = new Bundle();
				bundle4.putString("title", "变态版");
				bundle4.putString("type", "2");
				IntentUtils.goTo(context, PojieContentActivity.class, bundle4);

			break;
		/**
		 * 开服
		 */
			case R.id.recommend_head_kaifu_tv:

				IntentUtils.goTo(getActivity(), OpenServiceActivity.class);
				break;
		/**
		 * 单机
		 */
			case R.id.recommend_head_danji_tv:
				// Fixed id "28" and position "1" select the list that HomeHanlderActivity shows.
				Bundle bundle1 = new Bundle();
				position_info info2 = new position_info();
				info2.setId("28");
				info2.setTitle("单机游戏");
				info2.setPosition("1");
				bundle1.putSerializable("info", info2);
				IntentUtils.goTo(getActivity(), HomeHanlderActivity.class,
						bundle1);
			break;
		}
	}
}
