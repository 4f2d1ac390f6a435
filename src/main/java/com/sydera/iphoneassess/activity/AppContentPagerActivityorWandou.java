/*
 * Shows a detail screen for one app that the launching Intent carries as a serialized VqsAppInfo
 * under "app". The screen has header fields, a three-page ViewPager (details, comments,
 * recommendations) switched by tab labels, and an optional tips bar. onCreate wires every view in
 * initView before setData runs, because setData and InitViewPager read those view fields. A
 * receiver registered in onCreate and unregistered in onDestroy, together with onResume, shows or
 * hides the red point on the download-list button. All clicks pass through one onClick switch,
 * which opens the download list, a report dialog whose form report() sends, or a comment screen
 * that needs a bound account, offering QQ or WeChat OAuth through UMShareAPI when none is bound.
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

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sydera.download.DownloadManager;
import com.sydera.download.contentProgres.DownContentD;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.MyFragmentPagerAdapter;
import com.sydera.iphoneassess.callback.HttpCallBack;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.fragment.appcontent.ContenDetailsFragment;
import com.sydera.iphoneassess.fragment.appcontent.ContentCommentFragment;
import com.sydera.iphoneassess.fragment.appcontent.ContentRecommendFragment;
import com.sydera.iphoneassess.fragment.appcontent.StickyNavLayout;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.ConvertUtils;
import com.sydera.iphoneassess.util.DeviceUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ReceiverUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.MyRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 碗豆游戏详情
 */
public class AppContentPagerActivityorWandou extends ContentBaseActivity implements View.OnClickListener {
    /**
     * Hidden whenever the pager scrolls, in MyOnPageChangeListener.onPageScrolled.
     */
    private LoadDataErrorLayout errorLayout;
    /**
     * The three pages, created in InitViewPager in tab order 0, 1, 2.
     */
    ContenDetailsFragment fragment1;
    ContentCommentFragment fragment2;
    ContentRecommendFragment fragment3;
    private RelativeLayout content_head_return_layou;
    private ImageView content_layout_top_collection_icon_iv;
    private ImageView content_pager_share_layou;
    private TextView tv_back;
    /**
     * reportDialog is built on the first report click and then reused; see isShow.
     */
    private Dialog dialog, reportDialog;
    private View dialogView, reportView;
    private TextView t_qq;
    private TextView t_qzone;
    private TextView t_weixin;
    private TextView t_weizone;
    /**
     * Registered for Constant.DOWN_APP in onCreate and unregistered in onDestroy.
     */
    private PointBroadCastReceiver broadCastReceiver;
    String user_collect;
    VqsAppInfo appInfo360, appInfo;
    private TextView head_tltle;// 标题内容
    private TextView head_content;// 下载内容
    private TextView head_showsize;// 显示容量
    private TextView head_downcount;// 下载次数
    private ImageView head_icon;// 软件图标
    private ImageView commentIv;
    private RelativeLayout downLayout;
    private TextView bindQQTv, bindWxTv, bindCancelTv;
    private Dialog bindDiloag;
    private View bindView;
    private TextView reportTv;
    private TextView view1;
    private TextView view2;
    private TextView view3;
    private TextView view4;
    private FrameLayout fr_guid4;
    /**
     * Index of the page last reported by onPageSelected.
     */
    private int currIndex;
    private ViewPager mViewPager;
    /**
     * Red dot on the download-list button; onResume and PointBroadCastReceiver toggle it.
     */
    private ImageView downredPoint;
    RelativeLayout id_stickynavlayout_topview;
    SHARE_MEDIA qqShareMedia = SHARE_MEDIA.QQ;
    SHARE_MEDIA weixinShareMedia = SHARE_MEDIA.WEIXIN;
    SHARE_MEDIA qzoneShareMedia = SHARE_MEDIA.QZONE;
    SHARE_MEDIA weixinCircleShareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
    LinearLayout layout;
    LinearLayout layout2;
    /**
     * App shown on this screen, read from the "app" extra and passed to all three fragments and to
     * every request made here.
     */
    public VqsAppInfo wandInfo;
    ProgressBar progressBar;
    private RatingBar scoreRatingBar;// 评分条
    /**
     * 进度条标题
     */
    private TextView barText;
    private EditText qqEt;
    String appId;
    /**
     * Overwritten in onCreate by the "other" extra, which getStringExtra returns as null when it
     * is absent.
     */
    String other = "";
    private TextView tv_send_report;
    /**
     * Download progress views shared with every fragment, so a download started from any page
     * updates the same bar.
     */
    private DownContentD down_progresBar;
    private MyRadioGroup group;
    private RadioButton rb1, rb2, rb3, rb4, rb5, rb6;
    private ImageView im_close;
    /**
     * Report category sent as "issue", "1" to "6" for rb1 to rb6; the default "1" matches rb1,
     * which initView checks.
     */
    private String reportType = "1";
    /**
     * True until the bind dialog has been built once; after that the existing bindDiloag is shown
     * again instead of a new one being built.
     */
    private boolean isBindShow = true;
    LinearLayout tag_all;
    /**
     * The same first-time flag for reportDialog.
     */
    private boolean isShow = true;
    private LinearLayout lv_guangbo;
    private TextView guangboTv;
    String type;
    /**
     * app包名
     */
    String packageName;
    String Apkid;
    /**
     * Its top-view height sets how far the header scrolls; setData shrinks it when the tips bar is
     * hidden.
     */
    private StickyNavLayout stickyNavLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.content_fragment_layout);
        BaseUtil.toggle(this);
        // Must come before setData, which writes into the views found here.
        initView();
        // With an intent present, the screen fills from its extras; otherwise it closes at once.
        if (!OtherUtils.isEmpty(getIntent())) {
            other = getIntent().getStringExtra("other");
            // Precondition: the launcher must put a VqsAppInfo under "app", because the next line
            // calls a method on it directly.
            wandInfo = (VqsAppInfo) getIntent().getSerializableExtra("app");
            // Clears the every_one_down field on this copy before any fragment receives it.
            wandInfo.setEvery_one_down("");
            setData(wandInfo);
        } else {
            finish();
        }
        // Runs after the if/else, so the receiver is registered even when finish() was called;
        // onDestroy still unregisters it.
        broadCastReceiver = new PointBroadCastReceiver();
        ReceiverUtils.registerReceiver(this, broadCastReceiver, Constant.DOWN_APP);
    }

    private void setData(VqsAppInfo wandInfo) {
        // Share and collect are hidden for this source, so their click targets can't be reached.
        content_pager_share_layou.setVisibility(View.INVISIBLE);
        content_layout_top_collection_icon_iv.setVisibility(View.GONE);
        // Loads the icon with a gray placeholder and error image and caches the source image on
        // disk.
        Glide.with(getBaseContext()).load(wandInfo.getIcon()).placeholder(R.drawable.gray_bg).error(R.drawable.gray_bg).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(head_icon);
        view2.setText("评论");
        ViewUtils.setTextData(head_tltle, wandInfo.getTitle());
        ViewUtils.setTextData(head_content, wandInfo.getBriefContent());
        ViewUtils.setTextData(head_showsize, wandInfo.getShowFileSize());
        // Anything thrown by InitViewPager or the tips block is printed and swallowed, leaving the
        // screen as far as it got.
        try {
            // Long.valueOf throws on a null or non-numeric down size. It has its own try, so that
            // input only drops the download count, not the pages and the broadcast bar.
            try {
                // For example, a down size of "12345" parses to 12345L, is formatted by
                // ConvertUtils.numToString and gets "次下载" appended.
                ViewUtils.setTextData(head_downcount, ConvertUtils.numToString(Long.valueOf(wandInfo.getDownSize()))
                        + "次下载");
            } catch (Exception e) {
                e.printStackTrace();
            }
            InitViewPager();
            // No tips: the bar is removed and the header made shorter so the sticky layout doesn't
            // keep room for it.
            if (OtherUtils.isEmpty(wandInfo.getTips())) {
                // UNSPECIFIED specs with size 0 let the bar report its natural height even before
                // the first layout pass.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                lv_guangbo.measure(w, h);
                // Example: a top-view height of 600 px and a bar measuring 80 px leave 520 px as
                // the distance the header scrolls.
                stickyNavLayout.setmTopViewHeight(stickyNavLayout.getmTopViewHeight() - lv_guangbo.getMeasuredHeight());
                lv_guangbo.setVisibility(View.GONE);
            } else {
                // With tips, the bar stays in the header height and shows the text.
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
        // Pairs with the registration in onCreate.
        ReceiverUtils.unregisterReceiver(this, broadCastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the dot clears after returning from the download list once
        // BaseUtil.getDownManager's filtered list is empty.
        if (OtherUtils.isListNotEmpty(BaseUtil.getDownManager(DownloadManager.getInstance().getDownloadlist()))) {
            downredPoint.setVisibility(View.VISIBLE);
        } else {
            downredPoint.setVisibility(View.GONE);
        }
    }

    private void initView() {
        errorLayout = findViewById(R.id.load_data_error_layout);
        view1 = findViewById(R.id.tv_guid1);
        view2 = findViewById(R.id.tv_guid2);
        view3 = findViewById(R.id.tv_guid3);
        view4 = findViewById(R.id.tv_guid4);
        fr_guid4 = findViewById(R.id.fr_guid4);
        // Each label carries its page index; a click only moves the pager, and onPageSelected then
        // recolors the labels.
        view1.setOnClickListener(new txListener(0));
        view2.setOnClickListener(new txListener(1));
        view3.setOnClickListener(new txListener(2));
        view4.setOnClickListener(new txListener(3));
        content_head_return_layou = ViewUtils.find(this, R.id.content_head_return_layou);
        content_layout_top_collection_icon_iv = ViewUtils.find(this, R.id.content_layout_top_collection_icon_iv);
        content_pager_share_layou = ViewUtils.find(this, R.id.content_pager_share_layou);
        id_stickynavlayout_topview = ViewUtils.find(this, R.id.id_stickynavlayout_topview);
        // Header fields are looked up inside the sticky top view, not the whole window.
        head_tltle = ViewUtils.find(id_stickynavlayout_topview, R.id.home_item_TitleTv);
        head_showsize = ViewUtils.find(id_stickynavlayout_topview, R.id.home_item_app_file_size_tv);
        head_content = ViewUtils.find(id_stickynavlayout_topview, R.id.home_item_ContentInfoTV);
        head_downcount = ViewUtils.find(id_stickynavlayout_topview, R.id.home_item_app_down_count_tv);
        head_icon = ViewUtils.find(id_stickynavlayout_topview, R.id.home_item_IconIV);
        tag_all = ViewUtils.find(id_stickynavlayout_topview, R.id.tag_all);
        down_progresBar = ViewUtils.find(this, R.id.down_progresBar);
        progressBar = ViewUtils.find(down_progresBar, R.id.horizontal_indeterminate);
        mViewPager = findViewById(R.id.id_stickynavlayout_viewpager);
        ViewUtils.setOnClickListener(content_head_return_layou, this);
        ViewUtils.setOnClickListener(content_layout_top_collection_icon_iv, this);
        ViewUtils.setOnClickListener(content_pager_share_layou, this);

        // Inflated once and kept, so the dialog content is built a single time.
        dialogView = ViewUtils.getLayout(this, R.layout.share_dialog);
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
        // Inflated once and reused by every report dialog, so the QQ text and the chosen radio
        // button persist between showings until cleared.
        reportView = ViewUtils.getLayout(this, R.layout.report_dialog_layout);
        qqEt = ViewUtils.find(reportView, R.id.report_dialog_et);
        scoreRatingBar = ViewUtils.find(this, R.id.content_detail_ratingbar);
        commentIv = ViewUtils.find(this, R.id.content_pager_comment_layou);
        commentIv.setOnClickListener(this);
        bindView = ViewUtils.getLayout(this, R.layout.binding_dialog);
        bindCancelTv = ViewUtils.find(bindView, R.id.binding_cancel_tv);
        bindCancelTv.setOnClickListener(this);
        bindQQTv = ViewUtils.find(bindView, R.id.binding_to_qq);
        bindQQTv.setOnClickListener(this);
        bindWxTv = ViewUtils.find(bindView, R.id.binding_to_weixin);
        bindWxTv.setOnClickListener(this);
        // Uses MyRadioGroup, whose listener type differs from the platform RadioGroup's.
        group = (MyRadioGroup) ViewUtils.find(reportView, R.id.group);
        im_close = ViewUtils.find(reportView, R.id.im_close);
        rb1 = ViewUtils.find(group, R.id.radio_button1);
        rb2 = ViewUtils.find(group, R.id.radio_button2);
        rb3 = ViewUtils.find(group, R.id.radio_button3);
        rb4 = ViewUtils.find(group, R.id.radio_button4);
        rb5 = ViewUtils.find(group, R.id.radio_button5);
        rb6 = ViewUtils.find(group, R.id.radio_button6);
        // Matches the default reportType of "1".
        rb1.setChecked(true);
        tv_send_report =  ViewUtils.find(reportView, R.id.tv_send_report);
        tv_send_report.setOnClickListener(this);
        group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Maps the checked button id to its category string; an id matching none of the
                // six leaves reportType unchanged.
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
        // Closing clears the QQ field and hides the keyboard, so the next report starts empty.
        im_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // reportDialog is set here, because this button lives inside reportView, which
                // only a built dialog shows.
                reportDialog.dismiss();
                qqEt.setText("");
                BaseUtil.hideSoftKeyboard(qqEt);
            }
        });
        lv_guangbo = findViewById(R.id.lv_guangbo);
        guangboTv = findViewById(R.id.tv_guangbo);
        stickyNavLayout = findViewById(R.id.StickyNavLayout);
    }

    private ArrayList<Fragment> fragmentList;


    /**
     * Called from setData, after wandInfo is set, because each fragment receives it in its
     * constructor.
     */
    private void InitViewPager() {
        fragmentList = new ArrayList<Fragment>();
        fragment1 = new ContenDetailsFragment(wandInfo, down_progresBar, progressBar, mViewPager);
        // The comment page also takes the package name on its own.
        fragment2 = new ContentCommentFragment(wandInfo, wandInfo.getPackName(), down_progresBar, progressBar, mViewPager);
        fragment3 = new ContentRecommendFragment(wandInfo, down_progresBar, progressBar, mViewPager);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        // Only three pages exist, so the fourth tab and its frame are hidden and index 3 is never
        // selected.
        fr_guid4.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);

        // 给ViewPager设置适配器
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        mViewPager.setCurrentItem(0);// 设置当前显示标签页为第一页
        // Highlights the first tab directly, because setCurrentItem(0) on a fresh pager doesn't
        // call the listener registered below.
        view1.setTextColor(getResources().getColor(R.color.blue_home));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // A limit of 3 keeps all three pages alive, so switching tabs doesn't recreate fragments
        // or reload their data.
        mViewPager.setOffscreenPageLimit(3);// 设置viewpager预加载页面数

    }

    /**
     * 初始化 标题 横线widget 动态获取宽度
     */
    public void InitTextBar() {

        // Sizes barText to a sixth of the screen width; for example, 1080 px wide gives 180 px.
        Display currDisplay = getWindow().getWindowManager()
                .getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();

        currDisplay.getMetrics(dm);
        int displayWidth = dm.widthPixels;
        int tabLineLength = displayWidth / 6;

        // Precondition: barText's parent must be a LinearLayout, or this cast fails.
        LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) barText
                .getLayoutParams();// 获取布局信息
        lp.width = tabLineLength;
        barText.setLayoutParams(lp);
    }

    // ViewPager滑动监听
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Any swipe hides a loading or error overlay that one page left showing.
            if (errorLayout != null) {
                errorLayout.hideLoadLayout();
            }
        }

        @Override
        public void onPageSelected(int pageIndex) {
            currIndex = pageIndex;
            // The selected label turns head_blue and the other two text_black; there is no case
            // for index 3 because the fourth tab is hidden.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so an OAuth flow started in onClick reaches
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_to_qq:// QQ登录
                // Starts OAuth; the result goes to authListener, which closes the dialog and binds
                // the account.
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.binding_to_weixin:// 微信登录
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.binding_cancel_tv:// 取消
                // Reachable only from inside bindView, so bindDiloag already exists here.
                bindDiloag.dismiss();
                break;
            case R.id.content_head_return_layou:// 返回
                finish();
                break;
            case R.id.content_pager_down_layout:// 列表
                IntentUtils.goTo(this, AppDownManagerActivity.class);
                break;
            case R.id.content_pager_comment_layou:// 写评论
                // Commenting needs a package name; without one the click does nothing.
                if (OtherUtils.isNotEmpty(wandInfo.getPackName())) {
                    // A stored "bind" of "1" means an account is bound, so the comment screen
                    // opens with the app id as "gameId".
                    if ("1".equals(SharedPreferencesUtils.getStringDate("bind"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("gameId", wandInfo.getAppID());
                        IntentUtils.goTo(this, CommentActivity.class, bundle);
                    } else {
                        // The first click builds the dialog through DialogUtils with the shared
                        // bindView; later clicks reuse it.
                        if (isBindShow) {
                            bindDiloag = DialogUtils.show(this, bindView, 85, Gravity.CENTER, false);
                            isBindShow = false;
                        } else {
                            if (OtherUtils.isNotEmpty(bindDiloag)) {
                                // Dismissing before show resets a dialog that is still showing
                                // instead of stacking it.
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
                // The same build-once-then-reuse pattern as the bind dialog; after the first click
                // reportDialog is non-null.
                if (isShow) {
                    isShow = false;
                    reportDialog = DialogUtils.show(this, reportView, 85, Gravity.CENTER, false);
                } else {
                    if (reportDialog.isShowing()) {
                        reportDialog.dismiss();
                    }
                    reportDialog.show();
                }
                break;
            case R.id.content_detail_without_install_tv:
                if (OtherUtils.isNotEmpty(appInfo)) {
                    Bundle bundle = new Bundle();
                    // The bundle carries wandInfo, not appInfo, which is only checked for
                    // emptiness.
                    bundle.putSerializable("app", wandInfo);
                    IntentUtils.goTo(this, LoadActivity.class, bundle);
                }
                break;
            case R.id.tv_send_report:
                qqEt.getText().toString().trim();

                // Sends nothing when the app has no id; the QQ text goes out exactly as typed.
                if (OtherUtils.isNotEmpty(wandInfo.getAppID())) {
                    report(wandInfo.getAppID(), qqEt.getText().toString());
                }
                break;
            default:
                break;
        }
    }


    /**
     * 举报
     */
    private void report(String ID, String qq) {
        // GET parameters: user id and crc from preferences, the game id, brand and model joined
        // with no separator, the typed QQ and the chosen category.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        map.put("gameid", ID);
        map.put("mobile", DeviceUtils.getBrand() + DeviceUtils.getDeviceModel());
        map.put("qq", qq);
        map.put("issue", reportType);
        // onError is empty, so a failed request leaves the dialog open with its text, and the user
        // can send again.
        HttpUtil.Get(Constant.APP_DETAIL_REPORT_URL, map, new HttpCallBack<String>() {
            @Override
            public void onError(Throwable t, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(String result) {
                // The dialog closes and the field clears before the result is parsed, so both
                // happen whatever the server answered.
                reportDialog.dismiss();
                qqEt.setText("");
                Log.e("result", result);
                // Only "error" equal to 0 counts as success; fastjson's getIntValue also gives 0
                // when the key is missing.
                int code = JSON.parseObject(result).getIntValue("error");
                if (code == 0) {
                    ToastUtil.showToast(AppContentPagerActivityorWandou.this, "反馈成功");
                } else {
                    ToastUtil.showToast(AppContentPagerActivityorWandou.this, "反馈失败请稍后再试");
                }
            }
        });
    }

    /**
     * Binds one tab label to a fixed page index given at construction.
     */
    public class txListener implements View.OnClickListener {
        private int index = 0;

        public txListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Moving the pager fires onPageSelected, which recolors the tabs.
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * 下载应用之后刷新标记
     */
    class PointBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only shows the dot; onResume is what hides it again.
            if (intent.getAction().equals(Constant.DOWN_APP)) {
                downredPoint.setVisibility(View.VISIBLE);
            }
        }
    }

    private UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {

            // The dialog closes on failure with no message.
            bindDiloag.dismiss();

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int arg1, Map<String, String> map) {
            // The dialog closes first, then the token and type are taken from the platform's
            // result.
            bindDiloag.dismiss();
            String token = null;
            String type = null;
            // only the keys are logged, the map carries the access token
            Log.e("map", map.keySet().toString());
            // QQ maps to type "2" and WeChat to "1"; for any other platform both stay null and are
            // still passed on.
            if (SHARE_MEDIA.QQ.equals(platform)) {
                token = map.get("access_token");
                type = "2";
            } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                token = map.get("access_token");
                type = "1";
            }
            // Binds the account through BaseUtil, passing the app id along with the token and
            // type.
            BaseUtil.bindAccount(AppContentPagerActivityorWandou.this, wandInfo.getAppID(), token, type);
        }

        @Override
        public void onCancel(SHARE_MEDIA arg0, int arg1) {

        }
    };

}
