/*
 * Shows an app's comment page inside a ViewPager: a header with the rounded overall score, a
 * rating bar, the reviewer count and five percentage bars, followed by a paged list of posts
 * fetched from Constant.APP_CONTENT_COMMENT. onActivityCreated builds the views once and loads
 * page 1 through getDatabyCategory, and reaching the list end calls loadDatabyCategory, with the
 * `page` field as the shared cursor between them. Replying goes through the emoji input panel:
 * updateEditTextBodyVisible opens it and stores the BaseUtil config, sendData passes the text and
 * that config to commentImpl, and addComment updates the post. When the "bind" preference is "0",
 * a QQ/WeChat binding dialog driven by UMShareAPI replaces the panel. A "pinglun" broadcast
 * listener reloads everything from page 1.
 */
package com.sydera.iphoneassess.fragment.appcontent;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sydera.download.contentProgres.BaseDownContentViewHolder;
import com.sydera.download.contentProgres.DownContentD;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.PostsDetailActivity;
import com.sydera.iphoneassess.adapter.CommentPostAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.emoji.GameEmojiLayout;
import com.sydera.iphoneassess.entity.CommentBean;
import com.sydera.iphoneassess.entity.Image;
import com.sydera.iphoneassess.entity.PostInfo;
import com.sydera.iphoneassess.entity.ReplyInfo;
import com.sydera.iphoneassess.entity.UserInfo;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.receiver.CommentReceiver;
import com.sydera.iphoneassess.receiver.UpdateUIListenner;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.CommentImpl;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IComment;
import com.sydera.iphoneassess.util.LogUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.CommentListLayout;
import com.sydera.iphoneassess.view.DrawableCenterTextView;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ContentCommentFragment extends Fragment implements RefreshListview.IListViewListener, IComment, GameEmojiLayout.SendDataListener, View.OnClickListener{
	private RefreshListview listview;
	private View headView,layout;
	private CommentPostAdapter adapter;
	private List<PostInfo> datalist;
	TextView downButtonhTv;
	private GameEmojiLayout emojiLayout;
	private CommentImpl commentImpl;
	private BaseUtil mBaseUtil;   //评论 的配置的临时变量。
	private PostInfo postInfo;
	/**
	 * Extra height of the tapped reply row within its post row, summed by
	 * measureCircleItemHighAndCommentItemOffset for REPLY configs only.
	 */
	private int mSelectCommentItemOffset;
	/**
	 * Height of the post row being commented on, plus the still-visible header rows when the post
	 * is at index 0.
	 */
	private int mSelectCircleItemH;
	private TextView commentPeopleNumTV;
	/**
	 * Kept as a field so a failed header parse shows the last parsed count instead of zero.
	 */
	private int commentPeopleNum;
	private List<ReplyInfo> list;
	private String catid;
	private String appId;
	private CommentReceiver receivers;
	private LoadDataErrorLayout errorLayou;
	DrawableCenterTextView public_cpmment;
	VqsAppInfo wandInfo;
	private ArrayList<String> imagepaths = new ArrayList<>();

	@Override
	public void onResume() {
		// Pages are identified only by ViewPager index: index 1 re-binds the download button and
		// hides the panel, while index 2 only hides the panel.
		if(OtherUtils.isNotEmpty(mViewPager)){
			if(mViewPager.getCurrentItem()==1){
			setListView();
			emojiLayout.setVisibility(View.GONE);
			}
			if(mViewPager.getCurrentItem()==2){
			emojiLayout.setVisibility(View.GONE);
			}
		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is cached in the field, so the list, header and adapter survive when
		// the fragment's view is recreated.
		if(layout==null){
			layout = inflater.inflate(R.layout.content_listview_pager, null);
		}
		// A View can have only one parent, so the cached layout must be detached from its previous
		// container before being returned, or adding it again would throw IllegalStateException.
		ViewGroup parent = (ViewGroup) layout.getParent();
		if (parent != null) {
			parent.removeView(layout);
		}
		return layout;
	}

	VqsAppInfo appInfo;
	String packagename;
	DownContentD down_progresBar;
	ProgressBar progressBar;
	private ViewPager mViewPager;
	/**
	 * The framework uses this constructor when restoring the fragment, so onActivityCreated
	 * rebuilds appInfo and the views from arguments and the activity.
	 */
	public ContentCommentFragment() {
	}

	/**
	 * The no-argument constructor is the one the framework uses when it recreates the fragment, so
	 * appInfo is kept in the arguments too, and onActivityCreated takes the download views and
	 * mViewPager from the activity's layout in that case.
	 */
	public ContentCommentFragment(VqsAppInfo appInfo, String packagename, DownContentD down_progresBar, ProgressBar progressBar, ViewPager mViewPager) {
		this.appInfo=appInfo;
		this.packagename=packagename;
		this.down_progresBar=down_progresBar;
		this.progressBar=progressBar;
		this.mViewPager=mViewPager;
		// Only appInfo goes into the arguments, because the views and packagename cannot be
		// serialised.
		Bundle args = new Bundle();
		args.putSerializable("appInfo", appInfo);
		setArguments(args);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (appInfo == null) {
			appInfo = (VqsAppInfo) getArguments().getSerializable("appInfo");
			// down_progresBar has to be found before progressBar, since progressBar is looked up
			// inside it.
			down_progresBar = getActivity().findViewById(R.id.down_progresBar);
			progressBar = down_progresBar.findViewById(R.id.horizontal_indeterminate);
			mViewPager = getActivity().findViewById(R.id.id_stickynavlayout_viewpager);
		}
		// needInit makes initView and the first page load run once per instance, even though
		// onActivityCreated can run again while the cached layout is reused.
		if(needInit) {
			initView();
			needInit = false;
			// Exceptions from the first load are only printed, so the page stays on its loading or
			// error layout instead of crashing.
			try {
				getDatabyCategory();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cleared after the first initView, so the receiver registration and the first load happen
	 * once per instance.
	 */
	boolean needInit = true;
	/**
	 * Next page number to request: reset to 1 on reload, set to 2 after the first load, and
	 * advanced by one after each successful load-more.
	 */
	int page = 1;
	/**
	 * Re-binds the download button every time this page becomes visible, because the download bar
	 * is shared with the other pages.
	 */
	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			setListView();
		}
	}

	/**
	 * Builds a new BaseDownContentViewHolder on each call and gives it to the shared download bar
	 * together with the tag "1". It then forces the bar to 100% with white text and this page's
	 * drawable, and sets the label to "打开" when the apkid is "H5".
	 */
	public void setListView(){
		BaseDownContentViewHolder viewHolder = new BaseDownContentViewHolder();
		viewHolder.initBaseHolder(getActivity(), appInfo, down_progresBar, progressBar);
		down_progresBar.setOnClick(mViewPager,appInfo,viewHolder,getActivity(),"1");
		progressBar.setProgress(100);
		downButtonhTv.setTextColor(0xffffffff);
		progressBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progressbar_stye_content_down));
		if("H5".equals(appInfo.getApkid())){
			downButtonhTv.setText("打开");
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		// The state label is looked up only when the download bar exists, so downButtonhTv stays
		// null without it.
		if(OtherUtils.isNotEmpty(down_progresBar)){
			downButtonhTv = ViewUtils.find(down_progresBar, R.id.vqs_content_app_StateTextTv);
		}
		headView = ViewUtils.getLayout(getActivity(), R.layout.comment_head_layout);
		listview = ViewUtils.find(layout, R.id.id_stickynavlayout_innerscrollview);
		listview.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 表情输入框显示时，触摸列表将其收起
				if(emojiLayout.getVisibility()==View.VISIBLE){
					updateEditTextBodyVisible(View.GONE, null);
					// Returning true consumes the touch, so the tap that closes the panel does not
					// also scroll the list or open a post.
					return true;
				}
				return false;
			}
		});
		listview.setOnItemClickListener(itemclick);
		// Pull-to-refresh is disabled and load-more is enabled, so onRefresh only stops the
		// indicator and onLoadMore does the paging.
		listview.setAutoLoadEnable(true);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setListViewListener(this);
		errorLayou = layout.findViewById(R.id.load_data_error_layout);
		commentImpl = new CommentImpl(this);
		emojiLayout = layout.findViewById(R.id.postdetail_emojilayout);
		// Requires the hosting activity's intent to carry extras with a "postinfo" entry.
		postInfo = (PostInfo) getActivity().getIntent().getExtras().get("postinfo");
		emojiLayout.setSendDataListener(this);
		receivers = new CommentReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("pinglun");
		// Registered here and unregistered in onDestroy; because needInit limits initView to one
		// run, there is exactly one registration for that single unregister.
		getActivity().registerReceiver(receivers, intentFilter);
		//建立一个UpdateUIListenner对象
		receivers.SetOnUpdateUIListenner(new UpdateUIListenner() {
			@Override
			public void UpdateUI(String str) {
				errorLayou.hideLoadLayout();
				if("1".equals(str)){
					// onSuccess always adds the header again, so it is removed first to keep it
					// from appearing twice.
					if (headView != null) {
						listview.removeHeaderView(headView);
					}
					page =1;
					getDatabyCategory();
				}
			}
		});
		// The binding dialog's view is built once here, and its three buttons are routed to
		// onClick.
		bindView = ViewUtils.getLayout(getActivity(), R.layout.binding_dialog);
		bindCancelTv = ViewUtils.find(bindView, R.id.binding_cancel_tv);
		bindCancelTv.setOnClickListener(this);
		bindQQTv = ViewUtils.find(bindView, R.id.binding_to_qq);
		bindQQTv.setOnClickListener(this);
		bindWxTv = ViewUtils.find(bindView, R.id.binding_to_weixin);
		bindWxTv.setOnClickListener(this);
	}
	//获取列表数据
	private void getDatabyCategory() {
		// Request parameters are the stored "crc", a catid of "25" for apkid "H5" and "12"
		// otherwise, the page number and the app id.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		try {
			if("H5".equals(appInfo.getApkid())){
				map.put("catid", "25");
			}else{
				map.put("catid", "12");
			}
		} catch (Exception e1) {
			map.put("catid", "12");
		}
		map.put("page", page);
		map.put("id", appInfo.getAppID());
      HttpUtil.Get(Constant.APP_CONTENT_COMMENT, map,new VqsCallback<String>(getActivity(),errorLayou) {
			@Override
			public void onSuccess(String result) {
				if (OtherUtils.isNotEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("error");
						// The header is filled and attached before the error code is checked, so
						// it shows even when the list is empty.
						setHeadViewData(jsonObject);
						listview.addHeaderView(headView);
						errorLayou.hideLoadLayout();
						if (code == 0) {
							String data = jsonObject.getString("data");
							datalist = getCommentData(data);
							// shafa_linear is hidden only when posts arrive; on an error code it
							// stays visible.
							headView.findViewById(R.id.shafa_linear).setVisibility(View.GONE);
							// Each first load creates a new adapter, which replaces any list shown
							// before a reload.
							adapter = new CommentPostAdapter(getActivity(), datalist);
							adapter.setList(datalist);
							adapter.setCommentImpl(commentImpl);
							listview.setAdapter(adapter);
							// Page 1 has just been loaded, so the next load-more request asks for
							// page 2.
							page = 2;
							// A first page with fewer than 10 posts hides the footer. For example,
							// 7 posts hide it, while 10 leave load-more available.
							if (datalist.size() < 10) {
								listview.getFrooterLayout().hide();
							}
						} else {
							// On a nonzero error the adapter gets whatever datalist already holds,
							// and the footer is hidden so no more pages are requested.
							adapter = new CommentPostAdapter(getActivity(), datalist);
							adapter.setList(datalist);
							adapter.setCommentImpl(commentImpl);
							listview.setAdapter(adapter);
							listview.getFrooterLayout().hide();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	//加载更多列表数据
	private void loadDatabyCategory() {
		// Builds the same parameters as getDatabyCategory, but without the fallback around the
		// apkid check.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		if("H5".equals(appInfo.getApkid())){
			map.put("catid", "25");
		}else{
			map.put("catid", "12");
		}
		map.put("page", page);
		map.put("id", appInfo.getAppID());
		// A plain xUtils callback with empty failure handlers, so a failed request changes nothing
		// and the same page is requested on the next scroll.
		HttpUtil.Get(Constant.APP_CONTENT_COMMENT, map,new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (OtherUtils.isNotEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("error");
						if (code == 0) {
							String data = jsonObject.getString("data");
							datalist = getCommentData(data);
							// New posts are appended to the adapter's list. `page` is advanced
							// only on success, so a failed load retries the same page.
							adapter.loadMoreItem(datalist);
							adapter.notifyDataSetChanged();
							page= page+1;
						}else {
							// A nonzero error code hides the footer, which ends paging until the
							// next reload.
							listview.getFrooterLayout().hide();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	//评论列表数据
	private List<PostInfo> getCommentData(String data) {
		// Each field is copied only when non-empty. JSONObject.getString throws when a key is
		// missing, which stops the loop, and the posts parsed up to that point are still returned.
		List<PostInfo> postInfos = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = (JSONObject) array.get(i);
				PostInfo info  = new PostInfo();
				if (OtherUtils.isNotEmpty(jo.getString("id"))) {
					info.setId(jo.getString("id"));
				}
				if (OtherUtils.isNotEmpty(jo.getString("hub_id"))) {
					info.setHub_id(jo.getString("hub_id"));
				}
				if (OtherUtils.isNotEmpty(jo.getString("support"))) {
					info.setSupport(jo.getString("support"));
				}
				if (OtherUtils.isNotEmpty(jo.getString("content"))) {
					info.setContent(jo.getString("content"));
				}
				if (OtherUtils.isNotEmpty(jo.getString("creat_at"))) {
					info.setCreat_at(jo.getString("creat_at"));
				}
				if (OtherUtils.isNotEmpty(jo.getString("user_id"))) {
					info.setUser_id(jo.getString("user_id"));
				}
				if (OtherUtils.isNotEmpty(jo.getString("user_avatar"))) {
					info.setUser_avatar(jo.getString("user_avatar"));
				}
				if (OtherUtils.isNotEmpty(jo.getString("user_nickname"))) {
					info.setUser_nickname(jo.getString("user_nickname"));
				}
				if (OtherUtils.isNotEmpty(jo.getString("user_honor"))) {
					info.setUser_honor(jo.getString("user_honor"));
				}
				// "pic" is a comma-separated list of image paths.
				if (!OtherUtils.isEmpty(jo.getString("pic"))) {
					String imgs = jo.getString("pic");
					String[] tempstr = imgs.split(",");

					// For posts whose hub_id is not "5", each path becomes a thumbnail path by
					// replacing everything from its last dot. For example, "x/y/a.png" becomes
					// "x/y/a200x200.jpg".
					if(tempstr.length > 0 && !"5".equals(jo.getString("hub_id"))){
						List<String> paths = Arrays.asList(tempstr);
						List<String> newpath = new ArrayList<>();
						for(int j=0;j<paths.size();j++){
							StringBuilder sb =new StringBuilder();

							String temp =paths.get(j);
							temp.substring(temp.lastIndexOf("."));
							String content = temp.substring(0,temp.lastIndexOf("."));
							sb.append(content);
							sb.append("200x200");
							sb.append(".jpg");
							newpath.add(sb.toString());
						}
						// The original paths are kept as image URLs, and the thumbnail paths
						// become the Image list.
						info.setImageUrls(paths);
						ArrayList<Image> imgslist = new ArrayList<>();
						for(int j=0;j<newpath.size();j++){
							imgslist.add(new Image(newpath.get(j)));
						}
						info.setImages(imgslist);
					} else if("5".equals(jo.getString("hub_id"))){
						info.setVedioUrl(imgs);
					}
				}
				if (OtherUtils.isNotEmpty(jo.getString("score"))) {
					info.setScore(jo.getString("score"));
				}
				if (OtherUtils.isNotEmpty(jo.getString("replyCount"))) {
					info.setReplyCount(jo.getString("replyCount"));
				}
				// murl and equipment are copied without the emptiness check used for the other
				// fields.
				info.setMurl(jo.getString("murl"));
				info.setEquipment(jo.getString("equipment"));
				//评论部分
				info.setComments(getComment(jo.getString("comment")));
				postInfos.add(info);
			}
			return postInfos;
		}catch (JSONException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postInfos;
	}

	//获取评论的评论
	private List<CommentBean> getComment(String data) {
		// A null or empty string gives an empty list. Like getCommentData, a missing key stops
		// parsing but keeps the beans already added.
		List<CommentBean> commentBeans = new ArrayList<>();
		try {
			if(OtherUtils.isNotEmpty(data)){
				JSONArray array = new JSONArray(data);
				for (int i=0;i<array.length();i++){
					JSONObject jo = (JSONObject) array.get(i);
					CommentBean bean = new CommentBean();
					UserInfo replyUser = new UserInfo();
					UserInfo replyToUser = new UserInfo();
					// A user id is kept only when the matching name is also present, because the
					// UserInfo is attached to the bean only in the name branch.
					if (OtherUtils.isNotEmpty(jo.getString("user_id"))){
						replyUser.setUserid(jo.getString("user_id"));
					}
					if (OtherUtils.isNotEmpty(jo.getString("user_name"))){
						replyUser.setNickname(jo.getString("user_name"));
						bean.setReplyUser(replyUser);
					}
					if (OtherUtils.isNotEmpty(jo.getString("content"))){
						bean.setCommentContent(jo.getString("content"));
					}
					if (OtherUtils.isNotEmpty(jo.getString("com_user_id"))){
						replyToUser.setUserid(jo.getString("com_user_id"));
					}
					if (OtherUtils.isNotEmpty(jo.getString("com_user_name"))){
						replyToUser.setNickname(jo.getString("com_user_name"));
						bean.setReplyToUser(replyToUser);
					}
					if (OtherUtils.isNotEmpty(jo.getString("id"))){
						bean.setCommentId(jo.getString("id"));
					}
					if (OtherUtils.isNotEmpty(jo.getString("comment_id"))){
						bean.setIsHaveCommentId(jo.getString("comment_id"));
					}
					commentBeans.add(bean);
				}
				return commentBeans;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commentBeans;
	}

	// 通过json数据设置listview的首视图信息
	private void setHeadViewData(JSONObject json) {
		TextView scoreTotalNumTV = ViewUtils.find(headView, R.id.comment_head_view_score_id);
		RatingBar scoreTotalNumRatingBar = ViewUtils.find(headView, R.id.comment_head_view_ratingbar_id);
		commentPeopleNumTV = ViewUtils.find(headView, R.id.comment_head_view_total_people_num_id);
		// Defaults are a score of 0 and five zero bars, so any parse failure falls back to them or
		// to whatever was parsed before the failure.
		float scoreTotalNum = 0;
		int[] commentProgress = new int[5];
		if (json != null) {
			try {
				scoreTotalNum = Float.valueOf(json.getString("scoreTotalNum").toString());
				// The score is rounded to a whole number before it is shown and put on the rating
				// bar. For example, "4.6" becomes 5.0.
				scoreTotalNum = Math.round(scoreTotalNum);
				commentPeopleNum = json.getInt("commentPeopleNum");

				// "commentProgress" is pipe-separated, e.g. "60|20|10|5|5" sets the five bars to
				// those values in order. With fewer than five parts, the index exception is
				// swallowed and the remaining bars stay 0.
				String[] tmpArray = json.getString("commentProgress").split("\\|");

				for (int i = 0; i < 5; i++) {
					commentProgress[i] = Integer.parseInt(tmpArray[i]);
				}

			} catch (Exception e) {
			}
		}
		ViewUtils.setTextData(scoreTotalNumTV, Float.valueOf(scoreTotalNum));
		scoreTotalNumRatingBar.setRating(scoreTotalNum);
		ViewUtils.setTextData(commentPeopleNumTV, R.string.comment_head_comment_people_number, Integer.valueOf(commentPeopleNum));
		// 评分百分比
		int[] ids = new int[] { R.id.comment_head_view_progress_layout_one,
				R.id.comment_head_view_progress_layout_two, R.id.comment_head_view_progress_layout_three,
				R.id.comment_head_view_progress_layout_four, R.id.comment_head_view_progress_layout_five };
		for (int i = 0, len = ids.length; i < len; i++) {
			if (i < commentProgress.length) {
				View tmpView = ViewUtils.find(headView, ids[i]);
				// This local progressBar is the bar inside one header row and hides the download
				// progressBar field.
				ProgressBar progressBar = ViewUtils.find(tmpView, R.id.comment_head_view_progress_id);
				progressBar.setProgress(commentProgress[i]);
				TextView percentageTV = ViewUtils.find(tmpView, R.id.comment_head_view_percentage_id);
				ViewUtils.setTextData(percentageTV, R.string.comment_head_percentage_text, Integer.valueOf(commentProgress[i]));
			}
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh is disabled in initView, so this only stops the indicator.
		listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		loadDatabyCategory();
	}

	@Override
	public void sendData(EditText editText, String content) {
		if (commentImpl !=null) {
			commentImpl.addComment(adapter.getList(), content,
					mBaseUtil);
		}
		updateEditTextBodyVisible(View.GONE, null);
	}

	@Override
	public void addComment(int circlePosition, CommentBean addItem) {
		// circlePosition indexes the adapter's list, not the ListView rows, so header rows are not
		// counted.
		if (addItem != null) {
			((PostInfo) adapter.getList().get(circlePosition)).getComments().add(addItem);
			// The post's support count is increased by one, e.g. "3" becomes "4". A non-numeric
			// value makes Integer.valueOf throw.
			int num = Integer.valueOf(((PostInfo) adapter.getList().get(circlePosition)).getSupport());
			((PostInfo) adapter.getList().get(circlePosition)).setSupport(String.valueOf(num + 1));
			adapter.notifyDataSetChanged();
		}
		// The input is reset whether or not a comment was added.
		emojiLayout.getSendContentEt().setText("");
		emojiLayout.getSendContentEt().setHint(getResources().getString(R.string.write_discuss));
	}

	@Override
	public void deleteComment(int circlePosition, String commentId) {
	}

	@Override
	public void deletePosts(String postsId) {
		// Only the first post with a matching id is removed, and the loop stops right after the
		// notify.
		List<PostInfo> list = adapter.getList();
		for (int i = 0; i < list.size(); i++) {
			if (postsId.equals(list.get(i).getId())) {
				list.remove(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void updateEditTextBodyVisible(int visibility, BaseUtil baseUtil) {
		// While the "bind" preference is "0", the panel never opens and the visibility argument is
		// ignored. The first call creates the binding dialog, and later calls show that same
		// dialog again, dismissing it first if it is already showing.
		if("0".equals(SharedPreferencesUtils.getStringDate("bind"))){
			if(isBindShow){
				//如果是 显示的时候
				bindDiloag =  DialogUtils.show(getActivity(), bindView, 85, 17, false);
				isBindShow = false;
			}else{
				//如果不是显示的时候
				if(OtherUtils.isNotEmpty(bindDiloag)){
					if(bindDiloag.isShowing()){
						bindDiloag.dismiss();
					}
					bindDiloag.show();
				}
			}
		}else{
			// Stored so that sendData can pass the same reply target to commentImpl.
			mBaseUtil = baseUtil;
			emojiLayout.setVisibility(visibility);
			measureCircleItemHighAndCommentItemOffset(baseUtil);
			if (View.VISIBLE == visibility) {
				emojiLayout.getSendContentEt().requestFocus();
				//弹出键盘
				if(OtherUtils.isNotEmpty(baseUtil.replyUser)){
					emojiLayout.getSendContentEt().setHint("回复："+baseUtil.replyUser.getNickname());
				}else{
					emojiLayout.getSendContentEt().setHint(getResources().getString(R.string.write_discuss));
				}
				BaseUtil.showSoftKeyboard(emojiLayout.getSendContentEt());

			} else if (View.GONE == visibility) {
				//隐藏键盘
				BaseUtil.hideSoftKeyboard(emojiLayout.getSendContentEt());
				// Clearing the input on close means a reply that was not sent is discarded.
				emojiLayout.getSendContentEt().getText().clear();
			}
		}

	}
	private AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Header rows added through addHeaderView(View) carry null data, so isNotEmpty skips
			// taps on the header.
			PostInfo post = (PostInfo)parent.getItemAtPosition(position);
			if(OtherUtils.isNotEmpty(post)){
				Intent intent = new Intent(getContext(),PostsDetailActivity.class);
				intent.putExtra("postid", post.getId());
				intent.putExtra("master", "");
				startActivity(intent);
			}

		}
	};
	private void measureCircleItemHighAndCommentItemOffset(BaseUtil commentConfig) {
		if (commentConfig == null){
			return;
		}
		// getChildAt counts only the visible children, so the row index is zonePosition plus the
		// header count minus the first visible position. For example, zonePosition 3 with 1 header
		// and first visible position 2 gives child 2.
		int headViewCount = listview.getHeaderViewsCount();
		int first = listview.getFirstVisiblePosition();
		View selectCircleItem = listview.getChildAt(commentConfig.zonePosition + headViewCount - first);
		if (selectCircleItem != null) {
			mSelectCircleItemH = selectCircleItem.getHeight();
			// 选中第一条且头部仍可见时，加上头部视图的高度
			if (headViewCount > 0 && first < headViewCount && commentConfig.zonePosition == 0) {
				for (int i = first; i < headViewCount; i++) {
					mSelectCircleItemH += listview.getChildAt(i).getHeight();
				}
			}
		}
			// For replies, the loop walks up from the tapped reply row until it reaches the post
			// row or a null parent. At each level it adds the parent's height minus the child's
			// bottom, plus a fixed 48.
			if (commentConfig.commentType == BaseUtil.Type.REPLY && selectCircleItem != null) {
				CommentListLayout commentLv = selectCircleItem.findViewById(R.id.posts_item_commentListview);
				if (commentLv != null) {
					View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
					if (selectCommentItem != null) {
						mSelectCommentItemOffset = 0;
						//如果选中回复布局,再多计算一次偏移量,此时偏移量 = (CommentListView到Item底部的距离+CommentListView距离Item顶部的布局)
						View parentView;
						View childView;
						childView = selectCommentItem;
						do {
							int subItemBottom = childView.getBottom();
							parentView = (View) childView.getParent();
							if (parentView != null) {
								mSelectCommentItemOffset += parentView.getHeight() - subItemBottom + 48 ;
							}
							childView = parentView;
						} while (parentView != null && parentView != selectCircleItem);
					}
				}
		}
	}
	@Override
	public void onDestroy() {
		// Unregisters the receiver registered once in initView.
		getActivity().unregisterReceiver(receivers);
		super.onDestroy();
	}
	private TextView bindCancelTv,bindQQTv,bindWxTv;
	private View bindView;
	private Dialog bindDiloag;
	private boolean isBindShow = true;
	@Override
	public void onClick(View v) {
		// The cancel button only closes the dialog. The QQ and WeChat buttons start an OAuth flow
		// whose result arrives in authListener.
		switch (v.getId()){
			case R.id.binding_cancel_tv :
				bindDiloag.dismiss();
				break;
			case R.id.binding_to_qq :
				UMShareAPI.get(getActivity()).doOauthVerify(getActivity(),SHARE_MEDIA.QQ, authListener);
				break;
			case R.id.binding_to_weixin :
				UMShareAPI.get(getActivity()).doOauthVerify(getActivity(),SHARE_MEDIA.WEIXIN, authListener);
				break;
		}
	}
	private UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
			bindDiloag.dismiss();
			String token = null,type = null;
			Log.e("map1",map.toString());
			if(SHARE_MEDIA.QQ.equals(platform)){
				token=map.get("uid");
				type="2";
			}else if(SHARE_MEDIA.WEIXIN.equals(platform)){
				token=map.get("unionid");
				type="1";
			}
			LogUtil.e("token1",token);
			BaseUtil.bindAccount(getActivity(), "comment",token,type);
		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// An error closes the dialog, while a cancel leaves it open.
			bindDiloag.dismiss();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI has to receive the activity result, or the OAuth flow started in onClick
		// never reaches authListener.
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
	}

	String other = "1";
	/**
	 * Shows a toast for what 0 and 2 and ignores every other message code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					ToastUtil.showToast(getActivity(),  "删除失败，请稍再试");
					break;
				case 2:
					Toast.makeText(getActivity(), "回复失败，请稍候再试！", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
}
