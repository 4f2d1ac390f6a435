/*
 * Shows one forum post with its replies, and lets the user praise, share, bookmark, report or
 * delete the post and write replies that can carry up to four pictures. onCreate reads the stored
 * login values, builds the views in initView and asks getPostDetail for page 1. That request's
 * callback parses the post into postInfo through getPostData and the replies through getreplydata
 * and getComment, creates the reply adapter on page 1 or appends to it on later pages, and fills
 * the header through initData. sendData checks the account binding and a 2500 ms throttle, then by
 * sendMode either hands a comment reply to commentImpl or uploads a new reply with pictures on a
 * pool thread in sendCommentData. Network and thread results come back to the views through the
 * handler's message codes 0 to 7, and the picked pictures live in the static list
 * BaseUtil.tempSelectBitmap, which the picture grid, the upload and the back paths all read or
 * clear.
 */
package com.sydera.iphoneassess.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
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
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.PostsCommetAdapter;
import com.sydera.iphoneassess.app.VqsApp;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.emoji.EmojiParser;
import com.sydera.iphoneassess.emoji.ParseEmojiMsgUtil;
import com.sydera.iphoneassess.emoji.PostdetailEmojiLayout;
import com.sydera.iphoneassess.emoji.PostdetailEmojiLayout.EmojiListener;
import com.sydera.iphoneassess.entity.CommentBean;
import com.sydera.iphoneassess.entity.Image;
import com.sydera.iphoneassess.entity.PostInfo;
import com.sydera.iphoneassess.entity.ReplyInfo;
import com.sydera.iphoneassess.entity.UserInfo;
import com.sydera.iphoneassess.imgscann.AlbumActivity;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.CommentImpl;
import com.sydera.iphoneassess.util.CompressUtil;
import com.sydera.iphoneassess.util.DeviceUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.FileUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IComment;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.UploadUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.CommentListLayout;
import com.sydera.iphoneassess.view.GlideCircleCorner;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.LoadDataErrorLayout.IReLoadBtnListener;
import com.sydera.iphoneassess.view.PostGridlayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;
import com.sydera.iphoneassess.view.refresh.RefreshListview.IListViewListener;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;

/**
 * The activity is the click listener for every view it wires, the IComment target that CommentImpl
 * is built with, the reload target of the error layout, the load-more target of the reply list and
 * the send target of the emoji input bar.
 */
public class PostsDetailActivity extends BaseActivity implements OnClickListener,IComment,IReLoadBtnListener,IListViewListener,EmojiListener{
	private LoadDataErrorLayout dataErrorLayout;
	private PostdetailEmojiLayout emojiLayout;
	ImageView base_share;//分享
	ImageView title_layout_return;//返回按钮
	TextView title_content;//标题
	FrameLayout activityDetailPlayer;
	private ImageView activity_plays;
	private RefreshListview listView;
	private LinearLayout applayout;
	private LinearLayout mainLayout;
	private ScrollView mScrollView;
	private View emptyView;
	private CommentImpl commentImpl;
	private ImageView moreIv;//更多
	private ImageView detail_player;
	private ImageView praiseIv;
	private PostsCommetAdapter commentAdapter;
	/**
	 * True until the share dialog is first built by DialogUtils.show; after that the share button
	 * reuses mDialog and only dismisses and shows it again.
	 */
	private boolean needShareDialog = true;
	/**
	 * Page of replies last asked for. It starts at 1, is raised in onLoadMore before the request
	 * and is lowered again when a later page fails, so the next load-more asks for the same page.
	 */
	private int pageNum = 1;
	private boolean isPlay;
	private ImageView iconIv,  editorIv, deleteIv;
	private String userId;
	PopupWindow popupWindow;
	private LinearLayout contentLayout;
	private Dialog deleteDialog;
	private TextView nameTv, beanTv, sendTimeTv, fromWhere, clientTv, praiseTv,
			disscussTv, postContentTv, appNameTv,appDescribleTv;
	private ImageView appIcon;
	private RatingBar scoreRt;
	private PostGridlayout gridlayout;
	private PostInfo postInfo;
	private String imageurl;
	private String crc;
	/**
	 * Time in ms of the last send attempt that passed the throttle in sendData; the starting 0
	 * lets the first send through at once.
	 */
	private long time = 0; 
	/**
	 * Id sent to the detail request. It comes from the "postid" extra, or from a push message's
	 * content when the intent carries one.
	 */
	private String postId;
	private Button sendBtn;
	private boolean isFull,isLoaded;
	/**
	 * Counter raised by loading() once per call until it equals the number of picked pictures.
	 */
	private int loadedCount = 0;
	
	//评论回复
	private String replyId;
	private ReplyInfo replyUser;
	/**
	 * Built anew by getReplyImgs for each local reply entry added after an upload.
	 */
	private List<Image> replyImages; 
	/**
	 * Picture URLs of the last reply parsed with pictures in getreplydata; it is overwritten for
	 * each such reply.
	 */
	private List<String> commentImgs; 

	/**
	 * Height in pixels of the selected reply row, measured in
	 * measureCircleItemHighAndCommentItemOffset.
	 */
	private int mSelectCircleItemH;// 评论所在条目高度
	/**
	 * Sum of the space below the selected nested comment at each level up to its reply row, also
	 * measured there.
	 */
	private int mSelectCommentItemOffset;// 评论回复偏移量
	/**
	 * Replies parsed from the latest page; on page 1 it becomes the adapter's list, on later pages
	 * it is appended.
	 */
	private List<ReplyInfo> datalist;
	/**
	 * Last file prepared for upload in sendCommentData; written on the pool thread.
	 */
	File file;
	/**初始化第三方分享**/
	private TextView shareToQQTv,shareToWeixin_zone,shareToQQ_zoneTv,shareToWeixinTv,cancelShareTv;
	private View shareView;
	private Dialog mDialog;
	TextView saveTv;
	private String from;
	private String master;
	/**
	 * These four targets are passed to share() by the four buttons of the share dialog.
	 */
	SHARE_MEDIA mQQ = SHARE_MEDIA.QQ;
	SHARE_MEDIA mQQ_ZONE = SHARE_MEDIA.QZONE;
	SHARE_MEDIA mWEIXIN = SHARE_MEDIA.WEIXIN;
	SHARE_MEDIA mWEIXIN_ZONE = SHARE_MEDIA.WEIXIN_CIRCLE;
	String result = "";
	/**
	 * Path of the picked picture the upload loop is working on.
	 */
	String picPath = null;
	
	/**bind*/
	private View bindView;
	private TextView bindQQTv,bindWxTv,bindCancelTv;
	/**
	 * Built on the first blocked send in sendData, then reused.
	 */
	private Dialog bindDiloag;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to UMShareAPI so a QQ or WeChat login or share started from this screen
		// can reach authListener or mUmShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.d("result", "onActivityResult");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posts_detail_main);
		// CommentImpl is given this activity as its IComment, so comment add, delete and input
		// changes come back to the methods below.
		commentImpl = new CommentImpl(this);
		// crc and uid are read before initView and the first request because both go into the
		// request maps.
		crc = SharedPreferencesUtils.getStringDate("crc");
		userId = SharedPreferencesUtils.getStringDate("uid");
		initView();
		// initView must come first: it sets postId from the intent, which this request sends.
		getPostDetail(pageNum);
		// Hides the system bar now, and the listener below posts the same runnable each time the
		// system shows the bars again.
		handler.post(mHideRunnable);
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // 系统栏再次出现时重新隐藏
                    	handler.post(mHideRunnable);
                    }
                });
	}
	
	
	@Override
	public void initView() {
		title_layout_return = findViewById(R.id.title_layout_return);
		base_share = findViewById(R.id.base_share);
		title_content = findViewById(R.id.title_content);
		// The post header is inflated apart from the activity layout and added to the reply list
		// as a header row, so it scrolls together with the replies.
		View view = LayoutInflater.from(this).inflate(
				R.layout.posts_detail, null);
		// Shown as an unclickable header when the post has no replies, and removed again by
		// handler case 3 after the first reply is sent.
		emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_layout, null);
		emojiLayout = findViewById(R.id.postdetail_emojilayout);
		dataErrorLayout = findViewById(R.id.postdetail_error_layout);
		dataErrorLayout.setReLoadBtnListener(this);
		iconIv = view.findViewById(R.id.gyouxi_item_userIcon);
		nameTv = view.findViewById(R.id.gyouxi_item_nameTv);
		editorIv = view.findViewById(R.id.gyouxi_item_editiv);
		sendTimeTv = view.findViewById(R.id.gyouxi_item_dateTv);
		clientTv = view.findViewById(R.id.gyouxi_item_clientTv);
		postContentTv = view.findViewById(R.id.gyouxi_item_contentTv);
		appNameTv = view.findViewById(R.id.gyouxi_item_appnameTv);
		appDescribleTv = view.findViewById(R.id.gyouxi_item_appdescribleTv);
		praiseTv = view.findViewById(R.id.gyouxi_item_praiseTv);
		disscussTv = view.findViewById(R.id.gyouxi_item_disscussTv);
		// deleteIv is looked up again a few lines below; both calls give the same view.
		deleteIv = view.findViewById(R.id.gyouxi_item_deleteIv); 
		activityDetailPlayer = view.findViewById(R.id.activity_play);
		detail_player = view.findViewById(R.id.detail_player);
		activity_plays = view.findViewById(R.id.activity_plays);
		appIcon = view.findViewById(R.id.gyouxi_item_appiconIv);
		scoreRt = view.findViewById(R.id.gyouxi_item_scoreRab);
		gridlayout = view.findViewById(R.id.gmygridlayout);
		listView = findViewById(R.id.posts_detail_listview);
		applayout = view.findViewById(R.id.gyouxi_item_applayout);
		beanTv = view.findViewById(R.id.gyouxi_item_beanTV);
		fromWhere = view.findViewById(R.id.gyouxi_item_topicnameTv);
		contentLayout = view.findViewById(R.id.gyouxi_item_layout);
		contentLayout.setOnClickListener(this);
		moreIv = view.findViewById(R.id.gyouxi_item_moreIv);
		deleteIv = view.findViewById(R.id.gyouxi_item_deleteIv);
		// getPostData later replaces postInfo with a new object built from the server data, so
		// this copy only serves until the first page arrives.
		postInfo = (PostInfo) getIntent().getExtras().get("postinfo");
		if (getIntent().getExtras() != null) {
			postId = getIntent().getExtras().getString("postid");
			master = getIntent().getExtras().getString("master");
			from = getIntent().getExtras().getString("from");
		}
		// When the screen is opened from a push notification, the message content overrides the
		// post id taken from the extras.
		MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
		if (OtherUtils.isNotEmpty(message)) {
			postId = message.getContent();
		}
		applayout.setOnClickListener(this);
		iconIv.setOnClickListener(this);
		deleteIv.setOnClickListener(this);
		praiseTv.setOnClickListener(this);
		moreIv.setOnClickListener(this);
		activity_plays.setOnClickListener(this);
		title_layout_return.setOnClickListener(this);
		base_share.setOnClickListener(this);
		emojiLayout.setSendDataListener(this);
		
		shareView = ViewUtils.getLayout(PostsDetailActivity.this, R.layout.share_dialog);
		shareToQQTv = shareView.findViewById(R.id.share_to_qq);
		shareToQQ_zoneTv = shareView.findViewById(R.id.share_to_qq_zone);
		shareToWeixinTv = shareView.findViewById(R.id.share_to_weixin);
		shareToWeixin_zone = shareView.findViewById(R.id.share_to_weixin_zone);
		cancelShareTv = shareView.findViewById(R.id.tv_back_share);
		
		shareToQQTv.setOnClickListener(this);
		shareToQQ_zoneTv.setOnClickListener(this);
		shareToWeixinTv.setOnClickListener(this);
		shareToWeixin_zone.setOnClickListener(this);
		cancelShareTv.setOnClickListener(this);
		
		// Only load-more is used; pull-to-refresh stays off, which is why onRefresh is empty.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setListViewListener(this);
		// Taps on reply rows choose which reply the next comment answers; see replyClickListener.
		listView.setOnItemClickListener(replyClickListener);
		
		// The header is added before any adapter is set, which happens in getPostDetail on page 1,
		// so reply rows come after it in list positions.
		listView.addHeaderView(view, null, true);
		
		View views = LayoutInflater.from(this).inflate(
				R.layout.upload_dialogshare, null);
		// This dialog is handed to the share SDK through its static Config.dialog field and not
		// shown here.
		Dialog dialog = new Dialog(this,
				R.style.recommend_isntall_style);
		dialog.setContentView(views);
		Config.dialog = dialog; 
		
		
		//bind
		bindView = ViewUtils.getLayout(this, R.layout.binding_dialog);
		bindCancelTv = ViewUtils.find(bindView, R.id.binding_cancel_tv);
		bindCancelTv.setOnClickListener(this);
		bindQQTv = ViewUtils.find(bindView, R.id.binding_to_qq);
		bindQQTv.setOnClickListener(this);
		bindWxTv = ViewUtils.find(bindView, R.id.binding_to_weixin);
		bindWxTv.setOnClickListener(this);
	
	}
	/**
	 * Holds paths of picked pictures: getPaths fills it with local paths for the image browser,
	 * and sendCommentData fills it with the paths of the files uploaded.
	 */
	private ArrayList<String> imagepaths = new ArrayList<String>(); 
	/**
	 * Fills imagepaths with the picked pictures' paths, dropping what an upload left in it.
	 */
	public ArrayList<String> getPaths(){
		imagepaths.clear();
		for (int i = 0; i < BaseUtil.tempSelectBitmap.size(); i++) {
			imagepaths.add(BaseUtil.tempSelectBitmap.get(i).imagePath);
		}
		return imagepaths;
	}
	
	@Override
	public void onRefresh() {

	}
	
	@Override
	public void onLoadMore() {
		// pageNum goes up before the request; a failed later page lowers it again in
		// getPostDetail's onError.
		pageNum++;
		getPostDetail(pageNum);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	 /**
	  * A tap on grid cell n opens the image browser at index n over list, the full-size URLs,
	  * while the grid itself shows the thumbnails given to setImagesData.
	  */
	 public void handlerImg(final List<Image> ls,final List<String> list){
		 gridlayout.setMonItemClickListerner(new PostGridlayout.OnItemClickListerner() {
			
			@Override
			public void onItemClick(View v, int postion) {
				BaseUtil.imageBrowser(PostsDetailActivity.this, postion,list);
			} 
		});
	} 

	@Override
	public void initData() {
		try {
			// Only a post whose hub id is not "0", opened with from "mymsg", gets the message
			// title; every other case gets the details title.
			if ("0".equals(postInfo.getHub_id())){
				title_content.setText("详情");
			}else if("mymsg".equals(from)){
				title_content.setText("我的消息");
			}else{
				title_content.setText("详情");
			}
			
			if (!OtherUtils.isEmpty(postInfo.getUser_avatar())) {
				Glide.with(this).load(postInfo.getUser_avatar()).bitmapTransform(new GlideCircleTransfrom(this)).
				placeholder(R.drawable.gray_circle).error(R.drawable.gray_bg).into(iconIv);
			}
			if (!OtherUtils.isEmpty(postInfo.getUser_nickname())) {
				// The user with id "1" is drawn in red; onClick also opens no profile for that id.
				if ("1".equals(postInfo.getUser_id())) {
					nameTv.setTextColor(getResources().getColor(R.color.red));
				} else {
					nameTv.setTextColor(getResources().getColor(R.color.black_555555));
				}
				nameTv.setText(postInfo.getUser_nickname());
			}
			if (!OtherUtils.isEmpty(postInfo.getUser_honor())) {
				// The honor is either a URL loaded as is, or a key that BaseUtil.getHonorByStr
				// turns into a local image.
				if(BaseUtil.isHttp(postInfo.getUser_honor())){
					Glide.with(this).load(postInfo.getUser_honor()).asBitmap().placeholder(R.drawable.gray_bg).error(R.drawable.gray_bg).into(editorIv);
				}else{
					Glide.with(this).load(BaseUtil.getHonorByStr(this, postInfo.getUser_honor())).asBitmap().placeholder(R.drawable.gray_bg).error(R.drawable.gray_bg).into(editorIv);
				}
			}else{
				editorIv.setVisibility(View.GONE);
				}
			if (!OtherUtils.isEmpty(postInfo.getCreat_at())) {
				sendTimeTv.setText(BaseUtil.ChangeTime(postInfo.getCreat_at()));
			}
			if (!OtherUtils.isEmpty(postInfo.getEquipment())) {
				clientTv.setText(postInfo.getEquipment());
			}
			if (!OtherUtils.isEmpty(postInfo.getContent())) {
				// Lifts any line and width limit the layout sets, so the whole post text shows in
				// the detail view.
				postContentTv.setMaxLines(Integer.MAX_VALUE);  
				postContentTv.setMaxEms(Integer.MAX_VALUE); 
				// Text holding emoji goes through EmojiParser and then becomes a spannable with
				// expression images; any other text is read as HTML.
				if (ParseEmojiMsgUtil.isEmoji(postInfo.getContent())) {
					String unicode=EmojiParser.getInstance(this).parseEmoji(postInfo.getContent());
					SpannableString spannableString = ParseEmojiMsgUtil. getExpressionString(this, unicode);
					postContentTv.setText(spannableString);
				}else{
					postContentTv.setText(Html.fromHtml(postInfo.getContent()));
				}
			}else{
				postContentTv.setVisibility(View.GONE);
			}
			if(!OtherUtils.isEmpty(postInfo.getGame_title())){
				appNameTv.setText(postInfo.getGame_title());
				appDescribleTv.setText(postInfo.getGame_briefContent());
				Glide.with(this).load(postInfo.getGame_icon()).bitmapTransform(new GlideCircleCorner(this)).placeholder
				(R.drawable.def_app_item_icon).error(R.drawable.def_app_item_icon).into(appIcon);
			}
			else {
				applayout.setVisibility(View.GONE);
			}
			// A post already praised shows the selected icon and its praise view takes no clicks,
			// so praise can't be sent twice from this screen.
			if (postInfo.isClicked()) {
				Drawable left = getResources().getDrawable(R.drawable.praise_secleted);
				left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
				praiseTv.setCompoundDrawables(left, null, null, null);
				praiseTv.setClickable(false);
			} else {
				praiseTv.setClickable(true);
				Drawable left = getResources().getDrawable(R.drawable.praise_unsecleted);
				left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
				praiseTv.setCompoundDrawables(left, null, null, null);
			}
			// A post with a content_url is a video: the cover that getPostData stored in vedioUrl
			// is loaded into the player frame and the play button is shown.
			if(OtherUtils.isNotEmpty(postInfo.getContent_url())){
				activityDetailPlayer.setVisibility(View.VISIBLE);
				Glide.with(this).load(postInfo.getVedioUrl()).asBitmap().error(R.drawable.gray_bg).into(detail_player);
				activity_plays.setVisibility(View.VISIBLE);
			}else{
				activityDetailPlayer.setVisibility(View.GONE);
			}
			
			//设置模块的评分
			if(!OtherUtils.isEmpty(postInfo.getScore())){
				// The score arrives as text, e.g. "4.5" gives 4.5 stars; text that Float.valueOf
				// can't read throws and is caught by the outer catch.
				float rating = Float.valueOf(postInfo.getScore());
				scoreRt.setRating(rating);
			}else{
				scoreRt.setVisibility(View.GONE);
			} 
			//设置帖子里的图片
			if (!OtherUtils.isEmpty(postInfo.getImages())) {
							gridlayout.setImagesData(postInfo.getImages());
							handlerImg(postInfo.getImages(),postInfo.getImageUrls());
						}else {
							gridlayout.setVisibility(View.GONE);
						}
			
			// Without a hub name both the hub label and the bean text beside it are hidden.
			if(OtherUtils.isNotEmpty(postInfo.getHub_name())){
				fromWhere.setText(postInfo.getHub_name());
			}else {
				beanTv.setVisibility(View.GONE);
				fromWhere.setVisibility(View.GONE);
			}
			
			
		}	catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void sendData(EditText editText, String content) {
		// Keyboard and emoji panel are closed before any check, so they close even when the send
		// is refused.
		BaseUtil.hideSoftKeyboard(emojiLayout.getSendContentEt());
		emojiLayout.hideEmojiPanel();
		// A stored "bind" flag of "0" means the account has no QQ or WeChat bound; the bind dialog
		// is shown instead of sending. The first time it is built, later times dismissed and shown
		// again.
		if("0".equals(SharedPreferencesUtils.getStringDate("bind"))){
			if(needBindDialog){
				bindDiloag = DialogUtils.show(this, bindView, 85, Gravity.CENTER,false);
				needBindDialog = false;
			}else{
				if(OtherUtils.isNotEmpty(bindDiloag)){
					if(bindDiloag.isShowing()){
						bindDiloag.dismiss();
					}
					bindDiloag.show();
				}
			}
		}else{
		// Sends are throttled to one per 2500 ms. The stamp is refreshed on every attempt that
		// passes this check, even when isCommentValid rejects the text, so an empty try also restarts
		// the window.
		if(System.currentTimeMillis()-time > 2500){
		if (isCommentValid(content)) {
			// sendMode 1 sends a reply to an existing comment through commentImpl. sendMode 0 uploads a new
			// top-level reply with pictures. The header tap sets 0; tapping a reply or
			// updateEditTextBodyVisible sets 1.
			switch (sendMode) {
			case 1:
				if (commentImpl!=null) {
					// baseUtil is the config last passed to updateEditTextBodyVisible, carrying
					// the position of the reply answered and the user being answered.
					commentImpl.addPostDetailComment(commentAdapter.getList(), postInfo.getId(),content,baseUtil);
				}
				// Closes the keyboard after a comment reply; sendMode stays 1 here.
				updateEditTextBodyVisible(View.GONE, null);
				break;
			case 0:
				// The upload runs on a pool thread. The text is kept in the box because handler
				// case 3 reads it from there to build the local reply entry and then clears it.
				sendCommentData(content);
				emojiLayout.getSendContentEt().setText(content);
				break;
			default:
				break;
			}
		}
		time = System.currentTimeMillis();
		} 
	}
	}
	
	/**
	 * Toggles the picture strip on each tap of the plus button: true means the next tap shows it.
	 */
	private boolean showPhotoView = true;
	
	@Override
	public void emojiplusClick() {
			if(showPhotoView){
				showPhotoView = false;
				emojiLayout.getEmojiPhotolayout().setVisibility(View.VISIBLE);
				// Each time the strip opens, a new grid adapter is built over the current picks.
				initImg();
			}else{
				showPhotoView = true;
				emojiLayout.getEmojiPhotolayout().setVisibility(View.GONE);
			}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_layout_return://返回 按钮
			// The picks live in a static list shared across screens, so leaving clears them;
			// onBackPressed does the same.
			BaseUtil.tempSelectBitmap.clear();
			BaseUtil.hideSoftKeyboard(emojiLayout.getSendContentEt());
			finish();
			break;
		case R.id.base_share://发表详情里的分享
			// The share dialog is built on the first tap and reused after that.
			if (needShareDialog) {
				mDialog = DialogUtils.show(this, shareView, 0, Gravity.BOTTOM,false);
				needShareDialog = false;
			}else{
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				mDialog.show();
			}
			break;
		case R.id.binding_to_qq:
			// Starts an OAuth login with QQ; the result arrives in authListener, where it is bound
			// to the account.
			UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
			break;
		case R.id.binding_to_weixin:
			UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
			break;
		case R.id.binding_cancel_tv:
			// Only reachable after sendData has built bindDiloag, since the button sits inside
			// that dialog.
			bindDiloag.dismiss();
			break;
		case R.id.gyouxi_item_layout: //发帖评论
			// A tap on the post header switches back to a new top-level reply, which may carry
			// pictures, so the picture plus button is shown.
			sendMode = 0;
			emojiLayout.getSendContentEt().setHint(getResources().getString(R.string.write_discuss));
			emojiLayout.getEmojiPlus().setVisibility(View.VISIBLE);
			break;
		case R.id.gyouxi_item_userIcon:	//头像
			if (!OtherUtils.isEmpty(postInfo.getUser_id())) {
				// One's own avatar opens one's own profile, the avatar of user "1" opens nothing,
				// and any other user's avatar opens their trends page with their id.
				if (postInfo.getUser_id().equals(userId)) {
					IntentUtils.goTo(this, ActivityPersonal.class);
				} else if(!"1".equals(postInfo.getUser_id())) {
					Intent intent = new Intent(PostsDetailActivity.this,
							OtherPersonalTrendsActivity.class);
					intent.putExtra("userid", postInfo.getUser_id());
					startActivity(intent);
				}
			}
			break;
		case R.id.gyouxi_item_deleteIv: //删除帖子按钮
			if (OtherUtils.isNotEmpty(postInfo)) {
				// Deleting from the header uses the two-argument dialog, which calls
				// deletePostsInfo and waits for the server before finishing.
				deleteDialog = delePostsDialog(this,postInfo.getId());
			}
			break;
		case R.id.gyouxi_item_moreIv://更多 收藏、举报、删除
			if (OtherUtils.isNotEmpty(postInfo)) {
				// First asks the server whether the post is bookmarked, then builds the more popup
				// with the answer.
				judgeIsColleciton(postInfo.getHub_id(),postInfo.getId());
			}
			break;
		case R.id.activity_plays: {//视频
			// The extension is the text after the last dot: "mp4" plays in the movie screen with
			// sptype "0", anything else opens in the web view with sptype "1". A URL with no dot
			// yields the whole string, since lastIndexOf gives -1 and substring starts at 0.
			String extension = postInfo.getContent_url().substring(postInfo.getContent_url().lastIndexOf(".")+1);
			if("mp4".equals(extension)){
				Bundle bundle = new Bundle();
				bundle.putString("url", postInfo.getContent_url());
				bundle.putString("sptype", "0");
				IntentUtils.goTo(PostsDetailActivity.this,ShowMovileActivity.class,bundle);
			}else{
				Bundle bundle = new Bundle();
				bundle.putString("url", postInfo.getContent_url());
				bundle.putString("sptype", "1");
				IntentUtils.goTo(PostsDetailActivity.this,MyWebViewActivity.class,bundle);
			}
			break;
		}
		case R.id.gmygridlayout: //九宫格里的图片PostGridlayout
			// Opens the image browser at the first picture over the full-size URLs.
			BaseUtil.imageBrowser(PostsDetailActivity.this, 0, postInfo.getImageUrls());
			break;
		case R.id.gyouxi_item_applayout: {// 帖子里关联的app
			Bundle bundle = new Bundle();
			bundle.putString("appId", postInfo.getGameid());
			IntentUtils.goTo(this, AppContentPagerActivity.class, bundle);
			break;
		}
		case R.id.gyouxi_item_praiseTv:// 点赞~~~~~~!
			// Praise is shown at once, before the server answers: support "12" shows "13",
			// postInfo keeps "13", and the view stops taking clicks. praise() only logs a failed
			// answer.
			if (!postInfo.isClicked()) {
				Drawable left = getResources().getDrawable(R.drawable.praise_secleted);
				left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
				praiseTv.setCompoundDrawables(left, null, null, null);
				praiseTv.setText(String.valueOf(Integer.valueOf(postInfo.getSupport())+1));
				praise(); //点赞~~
				postInfo.setSupport(String.valueOf(Integer.valueOf(postInfo.getSupport())+1));
				postInfo.setClicked(true);
				praiseTv.setClickable(false);
			}
			break;
		//第三方分享
		case R.id.share_to_qq:
			share(mQQ);
			break;
		case R.id.share_to_weixin:
			share(mWEIXIN);
			break;
		case R.id.share_to_weixin_zone:
			share(mWEIXIN_ZONE);
			break;
		case R.id.share_to_qq_zone:
			share(mQQ_ZONE);
			break;
		case R.id.tv_back_share:
			// mDialog exists here because the cancel button sits inside the share dialog that
			// built it.
			mDialog.dismiss();
			break;
		default:
			break;
		}

	}
	/**
	 * Asks whether the hub and the post are bookmarked by the current user. On error code 0 both
	 * flags go to createPw; any other code or a network failure shows nothing.
	 */
	public void judgeIsColleciton(final String zoneid, final String postsid) {
		
	 	Map<String, Object> map = new HashMap<String, Object>();
		map.put("hub_id", zoneid);
		map.put("card_id", postsid);
		map.put("userid", userId);
		HttpUtil.Get(Constant.COLLECTION_FOCUS_URL, map,
				new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String arg0) {
						JSONObject jo = JSON.parseObject(arg0);
						// fastjson's getIntValue gives 0 when the key is missing, so a reply
						// without "error" counts as success.
						int code =jo.getIntValue("error");
						if (code ==0) {
							int hub = jo.getIntValue("concernHub");
							int post =jo.getIntValue("concernCard");
							createPw(PostsDetailActivity.this, hub, post,zoneid);
						}
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {

					}

					@Override
					public void onCancelled(CancelledException arg0) {

					}

					@Override
					public void onFinished() {

					}
				});
	}
	

	/**
	 * 删除帖子
	 * @param postsid
	 */
	private void deletePostsInfo(String postsid) {
		// Sends is_delete 1 with the user id and crc. Error 0 shows a toast and finishes the
		// screen; another code goes to handler case 0 for the failure toast; a network error shows
		// nothing.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("card_id", postsid);
		map.put("user_id", userId);
		map.put("is_delete", 1);
		map.put("crc", crc);
		HttpUtil.Get(Constant.DELETE_POSTS_COMMENT_URL, map,
				new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String arg0) {
						try {
							org.json.JSONObject parseObject = new org.json.JSONObject(arg0);
							int code= parseObject.getInt("error");
							if (code==0) {
								ToastUtil.showToast(PostsDetailActivity.this, "删除成功");
								finish();
							}else {
								handler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {

					}

					@Override
					public void onCancelled(CancelledException arg0) {

					}

					@Override
					public void onFinished() {

					}
				});
	}
	/**
	 * Shows the more popup centred and dims the window to alpha 0.5 while it is open; the dismiss
	 * listener puts alpha back to 1. isfocushub is passed in but only issave sets a label.
	 */
	public void createPw(final Context context, final int isfocushub,
			int issave, final String hubid) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.post_detail_item_more_pw_layout, null);
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = 0.5f;
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		((Activity) context).getWindow().setAttributes(lp);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		TextView reportTv = (TextView) view
				.findViewById(R.id.youxi_item_pw_jubaoTv);
		TextView delteTv = (TextView) view
				.findViewById(R.id.youxi_item_pw_delteTv);
		saveTv = (TextView) view
				.findViewById(R.id.youxi_item_pw_saveTv);
		// Delete shows only when the current uid equals the "master" extra from the intent.
		if (userId.equals(master)) {
			delteTv.setVisibility(View.VISIBLE);
		}else {
			delteTv.setVisibility(View.GONE);
		}
		
		// issave 0 means the post is not bookmarked, so the label offers to bookmark it; any other
		// value offers to remove the bookmark.
		if (issave==0) {
			saveTv.setText("收藏话题");
		}else {
			saveTv.setText("取消收藏话题");
		}
		reportTv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				reportPosts(postInfo.getId());
			}
		});
		saveTv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				collectionPost(userId,postInfo.getId());
			}
		});
		delteTv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				// Delete from the popup uses the one-argument dialog, which deletes through
				// commentImpl.
				deleteDialog = delePostsDialog(context);
			}
		});
		
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity) context).getWindow()
						.getAttributes();
				lp.alpha = 1f;
				((Activity) context).getWindow().setAttributes(lp);
			}
		});

	}
	/**
	 * Sets width and height in pixels; a view that has no layout params yet is left as it is.
	 */
	public static void setViewHeight(View view, int width, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = width;
			layoutParams.height = height;
			view.setLayoutParams(layoutParams);
		}
	}
	/**
	 * Compares the text after the last dot with "gif" or "GIF" only, so "a.Gif" counts as not a
	 * GIF. GIFs are uploaded as they are; other pictures are compressed first.
	 */
	private boolean isGif(String imgp) {

		String extension = imgp.substring(imgp.lastIndexOf(".") + 1);
		if ("gif".equals(extension) || "GIF".equals(extension))
			return true;
		else {
			return false;
		}

	}
	/**
	 * True until the bind dialog is built on the first blocked send.
	 */
	private boolean needBindDialog = true;
	/**
	 * 0 sends a new reply with pictures through sendCommentData; 1 sends a reply to a comment
	 * through commentImpl.
	 */
	private int sendMode = 0;
	/**
	 * Built on the thread that creates the activity, the main thread, so network callbacks and the
	 * upload thread send codes here to touch the views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showToast(PostsDetailActivity.this, "删除失败，请稍再试");
				break;
			// Adds a local entry with an empty id at the top, built from the current box text and
			// the stored nickname and avatar, then clears the box.
			case 1:
				try{
					commentAdapter.getList().add(0,
						new ReplyInfo("", userId,
							SharedPreferencesUtils.getStringDate("un"),
							SharedPreferencesUtils.getStringDate("ua"), BaseUtil.getDate(),
							DeviceUtils.getBrand()+" "+DeviceUtils.getDeviceModel(), emojiLayout.getSendContentEt().getText()
									.toString().trim(), "0", "", ""));
						commentAdapter.notifyDataSetChanged();
						emojiLayout.getSendContentEt().getText().clear();
					}catch(Exception e){
						e.printStackTrace();
					}
				break;
			case 2:
				Toast.makeText(PostsDetailActivity.this, "回复失败，请稍候再试！", Toast.LENGTH_SHORT)
						.show();
				break;
			// Sent after a successful upload with the new reply id in msg.obj.
			case 3:
				try {
					// The first reply takes away the empty view header added when the post had no
					// replies.
					listView.removeHeaderView(emptyView);
					ToastUtil.showToast(PostsDetailActivity.this, "回复成功");
					// The count goes up by one on screen and in postInfo, e.g. "4" becomes "5".
					disscussTv.setText(String.valueOf(Integer.valueOf(postInfo.getReplyCount())+1));
					postInfo.setReplyCount(String.valueOf(Integer.valueOf(postInfo.getReplyCount())+1));
					// The local entry uses the box text, the picked pictures from getReplyImgs and
					// a copy of imagepaths, so clearing the picks below does not empty its picture
					// list.
					commentAdapter.getList().add(
							0,
							new ReplyInfo(msg.obj.toString(), userId,
									SharedPreferencesUtils.getStringDate("un"),
									"", SharedPreferencesUtils.getStringDate("ua"), BaseUtil.getDate(),
									DeviceUtils.getBrand()+" "+DeviceUtils.getDeviceModel(), emojiLayout.getSendContentEt().getText()
									.toString().trim(),
									"0","", "",getReplyImgs(),new ArrayList<String>(imagepaths),"0"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				commentAdapter.notifyDataSetChanged();
				emojiLayout.getSendContentEt().getText().clear();
				listView.setSelection(0);
				// Clears the shared picks and hides the strip so the next reply starts with no
				// pictures.
				BaseUtil.tempSelectBitmap.clear();
				emojiLayout.getEmojiPhotolayout().setVisibility(View.GONE);
				
				break;
			case 4:
				// Sent by loading() to redraw the picture grid on the main thread.
				mygridAdapter.notifyDataSetChanged();
				break;
			case 5:
				// Sent by deleteComment. The count drops by one but not below 0, e.g. "1" becomes
				// "0", and reaching 0 puts the empty view back as an unclickable header.
				if (Integer.valueOf(postInfo.getReplyCount())==0) {
					disscussTv.setText("0");
					postInfo.setReplyCount("0");
				}else{
					disscussTv.setText(String.valueOf(
							Integer.valueOf(postInfo.getReplyCount()) - 1));
					postInfo.setReplyCount(String.valueOf(
							Integer.valueOf(postInfo.getReplyCount()) - 1));
					if (Integer.valueOf(postInfo.getReplyCount())==0) {
						listView.addHeaderView(emptyView, null, false);
					}
				}
				break;
			case 6:
				// Codes 6 and 7 stand for upload error codes 3 and 4 in sendCommentData, each
				// shown with its own string resource.
				ToastUtil.showToast(PostsDetailActivity.this, getResources().getString(R.string.lock_user_msg));
				break;
				
			case 7:
				ToastUtil.showToast(PostsDetailActivity.this, getResources().getString(R.string.activity_msg));
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * On API 19 and up this hides the status bar; below it hides the navigation bar. onCreate
	 * posts it once and again each time the system bars come back.
	 */
	Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            int mUIFlag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mUIFlag = View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                mUIFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            getWindow().getDecorView().setSystemUiVisibility(mUIFlag);
        }
    };

	/**
	 * Result of the bind login started from the bind dialog. Error and complete both close the
	 * dialog; cancel leaves it open.
	 */
	private UMAuthListener authListener = new UMAuthListener() {
		
		@Override
		public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
			bindDiloag.dismiss();
		}
		
		@Override
		public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
			bindDiloag.dismiss();
			String openid = null;
			String type = null;
			// QQ gives its id under "uid" with type "2", WeChat under "unionid" with type "1"; any
			// other platform passes null for both to bindAccount.
			if(SHARE_MEDIA.QQ.equals(share_media)){
				openid = map.get("uid");
				type="2";//qq的code是2
			} else if(SHARE_MEDIA.WEIXIN.equals(share_media)) {
				openid = map.get("unionid");
				type="1";//微信的code是1
			}
			BaseUtil.bindAccount(PostsDetailActivity.this, "comment", openid, type);
		}
		

		@Override
		public void onCancel(SHARE_MEDIA arg0, int arg1) {

		}
	};
	
	
	/**
	 * The share image is the single picture when there is exactly one, the author avatar when
	 * there are several, else the video cover, else the avatar. Title and text are the post
	 * content and the link is murl; any exception is printed and nothing is shared.
	 */
	private void share(SHARE_MEDIA s) {
		try{
		if (!OtherUtils.isEmpty(postInfo.getImageUrls())) {
			if(postInfo.getImageUrls().size()==1){
				imageurl = postInfo.getImageUrls().get(0);
			}else{
				imageurl = postInfo.getUser_avatar();
			}
		}else if(!OtherUtils.isEmpty(postInfo.getVedioUrl())) {
			imageurl = postInfo.getVedioUrl();
		}else {
			imageurl = postInfo.getUser_avatar();
		}
		ShareAction action = new ShareAction(this);
		action.setPlatform(s);
		action.withTitle(postInfo.getContent());
		action.withText(postInfo.getContent());
		action.withTargetUrl(postInfo.getMurl());
		action.withMedia(new UMImage(this, imageurl));
		action.setCallback(mUmShareListener);
		action.share();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	
	/**
	 * A finished share reports to the server through shareInfo and closes the share dialog; error
	 * and cancel leave the dialog open.
	 */
	private UMShareListener mUmShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			
			shareInfo();
			mDialog.dismiss();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}

	};

	/**
	 * Only the empty string is refused, with a toast; text of spaces passes.
	 */
	private boolean isCommentValid(String content) {
		boolean flag = false;
		if(!"".equals(content)){
			flag = true;
		}else{
			Toast.makeText(this, "输入不能为空且不包含特殊字符", Toast.LENGTH_SHORT).show();
		}
		return flag;
	
		
	}

	/**
	 * Every successful page parses the post again and refills the header, so praise and reply
	 * counts follow the server on each load-more.
	 */
	private void getPostDetail(final int page) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", postId);
		map.put("crc", crc);
		map.put("page", page);
		HttpUtil.Get(Constant.POSTS_DETAIL_URL, map,new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						try {
							org.json.JSONObject jsonObject = new org.json.JSONObject(result);
							// A nonzero error code hides the footer when replies were already
							// loaded and shows the error layout in mode 2.
							if(jsonObject.getInt("error")==0){
								dataErrorLayout.hideLoadLayout();
								String data = jsonObject.getString("data");
								String reply = jsonObject.getString("reply");
								getPostData(data);
								datalist = getreplydata(reply);
								// A first page with no replies puts the empty view above the list as
								// an unclickable header; an empty later page only means no more.
								if(page==1 && !OtherUtils.isListNotEmpty(datalist)){
									listView.addHeaderView(emptyView,null,false);
								}
								if(page==1){
									// Page 1 builds a new adapter with the post id and master, so
									// clickRefresh after an error at page 1 rebuilds the list from
									// scratch.
									commentAdapter = new PostsCommetAdapter(PostsDetailActivity.this,postInfo.getId(),master);
									commentAdapter.setList(datalist);
									commentAdapter.setListView(listView);
									commentAdapter.setCommentImpl(commentImpl);
									listView.setAdapter(commentAdapter);
								}else{
									commentAdapter.loadMoreItem(datalist);
								}
								// With fewer than 10 rows in this page, the load-more footer is
								// hidden.
								if(datalist.size()<10){
									listView.getFrooterLayout().hide();
								}else{
									listView.getFrooterLayout().show();
								}
								initData();
								if (!OtherUtils.isEmpty(postInfo.getSupport())) {
									praiseTv.setText(postInfo.getSupport());
								}else {
									praiseTv.setText("0");
								}
								if (!OtherUtils.isEmpty(postInfo.getReplyCount())) {
									disscussTv.setText(postInfo.getReplyCount());
								}else {
									disscussTv.setText("0");
								}
							}else{
								if(OtherUtils.isListNotEmpty(datalist)){
									listView.getFrooterLayout().hide();
								}
								dataErrorLayout.showNetErrorLayout(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// A failed first page shows the error layout; a failed later page is asked
					// for again by the next load-more.
					@Override
					public void onError(Throwable arg0, boolean arg1) {
						if (page == 1) {
							dataErrorLayout.showNetErrorLayout();
						} else {
							pageNum--;
						}
					}

					@Override
					public void onCancelled(CancelledException arg0) {

					}

					@Override
					public void onFinished() {

					}
				});
	}
	
	/**
	 * Turns the reply array into ReplyInfo objects, leaving empty fields unset. getString throws
	 * on a missing key, and the catch outside the loop then returns the replies parsed so far,
	 * e.g. 2 of 5 if the third lacks a key.
	 */
	private List<ReplyInfo> getreplydata(String jsonStr) {
		List<ReplyInfo> datalist = new ArrayList<ReplyInfo>();
		try {
			if (OtherUtils.isNotEmpty(jsonStr)) {
				JSONArray array = new JSONArray(jsonStr);
				for (int i = 0; i < array.length(); i++) {
					org.json.JSONObject jo = (org.json.JSONObject) array.get(i);
					ReplyInfo replyUser = new ReplyInfo();
					if (!"".equals(jo.getString("id"))) {
						replyUser.setReplyid(jo.getString("id"));
					}
					if (!"".equals(jo.getString("content"))) {
						replyUser.setReplyContent(jo.getString("content"));
					}
					if (!"".equals(jo.getString("creat_at"))) {
						replyUser.setReplyTime(jo.getString("creat_at"));
					}
					if (!"".equals(jo.getString("nickname"))) {
						replyUser.setReplyUserName(jo.getString("nickname"));
					}
					if (!"".equals(jo.getString("user_id"))) {
						replyUser.setReplyUserid(jo.getString("user_id"));
					}
					if (!"".equals(jo.getString("avatar"))) {
						replyUser.setReplyUserIcon(jo.getString("avatar"));
					}
					if (!"".equals(jo.getString("support"))) {
						replyUser.setReplyPraisenum(jo.getString("support"));
					}
					if (!"".equals(jo.getString("equipment"))) {
						replyUser.setReplyClient(jo.getString("equipment"));
					}
					if (!"".equals(jo.getString("floor"))) {
						replyUser.setFloor(jo.getString("floor"));
					}
					if (!"".equals(jo.getString("card_id"))) {
						replyUser.setPostsId(jo.getString("card_id"));
					}
					// pic_url is a comma list of full URLs. Each thumbnail replaces everything
					// from the last dot with "200x200.jpg", e.g. "a/x.png" becomes
					// "a/x200x200.jpg"; full URLs go to imageurls and thumbnails to images.
					if (OtherUtils.isNotEmpty(jo.getString("pic_url"))) {
						String[] tempstr = jo.getString("pic_url").split(",");
						if(tempstr.length>0){
							commentImgs = Arrays.asList(tempstr);
							List<String> nets = new ArrayList<String>();
							for (int j = 0; j < commentImgs.size(); j++) {
								String temp = commentImgs.get(j);
								String stem = temp.substring(0,temp.lastIndexOf("."));
								nets.add(stem+"200x200.jpg");
							}
							replyUser.setImageurls(commentImgs);
							
							List<Image> images = new ArrayList<Image>();
							for (int j = 0; j < nets.size(); j++) {
								images.add(new Image(nets.get(j)));
							}
							replyUser.setImages(images);
						}
					}
					if (OtherUtils.isNotEmpty(jo.getString("honor"))) {
						replyUser.setReplyUserHonor(jo.getString("honor"));
					}
					if (OtherUtils.isNotEmpty(jo.getString("comment_reply_count"))) {
						replyUser.setReplyCount(jo.getString("comment_reply_count"));
					}
					// comment_list holds the nested comments of this reply, parsed by getComment.
					replyUser.setCommentBeans(getComment(jo.getString("comment_list")));
					datalist.add(replyUser);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datalist;
	}
	
	/**
	 * Builds a fresh PostInfo from the data object. A content_url makes pic the video cover;
	 * otherwise pic is a comma list of pictures, except in hub "5" where pic is kept as a video
	 * cover URL.
	 */
	private void getPostData(String jsonStr) {
		try {
			org.json.JSONObject jo = new org.json.JSONObject(jsonStr);
			postInfo = new PostInfo();
			if (OtherUtils.isNotEmpty(jo.getString("id"))) {
				postInfo.setId(jo.getString("id"));
			}
			// "from" may be JSON null, so isNull is checked before reading it.
			if (!jo.isNull("from")) {
				if (OtherUtils.isNotEmpty(jo.getString("from"))) {
					postInfo.setFrom(jo.getString("from"));
					}
			}
			if (OtherUtils.isNotEmpty(jo.getString("hub_id"))) {
				postInfo.setHub_id(jo.getString("hub_id"));
			}
			if (OtherUtils.isNotEmpty(jo.getString("support"))) {
				postInfo.setSupport(jo.getString("support"));
			}
			if (OtherUtils.isNotEmpty(jo.getString("content"))) {
				postInfo.setContent(jo.getString("content"));
			}
			if (OtherUtils.isNotEmpty(jo.getString("creat_at"))) {
				postInfo.setCreat_at(jo.getString("creat_at"));
			}
			if (OtherUtils.isNotEmpty(jo.getString("user_id"))) {
				postInfo.setUser_id(jo.getString("user_id"));
			}
			if (OtherUtils.isNotEmpty(jo.getString("user_avatar"))) {
				postInfo.setUser_avatar(jo.getString("user_avatar"));
			}
			if (OtherUtils.isNotEmpty(jo.getString("user_nickname"))) {
				postInfo.setUser_nickname(jo.getString("user_nickname"));
			}
			if (OtherUtils.isNotEmpty(jo.getString("user_honor"))) {
				postInfo.setUser_honor(jo.getString("user_honor"));
			}
			if (OtherUtils.isNotEmpty(jo.getString("gameid"))) {
				postInfo.setGameid(jo.getString("gameid"));
			}
			if (OtherUtils.isNotEmpty(jo.getString("game_icon"))) {
				postInfo.setGame_icon(jo.getString("game_icon"));
			}
			if (OtherUtils.isNotEmpty(jo.getString("game_title"))) {
				postInfo.setGame_title(jo.getString("game_title"));
			}
			if (OtherUtils.isNotEmpty(jo.getString("game_briefContent"))) {
				postInfo.setGame_briefContent(jo.getString("game_briefContent"));
			}
			if (OtherUtils.isNotEmpty(jo.getString("content_url"))) {
				postInfo.setContent_url(jo.getString("content_url"));
				String imgs = jo.getString("pic");
				postInfo.setVedioUrl(imgs);
			}else if (!OtherUtils.isEmpty(jo.getString("pic"))) {
				// With from "0", or with no from at all, pictures get 200x200 thumbnail URLs as in
				// getreplydata; any other from uses the full URLs as thumbnails too.
				if (OtherUtils.isNotEmpty(postInfo.getFrom())) {
					List<Image> images = new ArrayList<Image>();
					if ("0".equals(postInfo.getFrom())) {
						String imgs = jo.getString("pic");
						String tempstr[] = imgs.split(",");
						if (tempstr.length>0&&!"5".equals(jo.getString("hub_id"))) {
							List<String> paths = Arrays.asList(tempstr);
							List<String> nets = new ArrayList<String>();
							for (int j = 0; j < paths.size(); j++) {
								String temp = paths.get(j);
								String stem = temp.substring(0,temp.lastIndexOf("."));
								nets.add(stem+"200x200.jpg");
							}
							postInfo.setImageUrls(paths);
							for (int j = 0; j < nets.size(); j++) {
								images.add(new Image(nets.get(j)));
							}
							postInfo.setImages(images);
						}  else if("5".equals(jo.getString("hub_id"))){
							postInfo.setVedioUrl(imgs);
						}
					}else {
						String pic = jo.getString("pic");
						String tempstr[] = pic.split(",");
						if(tempstr.length>0&&!"5".equals(jo.getString("hub_id"))){
							List<String> strs = Arrays.asList(tempstr);
							postInfo.setImageUrls(strs);
							for (int j = 0; j < strs.size(); j++) {
								images.add(new Image(strs.get(j)));
							}
						}
						postInfo.setImages(images);
					}
				}  else{
					List<Image> images = new ArrayList<Image>();
					String imgs = jo.getString("pic");
					String tempstr[] = imgs.split(",");
					if (tempstr.length>0&&!"5".equals(jo.getString("hub_id"))) {
						List<String> paths = Arrays.asList(tempstr);
						List<String> nets = new ArrayList<String>();
						for (int j = 0; j < paths.size(); j++) {
							String temp = paths.get(j);
							String stem = temp.substring(0,temp.lastIndexOf("."));
							nets.add(stem+"200x200.jpg");
						}
						postInfo.setImageUrls(paths);
						for (int j = 0; j < nets.size(); j++) {
							images.add(new Image(nets.get(j)));
						}
						postInfo.setImages(images);
					}else if("5".equals(jo.getString("hub_id"))){
						postInfo.setVedioUrl(imgs);
					}
					
				} 
			} 
			// Video size fields may be JSON null and are then left unset.
			if (!jo.isNull("video_height")) {
				if (OtherUtils.isNotEmpty(jo.getString("video_height"))) {
					postInfo.setVideo_height(jo.getString("video_height"));
				}
			}
			if (!jo.isNull("video_weight")) {
				if (OtherUtils.isNotEmpty(jo.getString("video_weight"))) {
					postInfo.setVideo_weight(jo.getString("video_weight"));
				}
			} 
			if (OtherUtils.isNotEmpty(jo.getString("score"))) {
				postInfo.setScore(jo.getString("score"));
			}
			if (OtherUtils.isNotEmpty(jo.getString("replyCount"))) {
				postInfo.setReplyCount(jo.getString("replyCount"));
			}
			// murl and equipment are stored even when empty; a missing key throws and the catch
			// leaves any later fields unset.
			postInfo.setMurl(jo.getString("murl"));
			postInfo.setEquipment(jo.getString("equipment"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Parses nested comments. The sender and the user answered are attached only when they have a
	 * name, so an id without a name is dropped; a missing key ends parsing with the beans read so
	 * far.
	 */
	private List<CommentBean> getComment(String jsonstr) {
		List<CommentBean> commentBeans = new ArrayList<CommentBean>();
		try {
			if (OtherUtils.isNotEmpty(jsonstr)) {
				JSONArray array = new JSONArray(jsonstr);
				for (int i = 0; i < array.length(); i++) {
					org.json.JSONObject jo = (org.json.JSONObject) array.get(i);
					CommentBean bean = new CommentBean();
					UserInfo fromUser = new UserInfo();
					UserInfo toUser = new UserInfo();
					if (OtherUtils.isNotEmpty(jo.getString("user_id"))) {
						fromUser.setUserid(jo.getString("user_id"));
					}
					if (OtherUtils.isNotEmpty(jo.getString("user_name"))) {
						fromUser.setNickname(jo.getString("user_name"));
						bean.setReplyUser(fromUser);
					}
					if (OtherUtils.isNotEmpty(jo.getString("content"))) {
						bean.setCommentContent(jo.getString("content"));
					}
					if (OtherUtils.isNotEmpty(jo.getString("com_user_id"))) {
						toUser.setUserid(jo.getString("com_user_id"));
					}
					if (OtherUtils.isNotEmpty(jo.getString("com_user_name"))) {
						toUser.setNickname(jo.getString("com_user_name"));
						bean.setReplyToUser(toUser);
					}
					if (OtherUtils.isNotEmpty(jo.getString("id"))) {
						bean.setCommentId(jo.getString("id"));
					}
					commentBeans.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentBeans;
	}
	Dialog uploadDialog = null;		
	/**
	 * Shows the upload dialog, then on a pool thread clears the temp folder, prepares each picked
	 * picture, posts the fields and files through UploadUtil.post, and reports by handler code: 3
	 * on success with the new reply id, 6 for error 3, 7 for error 4, and 2 for any other code or
	 * exception.
	 */
	private void sendCommentData(final String content) {
		uploadDialog = DialogUtils.uploadDialog(this);
		// Cleared here so it ends up holding only the paths of this upload's files, which handler
		// case 3 copies into the local entry.
		imagepaths.clear();
		VqsApp.getLoadThreadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						// Empties the temp folder on external storage before new files are made.
						if(OtherUtils.isNotEmpty(Environment
								.getExternalStorageDirectory() + "/temp")){
							FileUtils.deleteAllFile(Environment
									.getExternalStorageDirectory() + "/temp");
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("userid", userId);
						map.put("card_user_id", postInfo.getUser_id());
						map.put("content",content);
						// The post id is sent under "commentid"; the server answers with the new
						// reply's id under the same key.
						map.put("commentid", postInfo.getId());
						map.put("version", Constant.VERSION_CODE);
						map.put("qudao", Constant.VQS_QUDAO);
						map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
						Map<String, File> files = new HashMap<String, File>();
						for (int i = 0; i < BaseUtil.tempSelectBitmap.size(); i++) {
							picPath = BaseUtil.tempSelectBitmap.get(i).imagePath;
							String pathtemp = BaseUtil.tempSelectBitmap.get(i).imagePath;
							String name = pathtemp.substring(pathtemp.lastIndexOf("/")+1);
							if (isGif(picPath)) {
								file = new File(picPath);
							}else {
								file = CompressUtil.saveMyBitmap(name,CompressUtil.ratioCompress(pathtemp));
							}
							// imagepaths is shared with getPaths(). Handler case 3 gives the local
							// reply entry a copy of it as that reply's picture list.
							imagepaths.add(file.getAbsolutePath());
							// Files are keyed by file name, so two picks with the same name send
							// only the last one.
							files.put(file.getName(),file);
						}
						try {
							String res = UploadUtil.post(Constant.BASE_URL1+Constant.COMMENT_DATA_URL, map, files);
							org.json.JSONObject jo = new org.json.JSONObject(res);
							int code = jo.getInt("error");
							if (code==0) {
								String replyid = jo.getString("commentid");
								Message message = handler.obtainMessage(3, replyid);
								message.sendToTarget();
								// The dialog is dismissed from the pool thread in every branch,
								// after or before the handler message is sent.
								uploadDialog.dismiss();
							}else if(3==code){
								uploadDialog.dismiss();
								handler.sendEmptyMessage(6);
							}else if (4==code) {
								uploadDialog.dismiss();
								handler.sendEmptyMessage(7);
							}else {
								uploadDialog.dismiss();
								handler.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							e.printStackTrace();
							uploadDialog.dismiss();
							handler.sendEmptyMessage(2);
						}

					}
				});

	}
	
	/**
	 * 点赞功能
	 */
	private void praise() {
		// Sends only the post id; the screen has already been updated by onClick, and a nonzero
		// error code is only logged.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("card_id", postInfo.getId());
		HttpUtil.Get(Constant.GAME_PRAISE_URL, map,
				new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String arg0) {
						try {
							org.json.JSONObject jo = new org.json.JSONObject(arg0);
							int code = jo.getInt("error");
							if (code!=0) {
								Log.e("zan", "error");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {

					}

					@Override
					public void onCancelled(CancelledException arg0) {

					}

					@Override
					public void onFinished() {

					}
				});
	}

	/**
	 * 分享提示
	 */
	private void shareInfo() {
		// Reports a finished share. On error "0" the toast shows the coin reward when amount is
		// present and not "0", e.g. "5" gives a "+5" message; otherwise a plain success toast.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("catid", postInfo.getHub_id());
		map.put("id", postInfo.getId());
		map.put("userid", userId);
		HttpUtil.Get(Constant.SHARE_INFO_URL, map,new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String arg0) {
						try {
							org.json.JSONObject jo = new org.json.JSONObject(arg0);
							if("0".equals(jo.getString("error"))){
								String amout = jo.getString("amount");
								if(OtherUtils.isNotEmpty(amout)&&!"0".equals(amout)){
									ToastUtil.showToast(PostsDetailActivity.this, "分享成功，金币+"+amout);
								}else{
									ToastUtil.showToast(PostsDetailActivity.this, "分享成功");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {

					}

					@Override
					public void onCancelled(CancelledException arg0) {

					}

					@Override
					public void onFinished() {

					}
				});
	}

	@Override
	protected void onRestart() {
		if (mygridAdapter!=null) {
			mygridAdapter.update();
		}
		super.onRestart();
	}
	

	/**
	 * Runs on a new thread and sends code 4 in both branches, so the grid is always redrawn on the
	 * main thread; loadedCount goes up by one per call until it equals the pick count.
	 */
	public void loading() {
		new Thread(new Runnable() {
			public void run() {
				if (loadedCount == BaseUtil.tempSelectBitmap.size()) {
					handler.sendEmptyMessage(4);
				} else {
					loadedCount += 1;
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}
	
	/**
	 * A new adapter is set on the emoji layout's grid each time the picture strip opens.
	 */
	private void initImg(){
		mygridAdapter = new MygridAdapter();
		mygridAdapter.update();
		emojiLayout.getGridView().setAdapter(mygridAdapter);
		emojiLayout.getGridView().setOnItemClickListener(emojiItemClickListener);
	}
	
	private OnItemClickListener emojiItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cell after the last pick is the add cell and opens AlbumActivity for result; any
			// other cell opens the browser at that index over the picks' local paths, and
			// imagepaths is cleared afterwards.
			if (position == BaseUtil.tempSelectBitmap.size()) {
				startActivityForResult(new Intent(PostsDetailActivity.this, AlbumActivity.class), 0);
			} else {
				BaseUtil.imageBrowser(PostsDetailActivity.this, position,getPaths());
				imagepaths.clear();
			}
		}
	};
	
	private OnItemClickListener replyClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ReplyInfo replyUser = (ReplyInfo) parent.getItemAtPosition(position);
			// The post header row is selectable but has no item, so a tap on it answers no reply.
			if (replyUser != null && !replyUser.getReplyUserid().equals(userId)) {
				emojiLayout.getSendContentEt().setHint("回复:" + replyUser.getReplyUserName());
				sendMode = 1;
				emojiLayout.getEmojiPlus().setVisibility(View.GONE);
				emojiLayout.getEmojiPhotolayout().setVisibility(View.GONE);
				if (commentImpl != null) {
					BaseUtil config = new BaseUtil();
					// The list position is shifted by 2 to get the reply index: position 2 maps to
					// reply 0, position 5 to reply 3.
					config.zonePosition = position - 2;
					config.commentType = BaseUtil.Type.PUBLIC;
					UserInfo entity = new UserInfo();
					entity.setNickname(replyUser.getReplyUserName());
					entity.setUserid(replyUser.getReplyUserid());
					config.replyUser = entity;
					commentImpl.showEditText(config);
				}
			}
		}
	};
	private MygridAdapter mygridAdapter;

	/**
	 * Grid of picked pictures from BaseUtil.tempSelectBitmap plus one add cell while fewer than
	 * four are picked.
	 */
	public class MygridAdapter extends BaseAdapter {
		
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}
		private int selectionPosition = -1;
		public int getSelectionPosition() {
			return selectionPosition;
		}

		public void setSelectionPosition(int selectionPosition) {
			this.selectionPosition = selectionPosition;
		}


		public void update() {
			loading();		
		}
		
		
		@Override
		public int getCount() {
			// With 4 picks there are 4 cells and no add cell; with n fewer, n + 1 cells, e.g. 2
			// picks give 3.
			if (BaseUtil.tempSelectBitmap.size() == 4) {
				return 4;
			}
			return	BaseUtil.tempSelectBitmap.size()+1;
		}

		@Override
		public Object getItem(int arg0) {
			
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.emoji_grid_item, arg2,false);
				holder.imageView = convertView.findViewById(R.id.emoji_img_itemContentIv);
				holder.deleteIv = convertView.findViewById(R.id.emoji_img_itemDeleteIv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The cell at index size is the add cell, with the plus image and no delete button.
			if (position == BaseUtil.tempSelectBitmap.size()) {
				holder.imageView.setImageResource(R.drawable.emoji_plus);
				holder.deleteIv.setVisibility(View.GONE);
				if (position==4) {
					holder.imageView.setVisibility(View.GONE);
				}
			} else {
				holder.deleteIv.setVisibility(View.VISIBLE);
				holder.imageView.setImageBitmap(BaseUtil.tempSelectBitmap.get(position).getBitmap());
			}

			// Delete removes the pick at this cell's position from the shared list and redraws the
			// grid.
			holder.deleteIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					BaseUtil.tempSelectBitmap.remove(position);
					MygridAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}
	class ViewHolder{
		ImageView imageView;
		ImageView deleteIv;
	}

	@Override
	public void onBackPressed() {
		BaseUtil.tempSelectBitmap.clear();
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Wraps the local paths of the picks as Image objects for the local reply entry in handler
	 * case 3.
	 */
	private List<Image> getReplyImgs() {
		replyImages = new ArrayList<Image>();
		for(int i = 0;i<BaseUtil.tempSelectBitmap.size();i++){
			replyImages.add(new Image(BaseUtil.tempSelectBitmap.get(i).getImagePath()));
		}
		return replyImages;
	}

	@Override
	public void addComment(int circlePosition, CommentBean addItem) {
		if(addItem != null){
			commentAdapter.getList().get(circlePosition).getCommentBeans().add(addItem);
			commentAdapter.notifyDataSetChanged();
		}
		emojiLayout.getSendContentEt().setText("");
		emojiLayout.getSendContentEt().setHint(getResources().getString(R.string.write_discuss));
	}

	@Override
	public void deleteComment(int circlePosition, String commentId) {
		handler.sendEmptyMessage(5);
		List<ReplyInfo> list = commentAdapter.getList();
		for(int i = 0; i < list.size(); i++){
			if(commentId.equals(list.get(i).getReplyid())){
				list.remove(i);
				commentAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void deletePosts(String postsId) {
		
	}

	private BaseUtil baseUtil;
	/**
	 * Always sets sendMode to 1, so the next send goes out as a reply to a comment.
	 */
	@Override
	public void updateEditTextBodyVisible(int visibility, BaseUtil mbaseUtil) {
		baseUtil = mbaseUtil;
		sendMode = 1;
		measureCircleItemHighAndCommentItemOffset(mbaseUtil);
		if(View.VISIBLE == visibility){
			emojiLayout.getSendContentEt().requestFocus();
			if(OtherUtils.isNotEmpty(baseUtil.replyUser)){
				if(emojiLayout.getEmojiPlus().getVisibility() == View.VISIBLE){
					emojiLayout.getEmojiPlus().setVisibility(View.GONE);
				}
				emojiLayout.getSendContentEt().setHint("回复："+ baseUtil.replyUser.getNickname());
			}else{
				emojiLayout.getSendContentEt().setHint(getResources().getString(R.string.write_discuss));
			}
			BaseUtil.showSoftKeyboard(emojiLayout.getSendContentEt());
		}else if(View.GONE == visibility){
			BaseUtil.hideSoftKeyboard(emojiLayout.getSendContentEt());
		}
	}
	
	/**
	 * 测量偏移量
	 */
	private void measureCircleItemHighAndCommentItemOffset(BaseUtil commentConfig) {
		if (commentConfig == null)
			return;
		
		int headViewCount = listView.getHeaderViewsCount();
		int firstPosition = listView.getFirstVisiblePosition(); 	
		View selectCircleItem = listView.getChildAt(commentConfig.zonePosition + headViewCount - firstPosition);
		
		if (selectCircleItem != null) {
			mSelectCircleItemH = selectCircleItem.getHeight();			
			if (headViewCount > 0 && firstPosition < headViewCount){
				if (commentConfig.zonePosition == 0) {
					for (int i = firstPosition; i < headViewCount; i++) {
						mSelectCircleItemH += listView.getChildAt(i).getHeight();
					}
				}
			}
		}		
		// For a nested comment, walks up from the comment's view to its reply row, adding at each
		// level the parent height minus the child's bottom.
		if (commentConfig.commentType == BaseUtil.Type.REPLY && selectCircleItem != null) {
			CommentListLayout commentLv = selectCircleItem.findViewById(R.id.posts_item_commentListview);
			if (commentLv != null) {
				View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
				if (selectCommentItem != null) {
					mSelectCommentItemOffset = 0;
					View parentView = selectCommentItem;
					do {
						int subItemBottom = parentView.getBottom();
						parentView = (View) parentView.getParent();
						if (parentView != null) {
							mSelectCommentItemOffset += (parentView.getHeight() - subItemBottom);
						}
					} while (parentView != null && parentView != selectCircleItem);
				}
			}
		}
	}
	/**
	 * The dialog is shown before its content is added and can't be closed with back, so only its
	 * two buttons close it.
	 */
	private Dialog delePostsDialog(final Context context,
			final String postsid) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.delete_zone_posts, null);
		TextView cancle = (TextView) view
				.findViewById(R.id.delete_posts_cancelTv);
		TextView sure = view.findViewById(R.id.delete_posts_sureTv);
		final Dialog dialog = new Dialog(context, R.style.recommend_isntall_style);
		dialog.setCancelable(false);
		dialog.show();
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		sure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Sends the delete and closes the dialog at once; deletePostsInfo finishes the
				// screen only when the server answers with error 0.
				deletePostsInfo(postsid);
				dialog.dismiss();
			}
		});

		return dialog;
	}
	/**
	 * Confirming deletes through commentImpl and finishes right away, without waiting for a result.
	 */
	private Dialog delePostsDialog(final Context context){
		View view = LayoutInflater.from(context).inflate(
				R.layout.delete_zone_posts, null);
		TextView cancle = (TextView) view
				.findViewById(R.id.delete_posts_cancelTv);
		TextView sure = view.findViewById(R.id.delete_posts_sureTv);
		final Dialog dialog = new Dialog(context, R.style.recommend_isntall_style);
		dialog.setCancelable(false);
		dialog.show();
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		sure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (commentImpl!=null) {
					commentImpl.deletePosts(postInfo.getId());
				}
				finish();
			}
		});

		return dialog;
	
	}
	@Override
	public void clickRefresh() {
		getPostDetail(pageNum);
	}
	
	/**
	 * Reports the post with the crc. The server's msg is shown as a toast either way; the popup
	 * closes only on error 0, and network errors show nothing.
	 */
	private void reportPosts(String postid){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("card_id", postid);
		map.put("crc",crc);
		HttpUtil.Get(Constant.REPORT_POST_COMMENT_URL, map,
				new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String arg0) {
				JSONObject jo = JSON.parseObject(arg0);
				int code = jo.getIntValue("error");
				if(code==0){
					ToastUtil.showToast(PostsDetailActivity.this, jo.getString("msg"));
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
							}
				}else{
					ToastUtil.showToast(PostsDetailActivity.this, jo.getString("msg"));
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onFinished() {

			}
		});
		}
	/**
	 * Toggles the bookmark on the server for this user and post; the server's msg is shown either
	 * way and the popup closes only on error 0.
	 */
	private void collectionPost(String userid,String postid){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid",userid);
		map.put("card_id", postid);
		HttpUtil.Get(Constant.POSTS_COLLECTION_URL, map,
				new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				JSONObject jo = JSON.parseObject(result);
				int code = jo.getIntValue("error");
				if (code==0) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
							}
					ToastUtil.showToast(PostsDetailActivity.this, jo.getString("msg"));
				}else {
					ToastUtil.showToast(PostsDetailActivity.this, jo.getString("msg"));
				}
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onFinished() {

			}
		});
		
	}
}
