/*
 * Shows the detail page for one app and lets the user favourite, share, report or comment on it.
 * onCreate takes the app id from a push message or from launch extras and starts a detail request
 * with initData. The parsed VqsAppInfo reaches the handler as message 0, which sets appInfo, the
 * share texts and the gift flag, fills the header and builds the tabbed ViewPager. One onClick
 * switch routes every button; each dialog it opens is built on first use, guarded by its own
 * first-show flag, and re-shown afterwards. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, turns on the download red point.
 */
package com.sydera.iphoneassess.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.sydera.download.DownloadManager;
import com.sydera.download.contentProgres.DownContentD;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.MyFragmentPagerAdapter;
import com.sydera.iphoneassess.callback.HttpCallBack;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.fragment.appcontent.ContenDetailsFragment;
import com.sydera.iphoneassess.fragment.appcontent.ContentCommentFragment;
import com.sydera.iphoneassess.fragment.appcontent.ContentGifFragment;
import com.sydera.iphoneassess.fragment.appcontent.ContentRecommendFragment;
import com.sydera.iphoneassess.fragment.appcontent.StickyNavLayout;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.ConvertUtils;
import com.sydera.iphoneassess.util.DeviceUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.HandlerUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.LogUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ReceiverUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.GlideCircleCorner;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.MyRadioGroup;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppContentPagerActivity extends ContentBaseActivity implements View.OnClickListener{



	
	//界面
	private ViewPager mViewPager;
	/**
	 * Pages for the ViewPager, recreated by InitViewPager: three fragments, or four when the
	 * record has a gift.
	 */
	private ArrayList<Fragment> fragmentList;
	private RelativeLayout content_head_return_layou;
	private ImageView content_layout_top_collection_icon_iv;
	private ImageView  content_pager_share_layou;
	
	private TextView head_tltle ;
	private TextView head_downcount;
	private TextView head_content;
	private TextView head_showsize;
	RelativeLayout id_stickynavlayout_topview;
	
	/**
	 * Tab labels whose order matches page indexes 0 to 3, both for txListener jumps and for
	 * highlighting in onPageSelected.
	 */
	private TextView view1,view2,view3,view4;
	ProgressBar 	progressBar;  
	private TextView barText;
	LinearLayout layout;
	LinearLayout layout2;
	private Dialog dialog;
	private View dialogView;
	private TextView t_qq,t_qzone,t_weixin,t_weizone,tv_back;
	private TextView reportTv;
	private View reportView;
	private View attentionView;
	private EditText qqEt;
	private RatingBar scoreRatingBar;
	private ImageView commentIv;
	public static VqsAppInfo wandInfo;
	VqsAppInfo wandInfos;
	private TextView kaifutv;
	private DownContentD down_progresBar;
	private RelativeLayout downLayout;
	private ImageView downredPoint;
	private ImageView im_close,im_closes;
	private MyRadioGroup group;
	private  RadioButton rb1,rb2,rb3,rb4,rb5,rb6;
	private TextView tv_send_report;
	private View bindView; 
	private TextView bindCancelTv;
	private TextView  bindQQTv;
	private TextView bindWxTv;
	private Dialog bindDiloag;
	private Dialog reportDialog;
	private Dialog attentionDialog;
	private ImageView attentionBg;
	private LinearLayout lv_guangbo;
	/**
	 * Share title, text and target URL, copied from the loaded record in the handler and read by
	 * share().
	 */
	String  withTitle,withText,withTargetUrl;
	private TextView guangboTv;
	private FrameLayout fr_guid4;
	
	private StickyNavLayout stickyNavLayout;

//-----------------属性------------------------
	
	private int currIndex;
	private LoadDataErrorLayout errorLayout;
	/**
	 * Request ids from the launch intent; pid also decides whether pid and posId are sent in
	 * initData.
	 */
	String Apkid;
	String appId;
	String pid;
	String posid;
	String type;
	VqsAppInfo appInfo;
	VqsAppInfo appInfo360;
	/**
	 * Favourite state from the server: "0" means favourited (yellow icon) and any other value
	 * means not favourited (gray icon). onClick uses it to choose between SendQu and SendQu's
	 * counterpart SendShou.
	 */
	String user_collect;
	//分享图标开始
	SHARE_MEDIA qqMedia=SHARE_MEDIA.QQ;
	SHARE_MEDIA weixinMedia=SHARE_MEDIA.WEIXIN;
	SHARE_MEDIA qzoneMedia=SHARE_MEDIA.QZONE;
	SHARE_MEDIA weixinCircleMedia=SHARE_MEDIA.WEIXIN_CIRCLE;
	//分享图标结束
	 
	String other = "";
	/**
	 * Set to "1" when the record's gift field equals "1", otherwise "0", and passed to
	 * InitViewPager to decide on the fourth tab.
	 */
	String otherGift ="0";
	/**
	 * Report issue code "1" to "6", mirroring the checked radio button; the default "1" matches
	 * rb1, which initView checks.
	 */
	private String reportType = "1";
	
//----------------------Activity---------------------------
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.content_fragment_layout);
		// A launch from a push message takes priority: its content becomes the app id, and pid and
		// posId stay null.
		MiPushMessage extra = (MiPushMessage) getIntent().getSerializableExtra("key_message");
		
		if(!OtherUtils.isEmpty(extra)){
			String content = extra.getContent();
				try {
					appId = content;		
				} catch (Exception e) {
					e.printStackTrace();
				}
		}else if(!OtherUtils.isEmpty(getIntent())){
			appId = getIntent().getStringExtra("appId"); 
			posid=getIntent().getStringExtra("posId");
			pid=getIntent().getStringExtra("pid");
		}else{
			finish();
		}
			// initData only starts an asynchronous request. The views the result needs are looked
			// up by initView, and the result is applied later through the handler.
			initData();
	       initView();
		// Paired with the unregister call in onDestroy, so the receiver lives exactly as long as
		// the activity.
		broadCastReceiver = new PointBroadCastReceiver();
		ReceiverUtils.registerReceiver(AppContentPagerActivity.this, broadCastReceiver, Constant.DOWN_APP);

	}
	
	
//------------------业务--------------------------------	
	

		private TextView newTextView(String color,String name) {
			TextView gift = new TextView(this);
			gift.setText(name);
			gift.setBackgroundColor(Color.parseColor(color));
			gift.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams linearParams= new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);  
			linearParams.setMargins(5, 0, 0, 0);
			gift.setLayoutParams(linearParams);
			gift.setPadding(3, 2, 3, 2);
			gift.setGravity(Gravity.CENTER);
			gift.setTextSize(11);
			return gift;
		}
		
		
		private void initData() {
			// Detail request parameters: the user id from preferences and the app id. pid and
			// posId are added only when pid is non-empty.
			Map<String, Object> map = new HashMap<>();
			map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
			map.put("id", appId);
			if(!OtherUtils.isEmpty(pid)){
			map.put("pid", pid);
			map.put("posId", posid);	
			}
			// Only onSuccess acts; on error or cancel nothing is shown and nothing is retried.
			HttpUtil.Get(Constant.APP_CONETNT_DETAIL, map, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException arg0) {
					
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					
				}

				@Override
				public void onFinished() {
					
				}

				@Override
				public void onSuccess(String arg0) {
					try {
						JSONObject jsonObj = JSONObject.parseObject(arg0);

						String scode = jsonObj.getString("error");
						// An error code of "0" means success; any other code leaves the page
						// unfilled.
						if ("0".equals(scode)) {
							String amount=jsonObj.getString("amount");
							JSONObject appJson = jsonObj.getJSONObject("app");
							// The coin toast appears once per install flag. It needs a positive
							// integer amount and isFirstC set to true, and the flag is cleared
							// afterwards. Example: amount "5" with isFirstC true shows the toast
							// and sets isFirstC to false; amount "0" shows nothing. A non-numeric
							// amount throws inside the try, which skips the parse below.
							if(OtherUtils.isNotEmpty(amount)  && Integer.valueOf(amount)> 0  && SharedPreferencesUtils.getBooleanDate("isFirstC")){

								ToastUtil.showToast(AppContentPagerActivity.this, "金币+"+amount);
								SharedPreferencesUtils.setBooleanDate("isFirstC", false);
							}
							// The "app" object is serialized again and bound to VqsAppInfo, then
							// handed to the handler as message 0.
							appInfo = JSONObject.parseObject(appJson.toString(), VqsAppInfo.class);
							HandlerUtils.send(handler, 0, appInfo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			});
		}

		
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			ReceiverUtils.unregisterReceiver(AppContentPagerActivity.this, broadCastReceiver);
		}
		
		private void initView(){
			
			errorLayout = findViewById(R.id.load_data_error_layout);
			view1 = findViewById(R.id.tv_guid1);
			view2 = findViewById(R.id.tv_guid2);
			view3 = findViewById(R.id.tv_guid3);
			view4 = findViewById(R.id.tv_guid4);
			fr_guid4=findViewById(R.id.fr_guid4);
			
			// Each label jumps the pager straight to its own page index.
			view1.setOnClickListener(new txListener(0));
			view2.setOnClickListener(new txListener(1));
			view3.setOnClickListener(new txListener(2));
			view4.setOnClickListener(new txListener(3));
			
			content_head_return_layou =  ViewUtils.find(AppContentPagerActivity.this,R.id.content_head_return_layou);
			content_layout_top_collection_icon_iv = ViewUtils.find(AppContentPagerActivity.this,R.id.content_layout_top_collection_icon_iv);
			content_pager_share_layou =   ViewUtils.find(AppContentPagerActivity.this,R.id.content_pager_share_layou);
			
			id_stickynavlayout_topview =  ViewUtils.find(AppContentPagerActivity.this,R.id.id_stickynavlayout_topview);
			
			// The header views are looked up inside the sticky top view rather than the whole
			// window.
			head_tltle =  ViewUtils.find(id_stickynavlayout_topview,R.id.home_item_TitleTv);
			head_showsize =  ViewUtils.find(id_stickynavlayout_topview,R.id.home_item_app_file_size_tv);
			head_content =  ViewUtils.find(id_stickynavlayout_topview,R.id.home_item_ContentInfoTV);
			head_downcount =  ViewUtils.find(id_stickynavlayout_topview,R.id.home_item_app_down_count_tv);
			head_icon =  ViewUtils.find(id_stickynavlayout_topview,R.id.home_item_IconIV);
			
			
			// The download bar and its inner progress bar are handed to every fragment in
			// InitViewPager.
			down_progresBar = (DownContentD) ViewUtils.find(AppContentPagerActivity.this, R.id.down_progresBar);
			progressBar =	ViewUtils.find(down_progresBar, R.id.horizontal_indeterminate);
			
			
			mViewPager = findViewById(R.id.id_stickynavlayout_viewpager); 
			ViewUtils.setOnClickListener(content_head_return_layou, this);
			ViewUtils.setOnClickListener(content_layout_top_collection_icon_iv, this);
			ViewUtils.setOnClickListener(content_pager_share_layou, this);
			
			
			// The share panel content is inflated once here; the Dialog that wraps it is created
			// on the first share click.
			dialogView = ViewUtils.getLayout(AppContentPagerActivity.this, R.layout.share_dialog);
			t_qq=ViewUtils.find(dialogView, R.id.share_to_qq);
			t_weixin=ViewUtils.find(dialogView, R.id.share_to_weixin);
			t_qzone=ViewUtils.find(dialogView, R.id.share_to_qq_zone);
			t_weizone=ViewUtils.find(dialogView, R.id.share_to_weixin_zone);
			tv_back=ViewUtils.find(dialogView, R.id.tv_back_share);
			t_qq.setOnClickListener(this);
			t_weixin.setOnClickListener(this); 
			t_qzone.setOnClickListener(this);
			t_weizone.setOnClickListener(this);
			tv_back.setOnClickListener(this);
			Config.dialog= DialogUtils.showShareDialog(this);
			
			
			downLayout = findViewById(R.id.content_pager_down_layout);
			downLayout.setOnClickListener(this);
			downredPoint = findViewById(R.id.content_pager_red_point_iv);

			//游戏举报
			reportTv=(TextView)findViewById(R.id.content_detail_report_tv);
			reportTv.setOnClickListener(this);
			// Report and attention contents are inflated once and reused. attentionView is shared
			// by the thank-you dialog after a report and by the opening-server dialog.
			reportView = ViewUtils.getLayout(AppContentPagerActivity.this, R.layout.report_dialog_layout);
			attentionView = ViewUtils.getLayout(AppContentPagerActivity.this, R.layout.attention_wechat_dialog_layout);
			attentionBg = ViewUtils.find(attentionView, R.id.attention_bg_iv);
			qqEt = ViewUtils.find(reportView, R.id.report_dialog_et);
			//游戏评分
			scoreRatingBar = (RatingBar) ViewUtils.find(AppContentPagerActivity.this, R.id.content_detail_ratingbar);
			//滞留也面评论
			commentIv = (ImageView) ViewUtils.find(AppContentPagerActivity.this, R.id.content_pager_comment_layou);
			commentIv.setOnClickListener(this);

			bindView = ViewUtils.getLayout(AppContentPagerActivity.this, R.layout.binding_dialog);
			bindCancelTv = ViewUtils.find(bindView, R.id.binding_cancel_tv);
			bindCancelTv.setOnClickListener(this);
			bindQQTv = ViewUtils.find(bindView, R.id.binding_to_qq);
			bindQQTv.setOnClickListener(this);
			bindWxTv = ViewUtils.find(bindView, R.id.binding_to_weixin);
			bindWxTv.setOnClickListener(this);
			kaifutv=ViewUtils.find(AppContentPagerActivity.this, R.id.content_detail_without_install_tv);
			kaifutv.setOnClickListener(this);
			
			group = ViewUtils.find(reportView, R.id.group);
			im_close = ViewUtils.find(reportView, R.id.im_close);
			im_closes = ViewUtils.find(attentionView, R.id.im_close);
			rb1=ViewUtils.find(group, R.id.radio_button1);
			rb2=ViewUtils.find(group, R.id.radio_button2);
			rb3=ViewUtils.find(group, R.id.radio_button3);
			rb4=ViewUtils.find(group, R.id.radio_button4);
			rb5=ViewUtils.find(group, R.id.radio_button5);
			rb6=ViewUtils.find(group, R.id.radio_button6);
			// Checked at start so the visible choice agrees with the default reportType "1".
			rb1.setChecked(true);
			tv_send_report = ViewUtils.find(reportView, R.id.tv_send_report);
			tv_send_report.setOnClickListener(this);
			// Maps the checked button to its issue code; an id that matches no button leaves
			// reportType unchanged.
			group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(MyRadioGroup group, int checkedId) {
					if (checkedId == rb1.getId()) {
						reportType = "1";
					} else if (checkedId == rb2.getId()) {
						reportType = "2";
					} else if (checkedId == rb3.getId()) {
						reportType = "3";
					} else if (checkedId == rb4.getId()) {
						reportType = "4";
					} else if (checkedId == rb5.getId()) {
						reportType = "5";
					} else if (checkedId == rb6.getId()) {
						reportType = "6";
					}
				}
			});


			// Closing the report dialog also clears the QQ field and hides the keyboard, so the
			// next open starts empty.
			im_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reportDialog.dismiss();
					qqEt.setText("");
					BaseUtil.hideSoftKeyboard(qqEt);
				}
			});
			im_closes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					attentionDialog.dismiss();
				}
			});

			lv_guangbo =findViewById(R.id.lv_guangbo);
			guangboTv=findViewById(R.id.tv_guangbo);

			// The handler shrinks this layout's top view height when the broadcast banner is
			// hidden.
			stickyNavLayout = findViewById(R.id.StickyNavLayout);

		}

	/**
	 * Posts a report with the user id, crc, game id, the device brand and model joined with no
	 * separator, the QQ text and the current reportType.
	 */
	private void report(String id, String qq) {
		Map<String, Object> map = new HashMap<>();
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		map.put("gameid", id);
		map.put("mobile", DeviceUtils.getBrand() + DeviceUtils.getDeviceModel());
		map.put("qq", qq);
		map.put("issue", reportType);
		HttpUtil.Post(Constant.APP_DETAIL_REPORT_URL, map, new HttpCallBack<String>() {
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {}

			@Override
			public void onSuccess(String result) {
					// The dialog is closed and the field cleared on any response that arrives
					// here, before the error code is checked.
					reportDialog.dismiss();
					qqEt.setText("");
					Log.e("result", result);
					// A code of 0 shows the thank-you dialog: the first time it is built through
					// DialogUtils.show, and later the existing one is dismissed if visible and
					// shown again. Any other code shows a failure toast.
					int code = JSON.parseObject(result).getIntValue("error");
					if(code==0){
						if (isThanksFirstShow) {
							isThanksFirstShow = false;
							attentionDialog = DialogUtils.show(AppContentPagerActivity.this, attentionView, 85, Gravity.CENTER, false);
						}else{
							if(attentionDialog.isShowing()) attentionDialog.dismiss();
							attentionDialog.show();
						}
					}else {
						ToastUtil.showToast(AppContentPagerActivity.this,"反馈失败请稍后再试");
					}
					BaseUtil.hideSoftKeyboard(qqEt);
			}
		});
	}

	private ImageView head_icon;
	/**
	 * Built in a field initializer, so it is tied to the thread that creates the activity. It
	 * handles only message 0, the parsed detail record.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//初始化页面手动处理吧
				try {
					// From here on appInfo holds the record that all clicks, sharing and fragments
					// read.
					appInfo = ((VqsAppInfo)msg.obj);
					withTitle = appInfo.getTitle();
					withText  =appInfo.getBriefContent();
					withTargetUrl =appInfo.getMurl();

					if("1".equals(appInfo.getGift())){
						otherGift = "1";
					}else {
						otherGift = "0";
					}
					// The pager is built before the header is filled, so an exception further down
					// in this try leaves the tabs in place.
					InitViewPager(otherGift);

					user_collect = appInfo.getUser_collect();
					// "0" means already favourited and shows the yellow icon.
					if ("0".equals(user_collect)) {
						content_layout_top_collection_icon_iv
								.setImageResource(R.drawable.collection_yellow);
					} else {
						content_layout_top_collection_icon_iv
								.setImageResource(R.drawable.collection_gray);
					}
					
					// The icon loads through Glide with a circular corner transform and a gray
					// background while loading or on failure.
					Glide.with(getBaseContext())
					.load(appInfo.getIcon())
					.placeholder(R.drawable.gray_bg)
			        .error(R.drawable.gray_bg). 
			        bitmapTransform(new GlideCircleCorner(getBaseContext()))
			        .crossFade().into(head_icon);

					// The second tab label carries the comment total, e.g. 12 comments gives a
					// label ending in "(12)".
					view2.setText("评论(" + appInfo.getCommentTotal() + ")");
					ViewUtils.setTextData(head_tltle, appInfo.getTitle());
					ViewUtils.setTextData(head_content, appInfo.getBriefContent());
					ViewUtils.setTextData(head_showsize, appInfo.getShowFileSize());
					// The download count string is parsed as a Long and formatted by
					// ConvertUtils.numToString. Its own try means a bad number skips only this
					// label.
					try {
						ViewUtils.setTextData(head_downcount, new StringBuilder(String.valueOf(ConvertUtils.numToString(Long.valueOf(appInfo.getDownSize())))).append("次下载").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}



					// The score string is parsed as a float. A value that does not parse throws to
					// the outer catch, which skips the opening-server and banner handling below.
					if (OtherUtils.isNotEmpty(appInfo.getCommentScore()))
						scoreRatingBar.setRating(Float.valueOf(appInfo.getCommentScore()));
					// A value of "1" shows the opening-server label and any other non-empty value
					// hides it. An empty value keeps the label's default visibility.
					if (OtherUtils.isNotEmpty(appInfo.getKaifu())) {
						if ("1".equals(appInfo.getKaifu())) {
							kaifutv.setVisibility(View.VISIBLE);
						} else {
							kaifutv.setVisibility(View.INVISIBLE);
						}
					}
					// With no tips, the banner is measured with unspecified specs to get its
					// natural height. That height is subtracted from the sticky top height before
					// the banner is hidden, so scrolling stops at the right place. Example: a top
					// height of 600 and a banner of 80 give 520.
					if(OtherUtils.isEmpty(appInfo.getTips())){
						int w = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						lv_guangbo.measure(w, h);
						stickyNavLayout.setmTopViewHeight(stickyNavLayout.getmTopViewHeight() - lv_guangbo.getMeasuredHeight());
						LogUtil.e("height",("top"+stickyNavLayout.getmTopViewHeight()+"__"+lv_guangbo.getMeasuredHeight()));
						lv_guangbo.setVisibility(View.GONE);
					}else{
						lv_guangbo.setVisibility(View.VISIBLE);
						guangboTv.setText(appInfo.getTips());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	
	
	
	/**
	 * Every fragment receives the same record, download bar, progress bar and pager. All four are
	 * created even when the gift tab is left out.
	 */
	private void InitViewPager(String others) {
		fragmentList = new ArrayList<Fragment>();
		fragment1 = new ContenDetailsFragment(appInfo,down_progresBar,progressBar,mViewPager);
		fragment2 = new ContentCommentFragment(appInfo, appInfo.getPackName(),down_progresBar,progressBar,mViewPager);
		fragment3 = new ContentRecommendFragment(appInfo,down_progresBar,progressBar,mViewPager);
		fragment4 = new ContentGifFragment(appInfo,down_progresBar,progressBar,mViewPager);
		
		
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		fragmentList.add(fragment3);
		// A flag of "0" gives three pages with the fourth tab hidden; any other value adds the
		// gift page and shows its tab.
		if("0".equals(others)){
			fr_guid4.setVisibility(View.GONE);
			view4.setVisibility(View.GONE);
		}else{
			fragmentList.add(fragment4);
			fr_guid4.setVisibility(View.VISIBLE);
			view4.setVisibility(View.VISIBLE);
		}
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// Only the first label is colored here, because no onPageSelected call happens for the
		// initial page.
		view1.setTextColor(getResources().getColor(R.color.blue_home));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		if("0".equals(others)){
			// The limit is at least the page count minus one, so every page stays alive while
			// swiping between tabs.
			mViewPager.setOffscreenPageLimit(3);
		}else{
			mViewPager.setOffscreenPageLimit(4);
		}
	}

	public void InitTextBar() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int screenW = displayMetrics.widthPixels;
		int pixels = screenW / 6;
		android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) barText
				.getLayoutParams();
		lp.width = pixels;
		barText.setLayoutParams(lp);
	}

	/**
	 * Keeps the tab labels in step with the pager and hides the loading view once the user starts
	 * swiping.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Any scroll movement hides the loading layout, if there is one.
			if (errorLayout != null) {
				errorLayout.hideLoadLayout();
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			currIndex = arg0;
			
			// The selected label turns head_blue and the other three turn text_black. Case 3 is
			// reachable only when the gift page exists.
			switch (currIndex) {
			case 0:
				view1.setTextColor(getResources().getColor(R.color.head_blue));
				view2.setTextColor(getResources().getColor(R.color.text_black));
				view3.setTextColor(getResources().getColor(R.color.text_black));
				view4.setTextColor(getResources().getColor(R.color.text_black));
				break;
			case 1:
				view2.setTextColor(getResources().getColor(R.color.head_blue));
				view1.setTextColor(getResources().getColor(R.color.text_black));
				view3.setTextColor(getResources().getColor(R.color.text_black));
				view4.setTextColor(getResources().getColor(R.color.text_black));
				
				break;
			case 2:
				view3.setTextColor(getResources().getColor(R.color.head_blue));
				view1.setTextColor(getResources().getColor(R.color.text_black));
				view2.setTextColor(getResources().getColor(R.color.text_black));
				view4.setTextColor(getResources().getColor(R.color.text_black));
				break;
			case 3:
				view4.setTextColor(getResources().getColor(R.color.head_blue));
				view1.setTextColor(getResources().getColor(R.color.text_black));
				view2.setTextColor(getResources().getColor(R.color.text_black));
				view3.setTextColor(getResources().getColor(R.color.text_black));
				break;
			}
		}

	}
	
	
	/**
	 * A click handler for one tab label, fixed to the page index it was built with.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// The red point is recomputed on every resume from the download manager's list as filtered
		// by BaseUtil.getDownManager. The receiver can only turn it on, so this is where it goes
		// off.
		if (OtherUtils.isListNotEmpty(BaseUtil.getDownManager(DownloadManager
				.getInstance().getDownloadlist()))) {
			downredPoint.setVisibility(View.VISIBLE);
		} else {
			downredPoint.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Adds the app to favourites. Local state changes only after the server returns error "0":
	 * user_collect becomes "0" and the icon turns yellow. An empty body is ignored and parse
	 * exceptions are swallowed.
	 */
	private void SendShou() {
		Map<String, Object> params = new HashMap<>();
		params.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		params.put("gameid", appId);
		HttpUtil.Get(Constant.SEND_SHOU, params, new CommonCallback<String>() {
			
			@Override
			public void onCancelled(CancelledException arg0) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String arg0) {
				if(!"".equals(arg0)){
					try {
						String error =JSONObject.parseObject(arg0).getString("error");
						if("0".equals(error)){
							appInfo.setUser_collect("0");
							user_collect = "0";
							ToastUtil.showToast(AppContentPagerActivity.this, "收藏成功");
							content_layout_top_collection_icon_iv.setImageResource(R.drawable.collection_yellow);
						}
					}catch (Exception e) {}
				}
			}
		});
	}
	
	/**
	 * Removes the favourite. It mirrors SendShou but sets user_collect to "1" and shows the gray
	 * icon.
	 */
	private void SendQu() {
		Map<String, Object> params = new HashMap<>();
		params.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		params.put("gameid", appId);
		HttpUtil.Get(Constant.SEND_QU, params, new CommonCallback<String>() {
			
			@Override
			public void onCancelled(CancelledException arg0) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String arg0) {
				if(!"".equals(arg0)){
					try {
						String error =JSONObject.parseObject(arg0).getString("error");
						if("0".equals(error)){
							appInfo.setUser_collect("1");
							user_collect = "1";
							ToastUtil.showToast(AppContentPagerActivity.this, "取消收藏");
							content_layout_top_collection_icon_iv.setImageResource(R.drawable.collection_gray);
						}
					}catch (Exception e) {}
				}
			}
		});
	}

	private PointBroadCastReceiver broadCastReceiver;
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.binding_to_qq:
			// Starts Umeng OAuth for QQ. The result reaches authListener through onActivityResult.
			UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
			break;
		case R.id.binding_to_weixin:
			UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
			break;
		case R.id.binding_cancel_tv:
			bindDiloag.dismiss();
			break;
		case R.id.content_head_return_layou:
			finish();
			break;
			
		case R.id.content_pager_down_layout:
			IntentUtils.goTo(AppContentPagerActivity.this, AppDownManagerActivity.class);
			break;
			
		case R.id.content_layout_top_collection_icon_iv:
			// Toggles the favourite: "0" (favourited) calls removal, any other value calls add.
			// The icon changes only in the request callbacks.
			if("0".equals(user_collect)){
				SendQu();
			}else{
				SendShou();
			}
			break;
			
		case R.id.content_pager_share_layou:
		
			// The share dialog is built on the first click and reused afterwards.
			if(isShareFirstShow){
				dialog=DialogUtils.show(AppContentPagerActivity.this, dialogView, 85, Gravity.CENTER, false);
				isShareFirstShow=false;
			}else {
				if(dialog.isShowing()) dialog.dismiss();
				dialog.show();
			}
			break;
		case R.id.content_pager_comment_layou:
			// Commenting needs the loaded record with a package name. An account with "bind" ==
			// "1" goes straight to CommentActivity, otherwise the bind dialog is shown.
			if(OtherUtils.isNotEmpty(appInfo) && OtherUtils.isNotEmpty(appInfo.getPackName())){
				// The "bind" preference decides the path; only the exact string "1" counts as
				// bound.
				if("1".equals(SharedPreferencesUtils.getStringDate("bind"))){
					Bundle bundle=new Bundle();
					bundle.putString("gameId", appInfo.getAppID());
					IntentUtils.goTo(AppContentPagerActivity.this, CommentActivity.class, bundle);
				}else{
					if (isBindShow) {
						bindDiloag = DialogUtils.show(AppContentPagerActivity.this, bindView, 85, Gravity.CENTER, false);;
						isBindShow = false;
					}else{
						if(OtherUtils.isNotEmpty(bindDiloag)){
							if(bindDiloag.isShowing()) bindDiloag.dismiss();
							bindDiloag.show();
						}
					}
				}
			}
			break;
		case R.id.content_detail_report_tv:
			// The report dialog is created on its first use and re-shown afterwards.
			if (isReportFirstShow) {
				isReportFirstShow = false;
				reportDialog = DialogUtils.show(AppContentPagerActivity.this, reportView, 85, Gravity.CENTER, false);
			}else{
				if(reportDialog.isShowing()) reportDialog.dismiss();
				reportDialog.show();
			}
			break;
		case R.id.content_detail_without_install_tv://开服
			// The opening-server path first sets the shared attention view's background, then
			// shows the dialog the same way as the report path.
			try {
				if (isKaifuFirstShow) {
					isKaifuFirstShow = false;
					attentionBg.setImageResource(R.drawable.kaifu_bg);
					attentionDialog = DialogUtils.show(AppContentPagerActivity.this, attentionView, 85, Gravity.CENTER, false);;
				}else{
					if(attentionDialog.isShowing()) attentionDialog.dismiss();
					attentionDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_send_report:
			String qq = qqEt.getText().toString().trim();
			// A report is sent only when the loaded record has an app id.
			if (OtherUtils.isNotEmpty(appInfo.getAppID())) {
				report(appInfo.getAppID(), qqEt.getText().toString());
			}
			break;
		// Each share button maps to its Umeng platform constant.
		case R.id.share_to_qq:
			share(qqMedia);
			break;
		case R.id.share_to_weixin:
			share(weixinMedia);
			break;
		case R.id.share_to_weixin_zone:
			share(weixinCircleMedia);
			break;
		case R.id.share_to_qq_zone:
			share(qzoneMedia);
			break;
		case R.id.tv_back_share:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to UMShareAPI so that the OAuth and share listeners receive their
		// callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.d("result","onActivityResult");
	}

	/**
	 * Builds a Umeng share from the share fields set by the handler: a fixed phrase around
	 * withTitle, the icon URL as the image and mUmShareListener as the callback. Any exception is
	 * printed and nothing is shared.
	 */
	private void share(SHARE_MEDIA platform) {
		try {
			ShareAction shareAction = new ShareAction(this);
			shareAction.setPlatform(platform);
			shareAction.withTitle("快来和我一起玩" + withTitle + "吧，很不错呦");
			shareAction.withText(withText);
			shareAction.withTargetUrl(withTargetUrl);
			shareAction.withMedia(new UMImage(this, appInfo.getIcon()));
			shareAction.setCallback(mUmShareListener);
			shareAction.share();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success the share dialog closes and shareInfo reports the share for a reward. On error
	 * the dialog stays open with a toast. On cancel it closes with a toast.
	 */
	private UMShareListener mUmShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			dialog.dismiss();
			shareInfo();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(AppContentPagerActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			dialog.dismiss();
			Toast.makeText(AppContentPagerActivity.this, platform + " 分享取消啦", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Each flag stays true until its dialog has been created once, and then selects the re-show
	 * branch.
	 */
	private boolean isShareFirstShow = true;
	private boolean isReportFirstShow = true;
	private boolean isThanksFirstShow = true;
	private boolean isKaifuFirstShow=true;


	/**
	 * Reports a completed share. With error "0", a non-empty amount other than "0" shows the
	 * reward toast (e.g. "10" shows a 10-coin gain); otherwise a plain success toast appears.
	 */
	private void shareInfo() {
		Map<String, Object> params = new HashMap<>();
		params.put("id", appInfo.getAppID());
		params.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		HttpUtil.Get(Constant.SHARE_INFO_URL, params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject jo=JSONObject.parseObject(arg0);
					String error=jo.getString("error");
					if("0".equals(error)){
						String amout=jo.getString("amount");
						if(OtherUtils.isNotEmpty(amout)&&!"0".equals(amout))
							ToastUtil.showToast(getApplicationContext(), "分享获得+"+amout+"金币");
						else ToastUtil.showToast(getApplicationContext(), "分享成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private boolean isBindShow = true;
	/**
	 * Binding result: QQ sends data "uid" with type "2", and WeChat sends "unionid" with type "1".
	 * Any other platform passes nulls to BaseUtil.bindAccount along with the app id.
	 */
	private UMAuthListener authListener = new UMAuthListener() {

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
			bindDiloag.dismiss();
			String bindId = null;
			String bindType = null;
			Log.e("map", data.toString());
			if (SHARE_MEDIA.QQ.equals(platform)) {
				bindId = data.get("uid");
				bindType = "2";
			} else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
				bindId = data.get("unionid");
				bindType = "1";
			}
			LogUtil.e("token", bindId);
			BaseUtil.bindAccount(AppContentPagerActivity.this, appInfo.getAppID(), bindId, bindType);
			
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			bindDiloag.dismiss();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			
		}
	};
	
	
	/**
	 * Reacts only to Constant.DOWN_APP and only turns the red point on.
	 */
	class PointBroadCastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constant.DOWN_APP)) {
				downredPoint.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Pager fragments, replaced each time InitViewPager runs.
	 */
	ContenDetailsFragment    fragment1;
	ContentCommentFragment   fragment2;
	ContentRecommendFragment fragment3;
	ContentGifFragment       fragment4;
}
