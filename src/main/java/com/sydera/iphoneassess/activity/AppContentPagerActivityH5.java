/*
 * Shows the detail screen for an H5 game and lets the user share, comment on and report it.
 * onCreate builds the layout and binds every view through initView. When the intent's "other"
 * extra is "3", initDataH5 fetches the game by its "appId" extra, stores it in wandInfo and passes
 * it to setData, which fills the header and builds a three-page ViewPager. The comment, report,
 * share and account-binding handlers in onClick all read wandInfo, so they depend on that fetch
 * having succeeded. Share and bind results come back through mUmShareListener and authListener,
 * and onActivityResult forwards activity results to UMShareAPI so those listeners can fire.
 */
package com.sydera.iphoneassess.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.sydera.iphoneassess.entity.Foot_tag;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.fragment.appcontent.ContenDetailsFragment;
import com.sydera.iphoneassess.fragment.appcontent.ContentCommentFragment;
import com.sydera.iphoneassess.fragment.appcontent.ContentRecommendFragment;
import com.sydera.iphoneassess.fragment.appcontent.StickyNavLayout;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.DeviceUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.LogUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ReceiverUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.MyRadioGroup;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的游戏玩法详细信息界面
 *
 */
public class AppContentPagerActivityH5 extends ContentBaseActivity implements View.OnClickListener {
    private RelativeLayout content_head_return_layou;
    private ImageView content_layout_top_collection_icon_iv, downredPoint;
    private ImageView content_pager_share_layou;
    private DownContentD down_progresBar;
    private RelativeLayout downLayout;
    private RadioButton rb1, rb2, rb3, rb4, rb5, rb6;
    private MyRadioGroup group;
    LinearLayout tag_all;
    private RatingBar scoreRatingBar;
    LinearLayout layout, layout2;
    ProgressBar progressBar;
    ContentCommentFragment fragment2;
    private ArrayList<Fragment> fragmentList;
    /**
     * Intent extra that selects the loading path; only the value "3" starts a request.
     */
    String other = "";
    ContenDetailsFragment fragment1;
    private TextView barText, tv_back, tv_send_report;
    private TextView view1, view2, view3, view4, reportTv;
    private FrameLayout fr_guid4;
    private ViewPager mViewPager;
    /**
     * Index of the selected page, written by onPageSelected.
     */
    private int currIndex;
    /**
     * Passed to ReceiverUtils.unregisterReceiver when the activity is destroyed.
     */
    private PointBroadCastReceiver broadCastReceiver;
    private LoadDataErrorLayout errorLayout;
    /**
     * Game id from the intent, sent as the "id" parameter of the content request.
     */
    String appId;
    RelativeLayout id_stickynavlayout_topview;
    VqsAppInfo appInfo, appInfo360;
    /**
     * Game record built by initDataH5. It is null until that request succeeds, and it is read by
     * setData, the pager fragments, the share, report, comment and bind handlers, and shareInfo.
     */
    VqsAppInfo wandInfo;
    String Apkid;
    private TextView head_tltle;
    private TextView head_showsize;
    private TextView head_content;
    private TextView head_downcount;
    private ImageView head_icon;
    ContentRecommendFragment fragment3;
    private View reportView;
    private ImageView im_close;
    private View dialogView;
    private TextView t_qq, t_qzone, t_weixin, t_weizone;
    private View bindView;
    /**
     * 评论
     */
    private ImageView commentIv;
    private ImageView collectionIv;
    /**
     * Each dialog is created by DialogUtils.show on its first click and then reused. The matching
     * isShow, isBindShow or isReportShow flag records whether creation is still pending.
     */
    private Dialog dialog, bindDiloag, reportDialog;
    String packageName;
    private EditText qqEt;

    String type;
    SHARE_MEDIA qqMedia = SHARE_MEDIA.QQ;
    SHARE_MEDIA weixinMedia = SHARE_MEDIA.WEIXIN;
    SHARE_MEDIA qzoneMedia = SHARE_MEDIA.QZONE;
    SHARE_MEDIA weixinCircleMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
    /**
     * Stays true until the share dialog has been created; after that, onClick reuses the dialog
     * field instead of building a new one.
     */
    private boolean isShow = true;
    /**
     * Issue code sent with a report, "1" to "6" following the checked radio button. It starts at
     * "1" to match rb1, which initView checks by default.
     */
    private String reportType = "1";
    private TextView bindWxTv;
    private TextView bindQQTv;
    private TextView bindCancelTv;
    String user_collect;
    private TextView guangboTv;
    private LinearLayout lv_guangbo;
    /**
     * True until the bind dialog has been created once in the comment branch of onClick.
     */
    private boolean isBindShow = true;
    /**
     * True until the report dialog has been created once.
     */
    private boolean isReportShow = true;
    /**
     * Sticky header container whose top-view height setData reduces when the tip banner is hidden.
     */
    private StickyNavLayout stickyNavLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there looks up views
        // in it.
        setBaseContextView(R.layout.content_fragment_layout);
        BaseUtil.toggle(this);
        // Views are bound before any request is sent, because initDataH5's success callback writes
        // straight into errorLayout and the header views.
        initView();
        // Without an intent the activity finishes at once. With one, any "other" value except "3"
        // sends no request, so the views stay bound but the content stays empty.
        if (!OtherUtils.isEmpty(getIntent())) {
            other = getIntent().getStringExtra("other");
            if ("3".equals(other)) {
                appId = getIntent().getStringExtra("appId");
                initDataH5();
            }

        } else {
            finish();
        }

    }

    private void initDataH5(){
        // Sends the stored user id with the game id, so the server can answer for this user.
        Map<String, Object> map = new HashMap<>();
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        map.put("id", appId);
        HttpUtil.Get(Constant.H5_GAME_CONTENT, map, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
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
                    // Only an "error" field equal to "0" fills the screen. Any other code, an
                    // empty onError or a cancel leaves the loading layout showing.
                    if ("0".equals(scode)) {
                        errorLayout.hideLoadLayout();
                        JSONObject temp = jsonObj.getJSONObject("data");
                        wandInfo = new VqsAppInfo();
                        wandInfo.setAppID(temp.getString("id"));
                        wandInfo.setTitle(temp.getString("title"));
                        wandInfo.setBriefContent(temp.getString("briefContent"));
                        wandInfo.setIcon(temp.getString("icon"));
                        wandInfo.setImg(temp.getString("img"));
                        // The "views" count is stored as the download size; setData shows it with
                        // a players suffix, so "1200" appears as "1200人在玩".
                        wandInfo.setDownSize(temp.getString("views"));
                        // The "youxidizhi" value is stored as the package name. The comment button
                        // only proceeds when it is non-empty, and ContentCommentFragment receives
                        // it directly.
                        wandInfo.setPackName(temp.getString("youxidizhi"));
                        wandInfo.setUpdatetime(temp.getString("updatetime"));
                        wandInfo.setIntro(temp.getString("content"));
                        wandInfo.setMurl(temp.getString("murl"));
                        // The apk id and every_one_down are set to fixed values for every game
                        // loaded here, not read from the response.
                        wandInfo.setApkid("H5");
                        wandInfo.setEvery_one_down("");
                        // foot_tag arrives as a JSON string and is parsed a second time into a
                        // list of Foot_tag.
                        wandInfo.setFoot_tag(JSON.parseArray(temp.getString("foot_tag"), Foot_tag.class));
                        // The field wandInfo is assigned before this call because InitViewPager
                        // reads the field, not setData's parameter.
                        setData(wandInfo);
                    }
                } catch (Exception e) {
                    // A malformed response or a missing "data" object is caught here, so the
                    // screen keeps its loading state instead of crashing.
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * 加载布局中数据
     */

    private void setData(VqsAppInfo wandInfo) {
        // Loads the icon with a gray placeholder that is also used on error, and keeps the source
        // image in the disk cache.
        Glide.with(getBaseContext()).load(wandInfo.getIcon()).placeholder(R.drawable.gray_bg).error(R.drawable.gray_bg).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(head_icon);
        // The second tab is labelled for comments, matching the ContentCommentFragment at page
        // index 1.
        view2.setText("评论");
        ViewUtils.setTextData(head_tltle, wandInfo.getTitle());
        ViewUtils.setTextData(head_content, wandInfo.getBriefContent());
        // The pager and the tip banner are built inside the try, so an exception here leaves the
        // header text already set.
        try {
            ViewUtils.setTextData(head_showsize, wandInfo.getDownSize() + "人在玩");
            InitViewPager();
            // With no tip text, the banner is measured with UNSPECIFIED specs to get its natural
            // height even before layout. That height is taken off the sticky top view before the
            // banner is hidden, so no empty gap remains. For example, a top height of 600 and a
            // banner of 80 give 520.
            if (OtherUtils.isEmpty(wandInfo.getTips())) {
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                lv_guangbo.measure(w, h);
                stickyNavLayout.setmTopViewHeight(stickyNavLayout.getmTopViewHeight() - lv_guangbo.getMeasuredHeight());
                lv_guangbo.setVisibility(View.GONE);

            } else {
                    // With tip text, the banner stays visible and the sticky top height is left
                    // unchanged.
                    lv_guangbo.setVisibility(View.VISIBLE);
                    guangboTv.setText(wandInfo.getTips());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the activity's teardown so the receiver is not left registered after destroy.
        ReceiverUtils.unregisterReceiver(this, broadCastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The red point is rechecked on every resume, so returning from the download manager hides
        // it once BaseUtil.getDownManager finds no remaining entries.
        if (OtherUtils.isListNotEmpty(BaseUtil.getDownManager(DownloadManager
                .getInstance().getDownloadlist()))) {
            downredPoint.setVisibility(View.VISIBLE);
        } else {
            downredPoint.setVisibility(View.GONE);
        }

    }

    private void initView() {
        errorLayout = findViewById(R.id.load_data_error_layout);
        barText = findViewById(R.id.cursor);
        view1 = findViewById(R.id.tv_guid1);
        view2 = findViewById(R.id.tv_guid2);
        view3 = findViewById(R.id.tv_guid3);
        view4 = findViewById(R.id.tv_guid4);

        fr_guid4 = findViewById(R.id.fr_guid4);

        // Each tab label gets a txListener holding its page index, 0 to 3. The fourth label is
        // hidden later by InitViewPager because only three pages exist.
        view1.setOnClickListener(new txListener(0));
        view2.setOnClickListener(new txListener(1));
        view3.setOnClickListener(new txListener(2));
        view4.setOnClickListener(new txListener(3));

        content_head_return_layou = ViewUtils.find(this,
                R.id.content_head_return_layou);
        content_layout_top_collection_icon_iv = ViewUtils.find(
                this, R.id.content_layout_top_collection_icon_iv);
        content_pager_share_layou = ViewUtils.find(this, R.id.content_pager_share_layou);
        id_stickynavlayout_topview = ViewUtils.find(this,
                R.id.id_stickynavlayout_topview);
        head_tltle = ViewUtils.find(id_stickynavlayout_topview, R.id.home_item_TitleTv);
        head_showsize = ViewUtils.find(id_stickynavlayout_topview, R.id.home_item_app_file_size_tv);
        head_content = ViewUtils.find(id_stickynavlayout_topview, R.id.home_item_ContentInfoTV);
        head_downcount = ViewUtils.find(id_stickynavlayout_topview, R.id.home_item_app_down_count_tv);
        head_icon = ViewUtils.find(id_stickynavlayout_topview, R.id.home_item_IconIV);
        tag_all = ViewUtils.find(id_stickynavlayout_topview, R.id.tag_all);
        down_progresBar = ViewUtils.find(this,
                R.id.down_progresBar);
        progressBar = ViewUtils.find(down_progresBar,
                R.id.horizontal_indeterminate);
        mViewPager = findViewById(R.id.id_stickynavlayout_viewpager);
        ViewUtils.setOnClickListener(content_head_return_layou, this);
        ViewUtils.setOnClickListener(content_layout_top_collection_icon_iv,
                this);
        ViewUtils.setOnClickListener(content_pager_share_layou, this);
        // The share dialog's view is inflated once here. Its four platform buttons and back button
        // all route to this activity's onClick.
        dialogView = ViewUtils.getLayout(this,
                R.layout.share_dialog);
        t_qq = ViewUtils.find(dialogView, R.id.share_to_qq);
        t_weixin = ViewUtils.find(dialogView, R.id.share_to_weixin);
        t_qzone = ViewUtils.find(dialogView, R.id.share_to_qq_zone);
        t_weizone = ViewUtils.find(dialogView, R.id.share_to_weixin_zone);
        tv_back = ViewUtils.find(dialogView, R.id.tv_back_share);
        t_qq.setOnClickListener(this);
        t_weixin.setOnClickListener(this);
        t_qzone.setOnClickListener(this);
        t_weizone.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        downLayout = findViewById(R.id.content_pager_down_layout);
        downLayout.setOnClickListener(this);
        downredPoint = findViewById(R.id.content_pager_red_point_iv);
        reportTv = findViewById(R.id.content_detail_report_tv);
        reportTv.setOnClickListener(this);
        // The report dialog's view is inflated once and reused; qqEt holds the contact text sent
        // with a report.
        reportView = ViewUtils.getLayout(this, R.layout.report_dialog_layout);
        qqEt = ViewUtils.find(reportView, R.id.report_dialog_et);
        scoreRatingBar = ViewUtils.find(this, R.id.content_detail_ratingbar);
        // The rating bar is fixed at five stars and never updated from game data.
        scoreRatingBar.setRating(5);
        commentIv = ViewUtils.find(this, R.id.content_pager_comment_layou);
        commentIv.setOnClickListener(this);
        // The bind dialog's view offers QQ or WeChat login, or cancel, and all three route to
        // onClick.
        bindView = ViewUtils.getLayout(this, R.layout.binding_dialog);
        bindCancelTv = ViewUtils.find(bindView, R.id.binding_cancel_tv);
        bindCancelTv.setOnClickListener(this);
        bindQQTv = ViewUtils.find(bindView, R.id.binding_to_qq);
        bindQQTv.setOnClickListener(this);
        bindWxTv = ViewUtils.find(bindView, R.id.binding_to_weixin);
        bindWxTv.setOnClickListener(this);
        collectionIv = ViewUtils.find(this, R.id.content_layout_top_collection_icon_iv);
        // The collection icon is the same view already bound above and is hidden on this screen.
        collectionIv.setVisibility(View.GONE);
        group = ViewUtils.find(reportView, R.id.group);
        im_close = ViewUtils.find(reportView, R.id.im_close);
        rb1 = ViewUtils.find(group, R.id.radio_button1);
        rb2 = ViewUtils.find(group, R.id.radio_button2);
        rb3 = ViewUtils.find(group, R.id.radio_button3);
        rb4 = ViewUtils.find(group, R.id.radio_button4);
        rb5 = ViewUtils.find(group, R.id.radio_button5);
        rb6 = ViewUtils.find(group, R.id.radio_button6);
        // rb1 starts checked so that the visible choice matches reportType's initial "1".
        rb1.setChecked(true);
        tv_send_report = ViewUtils.find(reportView, R.id.tv_send_report);
        tv_send_report.setOnClickListener(this);
        // Maps the checked radio button to reportType. An unknown id falls back to "1", so the
        // code sent is always between "1" and "6".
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
                } else {
                    reportType = "1";
                }
            }
        });
        // im_close sits inside reportView, which only appears through reportDialog, so
        // reportDialog already exists when this runs. Clearing the text means a reopened dialog
        // starts empty.
        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                qqEt.setText("");
                BaseUtil.hideSoftKeyboard(qqEt);
            }
        });
        lv_guangbo = findViewById(R.id.lv_guangbo);
        guangboTv = findViewById(R.id.tv_guangbo);

        stickyNavLayout = findViewById(R.id.StickyNavLayout);
    }


/**
 * Creates three fragments that share wandInfo, the download progress views and the pager. Their
 * order in the list fixes the page indexes: 0 details, 1 comments, 2 recommendations. This matches
 * the txListener indexes and the cases in onPageSelected.
 */
private void InitViewPager() {
    fragmentList = new ArrayList<Fragment>();
    fragment1 = new ContenDetailsFragment(wandInfo, down_progresBar, progressBar,
            mViewPager);
    fragment2 = new ContentCommentFragment(
            wandInfo, wandInfo.getPackName(), down_progresBar, progressBar,
            mViewPager);
    fragment3 = new ContentRecommendFragment(wandInfo, down_progresBar, progressBar, mViewPager);
    fragmentList.add(fragment1);
    fragmentList.add(fragment2);
    fragmentList.add(fragment3);
    // Only three pages exist, so the fourth tab and its frame are hidden.
    view4.setVisibility(View.GONE);
    fr_guid4.setVisibility(View.GONE);
    mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
            fragmentList));
    mViewPager.setCurrentItem(0);
    // Page 0 is selected programmatically, and setCurrentItem(0) on a fresh adapter may not call
    // onPageSelected. The first label is therefore colored here.
    view1.setTextColor(getResources().getColor(R.color.blue_home));
    mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    // A limit of 3 is at least the page count minus one, so all three fragments stay alive and
    // switching tabs does not recreate them.
    mViewPager.setOffscreenPageLimit(3);
}


    /**
     * 设置选项卡底bar的宽度,长度
     */
    @SuppressWarnings("deprecation")
    public void InitTextBar() {
        // Sets the tab cursor width to one sixth of the screen width; a 1080-pixel-wide display
        // gives 180.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int tabLineLength = metrics.widthPixels / 6;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) barText
                .getLayoutParams();
        lp.width = tabLineLength;
        barText.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered with this activity, from the main layout and the three
        // dialog views alike.
        switch (v.getId()) {
            case R.id.binding_to_qq:
                // Starts OAuth with QQ; the result arrives in authListener, which then binds the
                // account.
                UMShareAPI.get(this).doOauthVerify(AppContentPagerActivityH5.this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.binding_to_weixin:
                UMShareAPI.get(this).doOauthVerify(AppContentPagerActivityH5.this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.binding_cancel_tv:
                bindDiloag.dismiss();
                break;
            case R.id.content_head_return_layou:
                finish();
                break;
            case R.id.content_pager_down_layout:
                IntentUtils.goTo(AppContentPagerActivityH5.this, AppDownManagerActivity.class);
                break;
            case R.id.content_pager_share_layou:
                // The first tap creates the share dialog. Later taps dismiss it if it is showing
                // and then show it again, so it always ends up visible.
                if (isShow) {
                    dialog = DialogUtils.show(AppContentPagerActivityH5.this,
                            dialogView, 85,
                            Gravity.CENTER, false);
                    isShow = false;
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog.show();
                }
                break;
            case R.id.content_pager_comment_layou:
                // Comments need the loaded game with a package name and a bound account ("bind"
                // equal to "1"). Otherwise the bind dialog is offered, created once and then reused.
                if (OtherUtils.isNotEmpty(wandInfo) && OtherUtils.isNotEmpty(wandInfo.getPackName())) {
                    if ("1".equals(SharedPreferencesUtils.getStringDate("bind"))) {
                        Bundle extras = new Bundle();
                        extras.putString("gameId", wandInfo.getAppID());
                        IntentUtils.goTo(AppContentPagerActivityH5.this, CommentActivity.class, extras);
                    } else {
                        if (isBindShow) {
                            bindDiloag = DialogUtils.show(AppContentPagerActivityH5.this,
                                    bindView, 85,
                                    Gravity.CENTER, false);
                            isBindShow = false;
                        } else {
                            if (OtherUtils.isNotEmpty(bindDiloag)) {
                                if (bindDiloag.isShowing()) {
                                    bindDiloag.dismiss();
                                }
                                bindDiloag.show();
                            }
                        }
                    }
                }
                break;
            case R.id.content_detail_report_tv:
                // Uses the same create-once, then redisplay pattern as the share dialog, using
                // isReportShow.
                if (isReportShow) {
                    isReportShow = false;
                    reportDialog = DialogUtils.show(AppContentPagerActivityH5.this,
                            reportView, 85,
                            Gravity.CENTER, false);
                } else {
                    if (reportDialog.isShowing()) {
                        reportDialog.dismiss();
                    }
                    reportDialog.show();
                }
                break;
            case R.id.tv_send_report:
                // The report sends the field's text as typed, together with reportType. Nothing is
                // sent when the game id is empty.
                String qq = qqEt.getText().toString().trim();
                if (OtherUtils.isNotEmpty(wandInfo.getAppID())) {
                    report(wandInfo.getAppID(), qqEt.getText().toString());
                }
                break;
            // Each share button maps to its platform constant, and share builds the same content
            // for all four.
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
                // The back button only closes the share dialog; it does not cancel a share already
                // started.
                dialog.dismiss();
                break;
        }
    }

   /**
    * Shares the game title and short text, links to murl, and attaches the icon fetched from its
    * URL. The outcome goes to mUmShareListener, and any exception while building or sending is
    * caught and printed.
    */
   private void share(SHARE_MEDIA platform) {
       try {
           ShareAction action = new ShareAction(this);
           action.setPlatform(platform)
                   .withTitle(wandInfo.getTitle())
                   .withText(wandInfo.getBriefContent())
                   .withTargetUrl(wandInfo.getMurl())
                   .withMedia(new UMImage(this, wandInfo.getIcon()))
                   .setCallback(mUmShareListener);
           action.share();
       } catch (Exception e) {
           e.printStackTrace();
       }
   }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs results from the QQ and WeChat login and share screens forwarded here;
        // without this, authListener and mUmShareListener would not be called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the tab label colors in step with the pager, and hides the loading layout as soon as
     * the user swipes.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (errorLayout!=null) {
                errorLayout.hideLoadLayout();
            }
        }



        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The selected page's label turns head_blue and the other two turn black. Indexes
            // above 2 change nothing, since only three pages exist.
            currIndex = arg0;
            switch (currIndex) {
                case 0:
                    view1.setTextColor(getResources().getColor(R.color.head_blue));
                    view2.setTextColor(getResources().getColor(R.color.text_black));
                    view3.setTextColor(getResources().getColor(R.color.text_black));
                    break;
                case 1:
                    view2.setTextColor(getResources().getColor(R.color.head_blue));
                    view1.setTextColor(getResources().getColor(R.color.text_black));
                    view3.setTextColor(getResources().getColor(R.color.text_black));
                    break;
                case 2:
                    view3.setTextColor(getResources().getColor(R.color.head_blue));
                    view1.setTextColor(getResources().getColor(R.color.text_black));
                    view2.setTextColor(getResources().getColor(R.color.text_black));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the download red point when a DOWN_APP broadcast arrives. Unlike onResume, it never
     * hides it.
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
     * Tapping a tab label moves the pager to the index given at construction;
     * MyOnPageChangeListener then recolors the labels.
     */
    public class txListener implements View.OnClickListener {
        private int index = 0; // ViewPager从0开始

        public txListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            // 点击头部标签，内容随着改变
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * On successful login, closes the bind dialog and passes the access token, a type code and the
     * game id to BaseUtil.bindAccount. QQ sends type "2" and WeChat sends type "1". Any other
     * platform leaves both token and type null. An error closes the dialog, while a cancel leaves
     * it open.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            bindDiloag.dismiss();
            String token = null;
            String type = null;
            Log.e("map", data.toString());
            if (SHARE_MEDIA.QQ.equals(platform)) {
                token = data.get("access_token");
                type = "2";
            } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                token = data.get("access_token");
                type = "1";
            }
            LogUtil.e("token", token);
            BaseUtil.bindAccount(AppContentPagerActivityH5.this, wandInfo.getAppID(), token, type);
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
     * A successful share closes the share dialog and reports it through shareInfo. An error shows
     * a toast naming the platform and leaves the dialog open. A cancel closes the dialog and shows
     * a toast.
     */
    private UMShareListener mUmShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            dialog.dismiss();
            shareInfo();
        }


        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(AppContentPagerActivityH5.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dialog.dismiss();
            Toast.makeText(AppContentPagerActivityH5.this, platform + " 分享出错啦", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Reports a completed share with the game id and user id. When "error" is "0", a non-empty
     * amount other than "0" produces a coin toast, so "5" shows "分享获得+5金币"; otherwise a plain
     * success toast appears. Request failures and parse errors show nothing.
     */
    private void shareInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", wandInfo.getAppID());
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));

        HttpUtil.Get(Constant.SHARE_INFO_URL, map, new Callback.CommonCallback<String>() {


            @Override
            public void onCancelled(Callback.CancelledException arg0) {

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
                    JSONObject jo = JSONObject.parseObject(arg0);
                    if ("0".equals(jo.getString("error"))) {
                        String amout = jo.getString("amount");
                        if (OtherUtils.isNotEmpty(amout) && !"0".equals(amout)) {
                            ToastUtil.showToast(getApplicationContext(), "分享获得+" + amout + "金币");
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "分享成功");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * Sends a report with the user id, crc, game id, device brand and model joined with no
     * separator, the contact text and the issue code. On any response the dialog closes and the
     * text is cleared. The toast then depends on whether "error" equals 0.
     */
    private void report(String id, String qq) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        map.put("gameid", id);
        map.put("mobile", DeviceUtils.getBrand() + DeviceUtils.getDeviceModel());
        map.put("qq", qq);
        map.put("issue", reportType);
        HttpUtil.Get(Constant.APP_DETAIL_REPORT_URL, map, new HttpCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onSuccess(String arg0) {
                reportDialog.dismiss();
                qqEt.setText("");
                Log.e("result", arg0);
                int code = JSON.parseObject(arg0).getIntValue("error");
                if (code == 0) {
                    ToastUtil.showToast(AppContentPagerActivityH5.this, "反馈成功");
                } else {
                    ToastUtil.showToast(AppContentPagerActivityH5.this, "反馈失败请稍后再试");
                }
            }
        });
    }

}
