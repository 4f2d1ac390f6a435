/*
 * Runs the app's six-page main screen. onCreate builds an exit dialog, sets up the status bar, and
 * wires the ViewPager, tab strip and search head. It then starts the hot-word download, runs
 * first-start and periodic work, and registers a broadcast receiver. Network results come back
 * through callbacks that fill shared fields: the hot-word list feeds a Timer that posts each word
 * to the main-thread handler, and the recommended-app list fills the grid inside a one-time popup.
 * Login runs from the receiver's connectivity branch, stores the user's ids in shared preferences,
 * then asks for the unread-message count that drives a badge on the head's user icon.
 */
package com.sydera.iphoneassess.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.sydera.download.DownloadManager;
import com.sydera.iphoneassess.MyVpnService;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.CommonAdapter;
import com.sydera.iphoneassess.adapter.CommonViewHolder;
import com.sydera.iphoneassess.adapter.MyFragmentPagerAdapter;
import com.sydera.iphoneassess.app.SystemBarTintManager;
import com.sydera.iphoneassess.app.VqsApp;
import com.sydera.iphoneassess.callback.HttpCallBack;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.AppInfo;
import com.sydera.iphoneassess.entity.UserInfo;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.fragment.home.CategoryFragment;
import com.sydera.iphoneassess.fragment.home.SelectFragment;
import com.sydera.iphoneassess.fragment.main.BoxFragment;
import com.sydera.iphoneassess.fragment.main.GameZoneFragment;
import com.sydera.iphoneassess.fragment.main.HomeFragment;
import com.sydera.iphoneassess.fragment.main.ManagerFragment;
import com.sydera.iphoneassess.fragment.main.RankingFragment;
import com.sydera.iphoneassess.util.AddWinUtils;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.DeviceUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.HandlerUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.ListUtils;
import com.sydera.iphoneassess.util.LogUtil;
import com.sydera.iphoneassess.util.NetWorkUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ReceiverUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.UpdateUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.BadgeView;
import com.sydera.iphoneassess.view.BottomTab;
import com.sydera.iphoneassess.view.FragmentTabHost;
import com.sydera.iphoneassess.view.HomeHeadLayout;
import com.sydera.iphoneassess.view.SlidingTabLayout;
import com.wdj.ad.HttpCallBackInterface;
import com.wdj.ad.WDJmanager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are written by network callbacks and read later by listeners, so many stay null
 * until the matching request succeeds; textDatas, for example, is null until the hot-word request
 * returns.
 */
@SuppressLint("InlinedApi")
public class MainActivity extends FragmentActivity {
    /**
     * 首页设置读取应用列表
     */
    String[] packageNames = null;
    List<AppInfo> appInfos = new ArrayList<AppInfo>();
    private boolean isLogined = false;
    private boolean isFirst = true;
    private List<VqsAppInfo> mListItems = new ArrayList<VqsAppInfo>();
    private List<VqsAppInfo> feedApps = new ArrayList<VqsAppInfo>();
    /**
     * Recommended apps left after installed ones are removed; it backs the grid adapter, while
     * feedApps keeps the unfiltered list.
     */
    private List<VqsAppInfo> templs; // 暂存列表
    private CommonAdapter<VqsAppInfo> adapter;
    private GridView gridView;
    private PopupWindow popupWindow;
    private ViewPager viewPager;
    /**
     * These three views are static, so they point at the views of whichever MainActivity last ran
     * initView; they are assigned there and used by the page listener, the handler and the
     * receiver.
     */
    public static LinearLayout mainHeadLayout;
    public static boolean mainFlag = true;
    /**
     * Page number passed to the ad request; it stays 2 unless isFirstStart, on Wi-Fi, replaces it
     * with a random value from 0 to 5.
     */
    private int adPage = 2;
    Random random = new Random();
    long mExitTimes;
    private FragmentTabHost tabHost;
    public static HomeHeadLayout headLayout;
    public static SlidingTabLayout slidingTabLayout;
    private MyFragmentPagerAdapter fragmentPagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private List<String> tabtitles = new ArrayList<>();
    private View userIv;
    private MainBroadCastReceiver broadCastReceiver;
    private Dialog dialog;
    private BadgeView badgeView;
    private ImageView centreIv;
    private String uid;
    /* * 热门搜索词 */
    private int hotSearchPosition = 0;
    /**
     * Created by setSearchTextData; its background thread advances hotSearchPosition, which the
     * search-box click handler also reads on the main thread.
     */
    private Timer timer;
    private String[] searchHotWords;
    private Dialog back_dialog;
    /**
     * Hot words last passed to setSearchTextData. Until the hot-word request succeeds this is
     * null, and a search-box click then throws inside its try and only prints the trace.
     */
    private String[] textDatas;
    private View popupView;

    /**
     * The order matters: the exit dialog exists before any back press can reach showBackADdialog,
     * and initView assigns headLayout before isFirstStart may change its margins. The receiver is
     * registered last, so its login and badge updates find the views ready. Any exception from the
     * package scan is printed and skipped, so startup continues.
     */
    @Override
    @SuppressLint({"InlinedApi"})
    @TargetApi(16)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBackADdialog();
        initSystemBar();
        initView();
        initData();
        try {
            if (is3DHlater()) {
                getPackages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isFirstStart();
        createDialog();
        getAd();
        broadCastReceiver = new MainBroadCastReceiver();
        ReceiverUtils.registerReceiver(this, broadCastReceiver, Constant.MSG_ACTION, Constant.USER_ICON_ACTION, Constant.INSTALL_VQS_ACTION, Constant.DOWN_APP, ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * Returns true at most once per 72-hour window: 72 * 3600 * 1000 = 259,200,000 ms, which fits
     * in an int. When the stored time is older than that, it is replaced by now before returning
     * true, so a call within the next 72 hours returns false even if the work it gates then fails.
     */
    private boolean is3DHlater() {
        boolean returns = false;
        Long lastTime = SharedPreferencesUtils.getLongDate("lastData");

        if (System.currentTimeMillis() - lastTime > 72 * 3600 * 1000) {
            SharedPreferencesUtils.setLongDate("lastData", System.currentTimeMillis());
            returns = true;
        }
        return returns;
    }

    /**
     * 设置状态栏 颜色 透明
     */
    private void initSystemBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // The tint color has alpha 00, so it adds no color over the status bar area.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(Color.parseColor("#00000000"));
    }

    @SuppressLint("InlinedApi")
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // were; initSystemBar passes true on KitKat and later.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 获取应用的包名
     */
    private void getPackages() throws Exception {
        // String.split drops trailing empty strings, so the length is zero only when the text
        // holds nothing but commas; an empty string gives one empty name. Otherwise the names go
        // to AddWinUtils.apkInfo as AppInfo objects.
        packageNames = AppUtils.getSysAllpackages(this).split(",");
        if (packageNames.length == 0) {
            ToastUtil.showToast(getApplicationContext(), "创建快捷图标失败");
        } else {
            AddWinUtils.apkInfo(setAppInfo(packageNames), getApplicationContext());
        }

    }

    /**
     * 整合list集合
     */
    private List<AppInfo> setAppInfo(String[] packageNames) {
        // Replaces the appInfos field rather than appending to it, with one AppInfo per name in
        // input order; only the package name is set, and duplicates are kept.
        appInfos = new ArrayList<>();
        for (int i = 0; i < packageNames.length; i++) {
            AppInfo appInfo = new AppInfo();
            appInfo.setPkgName(packageNames[i]);
            appInfos.add(appInfo);
        }
        return appInfos;
    }

    /**
     * 首次进入客户端
     */
    private void isFirstStart() {
        /* *打开状态在wifi下更新应用**/
        if (NetWorkUtils.isWifi(this)) {
            // The update check runs only on Wi-Fi. There the ad page also becomes random, 0 to 5
            // from nextInt(6), and getAd uses it because onCreate calls getAd afterwards.
            UpdateUtil.UpdateVqs(MainActivity.this, "0");
            adPage = random.nextInt(6);
        }

        // Needs initView to have assigned headLayout first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            BaseUtil.setMargins(headLayout, 0, 10, 0, 0);
        }
    }

    /**
     * 获取推荐应用列表
     */
    public void getAd() {
        // On success, parses the recommended apps, drops installed ones and binds the rest to the
        // popup grid. onFailure does nothing, so a failed request shows no popup.
        WDJmanager.getInstance().getAds(new HttpCallBackInterface() {

            @Override
            public void onSuccess(String result) {
                try {
                    // Any parse error, including an absent key in a single item, lands in the
                    // catch below, so one bad entry discards the whole list.
                    final JSONArray array = new JSONArray(result);
                    feedApps = getList(array);
                    templs = ListUtils.removeInstall(MainActivity.this, feedApps);

                    adapter = new CommonAdapter<VqsAppInfo>(MainActivity.this, templs, R.layout.install_app_item) {
                        @Override
                        public void convert(CommonViewHolder holder, VqsAppInfo t) {
                            holder.setCornerImageUrl(R.id.installapp_grid_item_icon_iv, t.getIcon());
                            TextView nameTv = (TextView) holder.getView(R.id.installapp_grid_item_name_tv);
                            nameTv.setText(t.getTitle());
                        }
                    };
                    // The check uses feedApps, the list before installed apps are removed. The
                    // "isfirst" flag is stored before the popup opens, so the popup shows at most
                    // once per install.
                    if (OtherUtils.isListNotEmpty(feedApps) && !SharedPreferencesUtils.getBooleanDate("isfirst")) {
                        SharedPreferencesUtils.setBooleanDate("isfirst", true);
                        showDownApp();
                    }
                    // gridView is assigned only in showDownApp, so the adapter reaches a grid only
                    // after the popup has been built.
                    gridView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Builds a fresh LinkedList, stores it in mListItems and returns it. The loop starts
            // at index 1, so the array's first element never becomes an item. Each later element
            // is a JSON string parsed into a VqsAppInfo, with fixed values for pojie, modelid and
            // apkid.
            private List<VqsAppInfo> getList(JSONArray array) throws JSONException {
                mListItems = new LinkedList<>();
                for (int i = 1; i < array.length(); i++) {

                    JSONObject json = new JSONObject(array.getString(i));
                    VqsAppInfo info = new VqsAppInfo();
                    info.setIcon(json.getString("icon"));
                    info.setPojie("0");
                    info.setDownUrl(json.getString("url"));
                    info.setDownSize(json.getString("downloadCount"));
                    // The file size in bytes becomes whole megabytes; see getFileSize.
                    info.setShowFileSize(getFileSize(json.getString("FileSize")));
                    info.setTitle(json.getString("title"));
                    info.setBriefContent(json.getString("description"));
                    info.setAppID(json.getString("id"));
                    info.setIntro(json.getString("description"));
                    info.setImg(json.getString("img"));
                    info.setModelid("12");
                    info.setApkid("wandou");
                    info.setPackName(json.getString("packageName"));
                    // An empty md5 is replaced by a fixed fallback value, so an empty md5 is never
                    // stored.
                    if (OtherUtils.isEmpty(json.getString("md5"))) {
                        info.setMd5Wan("0096738ac3e24909aaa70f85c9b86542");
                    } else {
                        info.setMd5Wan(json.getString("md5"));
                    }
                    info.setApkid("wandou");
                    info.setPojie("0");
                    // Wraps the single URL as a one-element JSON array string: a url of a.apk
                    // gives ["a.apk"].
                    info.setDownUrl_arr("[\"" + json.getString("url") + "\"]");
                    /*****解析appid的真实值*********/
                    try {
                        String detailParam = json.getString("detailParam");
                        // Keeps the text after the last "bid=" up to the first "&": a detailParam
                        // of a=1&bid=77&c=2 becomes 77&c=2 and then 77. If no "&" follows, indexOf
                        // returns -1, substring throws, and the catch stores the whole detailParam
                        // unchanged; any other substring failure falls back the same way.
                        detailParam = detailParam.substring(detailParam.lastIndexOf("bid=") + 4);
                        detailParam = detailParam.substring(0, detailParam.indexOf("&"));
                        info.setDetailParam(detailParam);
                    } catch (Exception e) {
                        info.setDetailParam(json.getString("detailParam"));
                    }

                    mListItems.add(info);
                }
                return mListItems;
            }

            @Override
            public void onFailure(String message) {

            }
        }, adPage, 20);

    }


    /**
     * Converts a byte count to whole megabytes by integer division: "5242880" gives 5 and then
     * "5M", and any value under 1,048,576 gives "0M". Text that is not a number or does not fit an
     * int makes Integer.valueOf throw, and the default "10M" is returned.
     */
    private String getFileSize(String s) {
        String returns = "10M";
        try {
            returns = new StringBuilder(String.valueOf((Integer.valueOf(s).intValue() / 1024) / 1024)).append("M").toString();
        } catch (Exception e) {
        }
        return returns;
    }

    /**
     * Builds the full-screen recommendation popup from a newly inflated view on each call and
     * assigns gridView from it. It dims the activity to 70% opacity while the popup is open; the
     * dismiss listener restores full opacity however the popup closes.
     */
    private void showDownApp() {
        popupView = LayoutInflater.from(this).inflate(R.layout.install_app_layout, null);
        ImageView closeIv = popupView.findViewById(R.id.install_app_layout_close_iv);
        gridView = popupView.findViewById(R.id.install_app_layout_gridview);
        TextView getPrizeTv = popupView.findViewById(R.id.install_app_layout_get_tv);
        // The last argument makes the popup
        // focusable.
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.recommend_isntall_animation);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        // 设置屏幕透明度
        getWindow().setAttributes(lp);
        // Outside touches dismiss the popup. A background drawable is set as well, since on older
        // Android versions a PopupWindow only reacts to outside touches and back presses when it
        // has one.
        popupWindow.setOutsideTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(colorDrawable);
        // The listeners are attached after show, but they are in place before any user event can
        // arrive, because both steps run on the main thread.
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                // 设置屏幕透明度
                getWindow().setAttributes(lp);
            }
        });
        closeIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Closing with the icon also records "showfloat" as true; dismissing by touching
                // outside does not.
                SharedPreferencesUtils.setBooleanDate("showfloat", true);
            }
        });
        getPrizeTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtils.goTo(MainActivity.this, PrizeActivity.class);

            }
        });
    }

    /**
     * 开始抽奖时间
     */
    private void stratPrizeDown(String pkg) {
        // Posts the package name with the stored uid and crc, which userLogin saves, plus an
        // encrypted IMEI-and-MAC string. A nonzero "error" is only logged with the server's msg,
        // and a zero result does nothing more.
        Map<String, Object> map = new HashMap<>();
        map.put("package", pkg);
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        // Here the joined IMEI and MAC pass through encryptData only, while userLogin also applies
        // encrypt on top.
        map.put("imie", AppUtils.encryptData(new StringBuilder(String.valueOf(DeviceUtils
                .getDeviceIMEI(getBaseContext()))).append(DeviceUtils.getDeviceMac(getBaseContext()))
                .toString()));
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        HttpUtil.Post(Constant.PRIZE_START_DOWN, map, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    int code = jo.getInt("error");
                    if (code == 0) {

                    } else {
                        Log.e("===>", jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a small non-modal prize dialog at the bottom right each time the activity is created.
     * The close icon only dismisses it; tapping the image logs an analytics event and opens
     * PrizeActivity.
     */
    private void createDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.float_prize_layout, null);
        ImageView closeIv = view.findViewById(R.id.float_prize_close_iv);
        ImageView contentIv = view.findViewById(R.id.float_prize_content_iv);
        dialog = new Dialog(this, R.style.recommend_isntall_style);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_FOCUSABLE 表示不拦截该Dialog之外的触摸事件
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.x = 0;
        // Raised above the bottom edge by a tenth of the window height, for example 192 px on a
        // 1920 px tall window; with BOTTOM gravity, y counts upward from the bottom.
        lp.y = VqsApp.getWindowHeight() / 10;
        // 修改位置
        Window window = dialog.getWindow();
        // The attributes are written before show, so the dialog first appears at its final size
        // and position.
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        dialog.show();
        closeIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MainActivity.this, "FloatDialog");
                IntentUtils.goTo(MainActivity.this, PrizeActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        // goIntent runs on every resume, not only at launch. As long as the activity's intent
        // carries a non-empty "FM" extra, each return to this screen jumps to page 3.
        goIntent();
        super.onResume();
        // Refreshes the head's download indicator; while the activity runs, the DOWN_APP broadcast
        // triggers the same call.
        headLayout.getHomeHeadIconLayout().isHaveDown();
    }

    @Override
    protected void onDestroy() {
        // onCreate registers the receiver each time the activity is created, so it is unregistered
        // here on each destroy.
        ReceiverUtils.unregisterReceiver(this, broadCastReceiver);
        super.onDestroy();
        // Dismissing here keeps a still-open popup window from outliving its activity.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // the hot-word timer's thread would otherwise keep running and posting to this activity
        if (timer != null) {
            timer.cancel();
        }
    }

    private void goIntent() {
        if (getIntent() == null) {
        } else {
            // Page 3 is the fourth fragment, RankingFragment.
            if (!OtherUtils.isEmpty(getIntent().getStringExtra("FM"))) {
                viewPager.setCurrentItem(3);
            }
        }
    }

    /**
     * 用户登录接口
     */
    private String number = "";

    /**
     * Sends the encrypted IMEI and MAC, a root flag (1 if rooted, else 0), brand plus model, the
     * app version code, and the number field, which is never reassigned in this class. On error
     * "0" it parses the user, stores uid, crc, nickname, avatar and bind token, registers the user
     * id with the push client, shows the avatar, then asks getUnreadMsg for the badge count.
     */
    private void userLogin() {
        boolean isRoot = AppUtils.isRoot();
        int isRootValue = 0;
        if (isRoot) {
            isRootValue = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("imie", AppUtils.encrypt(AppUtils.encryptData(new StringBuilder(String.valueOf(DeviceUtils
                .getDeviceIMEI(this))).append(DeviceUtils.getDeviceMac(this))
                .toString())));
        map.put("isRoot", isRootValue);
        map.put("models", new StringBuilder(String.valueOf(DeviceUtils.getBrand())).append(DeviceUtils.getDeviceModel())
                .toString());
        map.put("version", Constant.VERSION_CODE);
        map.put("mobile", number);
        HttpUtil.Post(Constant.USER_LOGIN, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                com.alibaba.fastjson.JSONObject jo = JSON.parseObject(result);
                String code = jo.getString("error");
                String amoumt = jo.getString("amount");
                jo.getString("point");
                // isLogined is set only here, so the receiver retries login on each connectivity
                // broadcast until a request returns error "0".
                if ("0".equals(code)) {
                    UserInfo info = JSON.parseObject(jo.getString("data"), UserInfo.class);
                    isLogined = true;
                    SharedPreferencesUtils.setStringDate("uid", info.getUserid());
                    SharedPreferencesUtils.setStringDate("crc", info.getCrc());
                    SharedPreferencesUtils.setStringDate("un", info.getNickname());
                    SharedPreferencesUtils.setStringDate("ua", info.getAvatar());
                    SharedPreferencesUtils.setStringDate("bind", info.getBind_token());
                    // Only a non-empty lock value replaces DownloadManager.IS_DEFENSE; an empty
                    // one keeps the current setting.
                    if (!OtherUtils.isEmpty(info.getSystem_lock_jianchi()))
                        DownloadManager.IS_DEFENSE = info.getSystem_lock_jianchi();
                    //向小米推送设置别名并订阅
                    MiPushClient.setAlias(MainActivity.this, info.getUserid(), "vqsuser");
                    // Both the alias and the subscription use the user id with the same category
                    // string.
                    MiPushClient.subscribe(MainActivity.this, info.getUserid(), "vqsuser");
                    SharedPreferencesUtils.setIsFirstDown("isLogin", true);
                    headLayout.getHomeHeadIconLayout().setUserIcon(info.getAvatar());
                    // The toast fires only when amount is present and not "0", and only then is
                    // "isFirstC" stored.
                    if (!"0".equals(amoumt) && OtherUtils.isNotEmpty(amoumt)) {
                        ToastUtil.showToast(MainActivity.this, "首次登陆金币+" + amoumt);
                        SharedPreferencesUtils.setBooleanDate("isFirstC", true);
                    }
                    // Chained after the ids are saved, so the unread count is fetched for the user
                    // who just logged in.
                    getUnreadMsg(info.getUserid());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("======>", ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Must run before any code that touches the static head views, since they are assigned here.
     */
    public void initView() {
        slidingTabLayout = findViewById(R.id.main_head_tablayout);
        viewPager = findViewById(R.id.main_viewpager);
        headLayout = findViewById(R.id.head_search_layout);
        centreIv = findViewById(R.id.main_bottom_tab_box_iv);
        mainHeadLayout = findViewById(R.id.main_head_layout);
        // the unread-message badge sits on the head's user icon (the way to the messages)
        userIv = headLayout.findViewById(R.id.home_head_layout_user_iv);
        // With six pages, a limit of 5 keeps every fragment alive. From page 0 it covers pages 1
        // to 5.
        viewPager.setOffscreenPageLimit(5);
        /*******设置fragments***/
        tabtitles = Arrays.asList(getResources().getStringArray(R.array.main_tab_names));
        // The fragment order fixes the page numbers used elsewhere: 0 HomeFragment, 2 BoxFragment
        // with its own centre icon, 3 RankingFragment opened by goIntent, 4 ManagerFragment, and 5
        // GameZoneFragment, where the shared head is hidden.
        fragments.add(new HomeFragment());
        fragments.add(new CategoryFragment());
        fragments.add(new BoxFragment());
        fragments.add(new RankingFragment());
        fragments.add(new ManagerFragment());
        fragments.add(new GameZoneFragment());
        fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabtitles);
        viewPager.setAdapter(fragmentPagerAdapter);
        slidingTabLayout.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageSelected(int position) {
                // && binds tighter than ||, so the heads turn transparent on page 0 only while
                // SelectFragment.isScoller is false, and always on pages 2 and 4. Every other page
                // gets the white tab strip and blue heads.
                if (position == 0 && !SelectFragment.isScoller || position == 4 || position == 2) {
                    headLayout.setBackgroundColor(Color.TRANSPARENT);
                    mainHeadLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    slidingTabLayout.setTextSelectColor(Color.parseColor("#96b8c9"));
                    slidingTabLayout.setTextUnselectColor(Color.parseColor("#96b8c9"));
                    slidingTabLayout.setBackgroundColor(Color.WHITE);
                    headLayout.setBackgroundColor(Color.parseColor("#2896d0"));
                    mainHeadLayout.setBackgroundColor(Color.parseColor("#2896d0"));
                }
                // 社区 (the last page) has its own head
                setTitle(position == 5 ? 0 : 1);
                // Page 2 swaps the bottom centre icon to its selected drawable, and any other page
                // restores the normal one.
                if (position == 2) {
                    centreIv.setImageResource(R.drawable.centre_game_sl);
                } else {
                    centreIv.setImageResource(R.drawable.centre_game);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 搜索框的点击事件
        headLayout.getHomeHeadIconLayout().getSearchTextTV().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // The timer increments hotSearchPosition right after posting a word, so the
                    // word on screen is the one before it: after textDatas[2] is posted the
                    // position is 3, and a click sends textDatas[2]. Before the first tick the
                    // position is 0, and the clamp keeps the index at 0.
                    int shownWord = hotSearchPosition;
                    if ((shownWord = shownWord - 1) < 0) {
                        shownWord = 0;
                    }
                    String searchHintName = textDatas[shownWord];
                    Bundle bundle = new Bundle();
                    bundle.putString("searchHintName", searchHintName);
                    IntentUtils.goTo(MainActivity.this, SearchActivity2.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewPager.setCurrentItem(0);

    }

    public void initData() {
        // Errors are ignored, which leaves the search box text unchanged and textDatas null.
        HttpUtil.Get(Constant.SEARCH_PAGER_HOT_WORD_TEXT_URL, null, new HttpCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                // 获取网络数据
                searchHotWords = result.split("\\|");
                // The bar in the pattern above is escaped because split takes a regular
                // expression; a result of a|b|c yields three words, which then start rotating.
                setSearchTextData(searchHotWords);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

        });
    }

    /**
     * 设置搜索框数据
     *
     * @param textDatas
     */
    public void setSearchTextData(final String[] textDatas) {
        // Stores the words for the click handler, then starts a Timer whose task runs at once and
        // then every 6000 ms on the timer's own thread. Each run wraps hotSearchPosition to 0 past
        // the end, posts the current word as message 1, and advances; with three words the box
        // shows words 0, 1, 2, 0 and so on.
        this.textDatas = textDatas;
        timer = new Timer();
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                if (hotSearchPosition >= textDatas.length) {
                    hotSearchPosition = 0;
                }
                // Views may only be changed on the main thread, so the word goes through the
                // handler instead of being set here.
                HandlerUtils.send(handler, 1, textDatas[hotSearchPosition]);
                hotSearchPosition++;
            }
        };
        timer.schedule(tt, 0, 6000);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * Only what == 1 is acted on, and an empty word leaves the box unchanged.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                if (OtherUtils.isEmpty(msg.obj)) {
                    return;
                } else {
                    if (OtherUtils.isNotEmpty(headLayout
                            .getHomeHeadIconLayout().getSearchTextTV()))
                        headLayout.getHomeHeadIconLayout().getSearchTextTV()
                                .setText("热门搜索  \"" + msg.obj.toString() + "\"");
                }
            }
        }
    };

    /**
     * 获取未读消息接口
     */
    private void getUnreadMsg(String userid) {
        // On error 0, reads messageCount, shows it on the badge and stores it under "count"; any
        // other outcome is ignored.
        Map<String, Object> map = new HashMap<>();
        map.put("userid", userid);
        HttpUtil.Get(Constant.GET_UNREAD_MSG, map, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                com.alibaba.fastjson.JSONObject jo = JSON.parseObject(result);
                int code = jo.getIntValue("error");
                if (code == 0) {
                    int msgCount = jo.getIntValue("messageCount");
                    setMsgCount(msgCount);
                    SharedPreferencesUtils.setIntDate("count", msgCount);
                }
            }
        });
    }

    /**
     * The first call creates the badge, anchored to userIv with the given count even when that
     * count is zero; later calls hide it when the count is zero.
     */
    private void setMsgCount(int msgCount) {
        if (badgeView == null) {
            badgeView = new BadgeView(this);
            badgeView.setTargetView(userIv);
            badgeView.setBadgeMargin(0, 3, 18, 0);
            badgeView.setBackgroundResource(R.drawable.msg_point_bg);
            badgeView.setBadgeCount(msgCount);
        } else {
            if (msgCount == 0) {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overrides Activity.setTitle(int) but treats the argument as a switch, not a string resource:
     * 0 hides the shared head, 1 shows it, and any other value does nothing.
     */
    @Override
    public void setTitle(int titleId) {
        switch (titleId) {
            case 0:
                ViewUtils.setVisibility(View.GONE, headLayout);
                break;
            case 1:
                ViewUtils.setVisibility(View.VISIBLE, headLayout);
                break;
        }
    }

    /**
     * 广播接收器
     */
    class MainBroadCastReceiver extends BroadcastReceiver {
        /**
         * Each branch matches one action registered in onCreate, and actions without a branch are
         * ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.MSG_ACTION)) {
                // An absent extra counts as 0, which hides an existing badge.
                int msg = intent.getIntExtra("msg", 0);
                setMsgCount(msg);
            } else if (intent.getAction().equals(Constant.USER_ICON_ACTION)) {
                String icon = intent.getStringExtra("icon");
                LogUtil.e("mainactivity:", icon);
                headLayout.getHomeHeadIconLayout().setUserIcon(icon);
            } else if (intent.getAction().equals(Constant.DOWN_APP)) {
                headLayout.getHomeHeadIconLayout().isHaveDown();
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Login is tried only when a network is present and no login has succeeded yet.
                if (NetWorkUtils.isHaveNetwork(context))
                    if (!isLogined) {
                        userLogin();
                    }
            }
        }
    }

    /**
     * 手机的物理按键--后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the activity is not finished here; the exit dialog decides whether
        // the app closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理相关的后退事件
            showBackADdialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the sharing SDK, so it can complete flows it launched from this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }

    /**
     * Builds the exit dialog once, with an ad view from the splash ad SDK placed in its adsRl
     * container; every ad callback is empty. Cancel only closes the dialog, and the back icon ends
     * the app by killing this process.
     */
    private void initBackADdialog() {
        String app_id = "YOUR_BAIDU_APP_ID";
        String ad_id = "YOUR_BAIDU_AD_ID";

        // 设置APP ID
        SplashAd.setAppSid(MainActivity.this, app_id);
        View view = View.inflate(this, R.layout.vqs_main_back_dialog, null);
        ImageView dialog_cancel = ViewUtils.find(view, R.id.dialog_cancel);
        ImageView dialog_back = ViewUtils.find(view, R.id.dialog_back);
        RelativeLayout adsParent = ViewUtils.find(view, R.id.adsRl);
        new SplashAd(MainActivity.this, adsParent, new SplashAdListener() {

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onAdFailed(String reason) {

            }

            @Override
            public void onAdPresent() {

            }

            @Override
            public void onAdClick() {

            }
        }, ad_id, true, SplashAd.SplashType.REAL_TIME);
        // The dialog object is kept, so showBackADdialog can reuse it on every back press.
        back_dialog = DialogUtils.show(this, view,  false);

        dialog_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back_dialog.cancel();
            }
        });
        dialog_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                Intent intent = new Intent(MainActivity.this, MyVpnService.class);
                stopService(intent);
            }
        });
    }

    /**
     * Skips show while the dialog is already up, for example on a repeated back press.
     */
    private void showBackADdialog() {
        if (!back_dialog.isShowing()) {
            back_dialog.show();
        }
    }
}
