/*
 * Shows one game gift's details and lets the user claim it for gold, copy its code and share it.
 * onCreate reads the gift id, and initView finds the views and inflates the dialog layouts. It
 * then starts the details request (getData) and the gold balance request (getAmounts). Network
 * callbacks pass results to handler: message 0 fills the page from a GameGiftEntity, and message
 * 222 shows the claimed code in the success dialog. Tapping the claim button checks remain, the
 * claimed flag and the stored balance before getCode posts the claim; a finished share calls
 * shareInfo through mUmShareListener. The callbacks and click paths share state through the fields
 * gamegif, app, entity, gameCode, shareText and the dialogs.
 */
package com.sydera.iphoneassess.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.sydera.download.DownloadManager;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.GameGiftEntity;
import com.sydera.iphoneassess.entity.UserInfo;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.DeviceUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.HandlerUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏礼包详情页
 */
public class GameGiftDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	ImageView image,tv_back_no,share_view;
	TextView libao_name,tv_persent,tv_time,Gif_num,tv_remark,tv_ling,tv_back;
	TextView tv_back_share,down_back,  text_con, down_dialog, down_game,
			s_prompt, comment_word_prompt_code,
			dialog_down_task;
	private TextView success_Qzone, success_toQQ, success_toWeixin;
	/**
	 * Dialog content views are inflated once in initView so their buttons can be wired to onClick;
	 * dialoggold, dialogshare and dialogcode are later built from the matching view by
	 * DialogUtils.show.
	 */
	private View dialoggold_d,dialogshare_d,dialogcode_d ,dialogdown_d ;
	Dialog  dialoggold,dialogshare,dialogcode ,dialogdown;
	LoadDataErrorLayout errorLayout;
	/**
	 * Set only by handler message 0; onClick for tv_ling, share(), shareInfo and getCode all read
	 * it, so they depend on the details request having succeeded first.
	 */
	GameGiftEntity gamegif;
	/**
	 * First entry of the "game" array from getData; it is what the download button hands to
	 * DownloadManager.
	 */
	VqsAppInfo app;
	private ImageView success_closeIv;
	/**
	 * gifId comes from the launching intent; gameCode holds the code from the last message 222 and
	 * is what the copy button copies.
	 */
	private String gifId,gameCode;
	/**
	 * The share buttons in both dialogs pick from these platforms.
	 */
	SHARE_MEDIA qqMedia=SHARE_MEDIA.QQ,weixinMedia=SHARE_MEDIA.WEIXIN,qzoneMedia=SHARE_MEDIA.QZONE,weixinCircleMedia=SHARE_MEDIA.WEIXIN_CIRCLE;
	RelativeLayout back_lin;
	TextView t_qq, t_weixin, t_qzone, t_weizone;
	boolean isDown=false;
	/**
	 * The two FirstShow flags stay true until their dialog has been built once; after that the
	 * stored Dialog is reused.
	 */
	private boolean isShareFirstShow=true,isGoldFirstShow=true,isD=true;
	/**
	 * Latest user info parsed by the getAmounts callback; it stays null until a response with
	 * error "0" arrives.
	 */
	private UserInfo entity;

	/**
	 * Built on the thread that creates the activity, so handleMessage updates views on the main
	 * thread. Message 0 carries a GameGiftEntity and message 222 carries the claimed code string.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int remain;
			switch (msg.what) {
			case 0:
				gamegif = (GameGiftEntity) msg.obj;
				if (gamegif != null) {
					errorLayout.hideLoadLayout();
					
					  // Integer.valueOf throws on a non-numeric remain. A remain of "0" shows the
					  // none label and gray color; otherwise get "1" means not yet claimed and any
					  // other value means claimed.
					  remain = Integer.valueOf(gamegif.getRemain());
					if (remain != 0) {
						if ("1".equals(gamegif.getGet())) {
							ViewUtils.setTextData(tv_ling, "领取");
						} else {
							ViewUtils.setTextData(tv_ling, "已领取");
							tv_ling.setBackgroundResource(R.drawable.content_detail_getgift_bg_gray);
						}
					
					} else {
						ViewUtils.setTextData(tv_ling, "暂无");
						tv_ling.setBackgroundColor(GameGiftDetailsActivity.this.getResources().getColor(R.color.gray));
					}
					  ViewUtils.setTextData(libao_name,gamegif.getHaoname());
					  // Html.fromHtml renders the markup in content and remark, while shareText
					  // keeps a tag-stripped copy for sharing.
					  ViewUtils.setTextData(text_con, Html.fromHtml(gamegif.getContent()));
					  // The text share() sends is the gift content with HTML
					  // tags and "&nbsp;" removed. Example: "<p>金币&nbsp;x10</p>" becomes "金币x10".
					  shareText = gamegif.getContent().replaceAll("<[^>]*>", "");
					  shareText = shareText.replaceAll("&nbsp;", "");
					  ViewUtils.setTextData(tv_remark, Html.fromHtml(gamegif.getRemark()));
					  ViewUtils.setTextData(tv_persent, gamegif.getAmount());
					  ViewUtils.setTextData(Gif_num, gamegif.getRemain());
					  ViewUtils.setTextData(tv_time, gamegif.getEndtime());
					  
					  // Glide shows the gray drawable while loading and on error, and the SOURCE
					  // strategy caches the original download of the icon.
					  Glide.with(getBaseContext()).load
					(gamegif.getGame_icon()).placeholder(R.drawable.gray_bg)
					  .error(R.drawable.gray_bg) .

					diskCacheStrategy (DiskCacheStrategy.SOURCE) .

					crossFade ().

					into (image);
					
				}
				break;
			case 222:
				 gameCode = (String) msg.obj;
				// The count shown is gamegif's remain minus one, without changing gamegif itself;
				// for example a remain of "5" shows "剩余:4".
				ViewUtils.setTextData(Gif_num, "剩余:"+(Integer.valueOf(gamegif.getRemain())-1));
				ViewUtils.setTextData(tv_ling, "已领取");
				tv_ling.setBackgroundResource(R.drawable.content_detail_getgift_bg_gray);
				// The success dialog is built again on each message 222, and the code is then
				// written into its text view.
				dialogcode = DialogUtils.show(GameGiftDetailsActivity.this, dialogcode_d,
						85, Gravity.CENTER, false);
				ViewUtils.setTextData(comment_word_prompt_code, "兑换码: " + gameCode);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_gift_detail);
		// Null when the extra is missing; it is sent as the "id" parameter of the details request.
		gifId = getIntent().getStringExtra("gifId");
		// initView must run before getData, because the request callback uses errorLayout.
		initView();
		getData();
		// Started here so a balance may already be stored in entity when the claim button is first
		// tapped.
		getAmounts();
	}

	private void getData() {
		// Query: user id from preferences, the gift id, and the flags is_gift and replace, both
		// set to 1.
		Map<String, Object> mapup = new HashMap<String, Object>();
		
			mapup.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		mapup.put("id", gifId);
		mapup.put("is_gift", 1);
		mapup.put("replace", 1);
		HttpUtil.Get(Constant.GIF_GAME_CONTENT, mapup,
				new VqsCallback<String>(getApplicationContext(), errorLayout) {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObj = JSONObject.parseObject(result);
							JSONArray gifts = jsonObj.getJSONArray("data");
							JSONArray game = jsonObj.getJSONArray("game");

							// Only the first element of "data" and of "game" is used. A missing or
							// empty array throws here, and the catch shows the error layout
							// instead.
							JSONObject object = gifts.getJSONObject(0);
							GameGiftEntity bao = new GameGiftEntity();
							bao.setHaoid(object.getString("haoid"));
							bao.setGameid(object.getString("gameid"));
							bao.setHaoname(object.getString("haoname"));
							bao.setGame_icon(object.getString("hao_pic"));
							bao.setGet(object.getString("get"));
							bao.setContent(object.getString("content"));
							bao.setInstruction(object.getString("instruction"));
							bao.setRemark(object.getString("remark"));
							bao.setEndtime(object.getString("endtime"));
							bao.setTotal(object.getString("total"));
							bao.setRemain(object.getString("remain"));
							bao.setAmount(object.getString("amount"));
							bao.setMurl(object.getString("murl"));
							
							List<VqsAppInfo> games= JSONArray.parseArray(game.toString(),VqsAppInfo.class);
							app=games.get(0);
							
							// gamegif is not assigned here; handler message 0 assigns it on the
							// main thread.
							HandlerUtils.send(handler, 0, bao);
							errorLayout.hideLoadLayout();
						} catch (Exception e) {
							errorLayout.showNetErrorLayout(3);
							e.printStackTrace();
						}
						
					}

				});
	}

	@Override
	public void initView() {
		// Main views, then the gold, download, success and share dialog layouts; each clickable
		// child gets this activity as its listener, so every tap ends up in onClick.
		image=ViewUtils.find(this, R.id.imageView_pic);
		errorLayout=ViewUtils.find(this, R.id.load_data_error_layout);
		tv_ling=ViewUtils.find(this, R.id.tv_ling);
		back_lin=ViewUtils.find(this, R.id.title_layout_back);
		share_view=ViewUtils.find(this, R.id.title_layout_share_iv);
		libao_name=ViewUtils.find(this, R.id.libao_name);
		tv_persent=ViewUtils.find(this, R.id.tv_persent);
		tv_time=ViewUtils.find(this, R.id.text_out_time);
		Gif_num=ViewUtils.find(this, R.id.tv_num);
		tv_remark=ViewUtils.find(this, R.id.tv_explain);
		text_con=ViewUtils.find(this, R.id.tv_content);
		tv_ling.setOnClickListener(this);
		back_lin.setOnClickListener(this);
		share_view.setOnClickListener(this);
		share_view.setVisibility(View.VISIBLE);
		dialoggold_d = ViewUtils.getLayout(this, R.layout.gamegift_nogold_dialog);
		tv_back_no=ViewUtils.find(dialoggold_d, R.id.dialog_no_glod_close_iv);
		dialog_down_task= ViewUtils.find(dialoggold_d, R.id.dialog_no_glod_earn_money_tv);
		dialogdown_d = ViewUtils.getLayout(this, R.layout.gamegift_downdialog);
		down_game=ViewUtils.find(dialogdown_d, R.id.dialog_downD);
		down_back=ViewUtils.find(dialogdown_d, R.id.tv_backD);
		ViewUtils.setOnClickListener(down_game, this);
		ViewUtils.setOnClickListener(down_back, this);
		ViewUtils.setOnClickListener(tv_back_no, this);
		ViewUtils.setOnClickListener(dialog_down_task, this);
		dialogcode_d = ViewUtils.getLayout(this, R.layout.game_getgift_success_dialog);
		comment_word_prompt_code = ViewUtils.find(dialogcode_d,R.id.game_getgift_code_content_tv);
		s_prompt = ViewUtils.find(dialogcode_d,R.id.game_getgift_copy);
		success_closeIv = ViewUtils.find(dialogcode_d,R.id.game_getgift_close_iv);
		success_toQQ = ViewUtils.find(dialogcode_d,R.id.game_getgift_share_to_qq);
		success_Qzone = ViewUtils.find(dialogcode_d,R.id.game_getgift_share_to_qqzone);
		success_toWeixin = ViewUtils.find(dialogcode_d,R.id.game_getgift_share_to_weixin);
		success_toQQ.setOnClickListener(this);
		s_prompt.setOnClickListener(this);
		success_Qzone.setOnClickListener(this);
		success_toWeixin.setOnClickListener(this);
		success_closeIv.setOnClickListener(this);
		
		dialogshare_d = ViewUtils.getLayout(this, R.layout.share_dialog);
		 t_qq = ViewUtils.find(dialogshare_d, R.id.share_to_qq);
		 t_weixin = ViewUtils.find(dialogshare_d, R.id.share_to_weixin);
		 t_qzone = ViewUtils.find(dialogshare_d, R.id.share_to_qq_zone);
		 t_weizone = ViewUtils.find(dialogshare_d, R.id.share_to_weixin_zone);
		 tv_back_share= ViewUtils.find(dialogshare_d, R.id.tv_back_share);
		 
		 t_qq.setOnClickListener(this);
		 t_weixin.setOnClickListener(this);
		 t_qzone.setOnClickListener(this);
		 t_weizone.setOnClickListener(this);
		 tv_back_share.setOnClickListener(this);
		 // Config.dialog is a static setting of the share library, given the dialog from
		 // DialogUtils.showShareDialog.
		 Config.dialog=DialogUtils.showShareDialog(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to UMShareAPI so the share library can finish a platform screen and
		// report back to mUmShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.d("result","onActivityResult");
	}
	/**
	 * Reports a finished share for gamegif's game and the current user. Only error "0" gives a
	 * toast, with the gold gained when amount is non-empty and not "0"; for example an amount of
	 * "5" gives "分享成功金币+5". Other codes and request failures show nothing.
	 */
	private void shareInfo() {
		Map<String, Object> map =new HashMap<String, Object>();
		map.put("id", gamegif.getGameid());
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		HttpUtil.Get(Constant.SHARE_INFO_URL, map, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jo = JSONObject.parseObject(result);
					String code = jo.getString("error");
					if ("0".equals(code)) {
						String amout = jo.getString("amount");
						if (OtherUtils.isNotEmpty(amout)&&!"0".equals(amout)) {
							ToastUtil.showToast(getApplicationContext(),"分享成功金币+"+amout);
						}else {
							ToastUtil.showToast(getApplicationContext(),"分享成功");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
				
			}

			@Override
			public void onCancelled(CancelledException cex) {
				
				
			}

			@Override
			public void onFinished() {
				
				
			}
		});
	}
	/**返回接口*/
	private UMShareListener mUmShareListener = new UMShareListener() {
		
		// A finished share closes the share dialog, if one was opened (the success dialog shares
		// too), and reports it to the server, which may award gold.
		@Override
		public void onResult(SHARE_MEDIA platform) {
			if (OtherUtils.isNotEmpty(dialogshare)) {
				dialogshare.dismiss();
			}
			shareInfo();
			
		}
		
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			
		}
		
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			
		}
	};
	/**
	 * 分享
	 */
	private String shareText;
	/**
	 * Shares gamegif's name as title, shareText as text, murl as the link and the game icon as the
	 * image. If the details have not arrived, gamegif is null and the exception is caught here, so
	 * nothing is shared.
	 */
	private void share(SHARE_MEDIA platform) {
		try {
			ShareAction action =new ShareAction(this);
			action.setPlatform(platform);
			action.withTitle(gamegif.getHaoname());
			action.withText(shareText);
			action.withTargetUrl(gamegif.getMurl());
			action.withMedia(new UMImage(this,gamegif.getGame_icon()));
			action.setCallback(mUmShareListener);
			action.share();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 领取礼包
	 */
	private void getCode() {

		
		// Claim request: user id and crc from preferences, plus imie, which is
		// AppUtils.encryptData applied to the IMEI text followed by the MAC address.
		Map<String, Object> map =new HashMap<String, Object>();
		map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
		map.put("haoid", gamegif.getHaoid());
		map.put("gameid", gamegif.getGameid());
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		map.put("imie", AppUtils.encryptData(String.valueOf(DeviceUtils.getDeviceIMEI(this))
				+DeviceUtils.getDeviceMac(this)));
		
		HttpUtil.Post(Constant.GET_GAMEGIFTCODE, map, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				JSONObject jsonObj = JSONObject.parseObject(result);
				String code = jsonObj.getString("error");
				// On error "0" the code is sent to handler 222 and get is set to "0", so a later
				// tap on the claim button shows the already-claimed toast. Other codes change
				// nothing on screen.
				if ("0".equals(code)) {
						String gamecode=jsonObj.getJSONObject("data").getString("code");
						HandlerUtils.send(handler, 222, gamecode);
						gamegif.setGet("0");
				} else if ("2".equals(code)) {
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
				
			}

			@Override
			public void onCancelled(CancelledException cex) {
				
				
			}

			@Override
			public void onFinished() {
				
				
			}
		});
	}
	/*  복제 :내 문자열 안의 복제 할 데이터*/
	public void setClipBoard(String content){
	    // API 11 and later use the content ClipboardManager with a plain-text clip labelled
	    // "label"; older versions use the text ClipboardManager.
	    if(Build.VERSION.SDK_INT >= 11){
	        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	        ClipData clip = ClipData.newPlainText("label", content);
	        clipboard.setPrimaryClip(clip);
	    }else{
	        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	        clipboard.setText(content);
	    }
	}
	/**
	 * dialog 界面click event
	 */
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ling:
			// Claim flow: remain must be above zero, get must be "1", and then the stored balance
			// must cover the gift's amount. Integer.valueOf throws if remain or amount is not
			// numeric.
			if (Integer.valueOf(gamegif.getRemain()) > 0) {
				if ("1".equals(gamegif.getGet())) {
					// The balance compared here comes from the last getAmounts response that has
					// already arrived. The call also starts a new request, whose result only
					// counts on a later tap; until one has arrived the tap does nothing. Example: a
					// balance of "30" and a gift amount of "20" gives 10 >= 0, so getCode runs.
					UserInfo user = getAmounts();
					if (user == null) break;
					int coins = Integer.valueOf(user.getAmount());
					if ((coins- Integer.valueOf(gamegif.getAmount())) >= 0) {
						
						getCode();
					} else {
						// The first time it is needed, the not-enough-gold dialog is built aligned
						// to the bottom. Later it is reused, hidden first and then shown again.
						if(isGoldFirstShow){
							dialoggold=DialogUtils.show(this, dialoggold_d, 0, Gravity.BOTTOM, false);
							isGoldFirstShow=false;
						}else{
							if(dialoggold.isShowing()){
								dialoggold.dismiss();
							}
							
							dialoggold.show();
						}
						
					}
				} else {
					ToastUtil.showToast(GameGiftDetailsActivity.this, "您已经领取过了,在我的礼包中查询");
				}
			} else {
				ToastUtil.showToast(GameGiftDetailsActivity.this, "您暂时不能领取该礼包");
			}
			break;
		case R.id.title_layout_back:
			finish();
			break;
		//领取成功
		case R.id.game_getgift_close_iv:
			// dialogcode exists here because this button lives inside the success dialog, which
			// only message 222 builds.
			dialogcode.dismiss();
			
			break;
		case R.id.game_getgift_copy:
			// Copies the code from the last claim, which is the one shown in the success dialog.
			setClipBoard(gameCode);
			ToastUtil.showToast(GameGiftDetailsActivity.this, "复制成功:验证码为"+gameCode);
			break;
		case R.id.game_getgift_share_to_qq:
			share(qqMedia);
			break;
		case R.id.game_getgift_share_to_qqzone:
			share(qzoneMedia);
			break;
		case R.id.game_getgift_share_to_weixin:
			share(weixinMedia);
			break;
		case R.id.dialog_shares:
			// Closes the success dialog before the share dialog opens. On the first show, the
			// break below leaves the switch before the claim button is grayed; later shows go on
			// to gray it.
			if (dialogcode.isShowing()) {
				dialogcode.dismiss();
			}
			
			try {
			// isShareFirstShow is true until the share dialog has been built once. Later taps reuse dialogshare
			// and dismiss it first, so show() always starts from a hidden dialog.
			if (isShareFirstShow) {
				dialogshare=DialogUtils.show(this, dialogshare_d, 85, Gravity.CENTER, false);
				isShareFirstShow=false;
				break;
			} else{
				if (dialogshare.isShowing()) {
					dialogshare.dismiss();
				}
				
			dialogshare.show();
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_ling.setBackgroundResource(R.drawable.content_detail_getgift_bg_gray);
			tv_ling.setText("已领取");
			break;
		case R.id.tv_backD:
			if(dialogdown.isShowing()){
				dialogdown.dismiss();
			}
			
			break;
		case R.id.dialog_downD:
			// Starts downloading the game from getData, then opens the download manager screen.
			DownloadManager.getInstance().DownloadVqsInfo(app, null);
			dialogdown.dismiss();
			IntentUtils.goTo(this, AppDownManagerActivity.class);
			break;
		case R.id.dialog_no_glod_close_iv:
			if(dialoggold.isShowing()){
				dialoggold.dismiss();
			}
			break;
		case R.id.dialog_no_glod_earn_money_tv:
			try {
				// Opens TaskDownActivity and closes the not-enough-gold dialog, which exists
				// because this button lives in it.
				Intent intent=new Intent(this, TaskDownActivity.class);
				startActivity(intent);
				dialoggold.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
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
			if(dialogshare.isShowing()){
				dialogshare.dismiss();
			}
			break;
		case R.id.title_layout_share_iv:
			// Same reuse logic as dialog_shares, but it leaves the success dialog and the claim
			// button unchanged.
			try {
				if (isShareFirstShow) {
					dialogshare=DialogUtils.show(this, dialogshare_d, 85, Gravity.CENTER, false);
					isShareFirstShow=false;
				} else{
					if (dialogshare.isShowing()) {
						dialogshare.dismiss();
					}
					
				dialogshare.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	/**请求网络获取用户金币信息*/
	private UserInfo getAmounts() {

		// Sends the user id and crc from preferences, plus the app's version and channel
		// constants.
		Map<String, Object> map =new HashMap<>();
		

			map.put("userId", SharedPreferencesUtils.getStringDate("uid"));
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		map.put("version", Constant.VERSION_CODE);
		map.put("qudao", Constant.VQS_QUDAO);
		HttpUtil.Post(Constant.USER_OTHER_INFO, map, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// Only error "0" replaces entity; failures and other codes keep the previous
				// value, null included. JSON.parseObject fills UserInfo, whose amount is what
				// onClick compares.
				JSONObject jo = JSON.parseObject(result);
				String code = jo.getString("error");
				if ("0".equals(code)) {
					String data = jo.getString("data");
					entity= JSON.parseObject(data,UserInfo.class);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}

			@Override
			public void onCancelled(CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				
				
			}
		});
		// Returns entity at once, before this request's callback runs.
		return entity;		
	}
	@Override
	public void initData() {

	}

}
