/*
 * Splash screen that decides where the app goes on launch and, while it is shown, prefetches
 * recommendation data into static lists on SelectFragment. With no network it forwards straight to
 * MainActivity. Otherwise it starts several background requests and, depending on a flag stored by
 * an earlier launch, either shows a splash ad with a four-second skip countdown or hands off to
 * Welcome2Activity. The countdown handler, the skip button, the ad dismiss and click callbacks and
 * onActivityResult each lead to MainActivity, with istomain keeping the countdown from jumping
 * again and waitingOnRestart deferring a jump until the user returns. The server reply picks
 * whether platform data comes from WDJmanager or from APISDK, and the source that succeeds is
 * stored as "platform" and sent with the next request.
 */
package com.sydera.iphoneassess.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.tencent.assistant.supersdk.APISDK;
import com.tencent.assistant.supersdk.DataCallback;
import com.umeng.analytics.MobclickAgent;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.callback.HttpCallBack;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.position_data;
import com.sydera.iphoneassess.fragment.home.SelectFragment;
import com.sydera.iphoneassess.tencent.TencentInfo;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.LogUtil;
import com.sydera.iphoneassess.util.NetWorkUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.wdj.ad.HttpCallBackInterface;
import com.wdj.ad.WDJmanager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WelcomeActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Becomes true once any path has committed to leaving for MainActivity; the countdown's final
     * message checks it so it does not start MainActivity a second time.
     */
    private Boolean istomain = false;
    /**
     * 定义倒计时的秒数
     */
    private int toMainTime = 4;
    /**
     * Set when a jump was requested while the window lacked focus; onRestart then retries
     * jumpWhenCanClick, which goes through because this flag is true.
     */
    public boolean waitingOnRestart = false;
    private TextView open_ad_canel;
    private ImageView open_ad_logo;
    /**
     * App and slot identifiers for SplashAd, assigned in onCreate just before jumpToMain reads
     * them.
     */
    private String app_id,ad_id;
    /**
     * Main-thread handler that drives the skip countdown: message 0 is one tick, message 1 the
     * timeout. Starting at 4, the label reads 4s, 3s, 2s, 1s, 0s one second apart, and the tick
     * that shows 0 sends message 1 at once, so the timeout lands about four seconds after the
     * first tick.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                open_ad_canel.setText(toMainTime + "s 跳过");
                if (toMainTime == 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    toMainTime--;
                    /**
                     * 通过发送一个delayed消息 达到每秒执行一次逻辑的目的
                     */
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            } else if (msg.what == 1) {
                // istomain is set by a skip click, the ad's end or click, or an activity result and
                // keeps the countdown from starting MainActivity a second time.
                if (!istomain) {
                    gotoMainActivity();
                }
            }
        }
    };

    /**
     * Chooses between the in-activity splash ad and Welcome2Activity.
     */
    private boolean isShowB;
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Read before isShowOther runs, and that request is asynchronous, so the server's answer
        // stored below only takes effect on the next launch.
        isShowB = SharedPreferencesUtils.getBooleanDates("isShowB");
        //判断有没有网络，然后决定加载什么页面
        if (NetWorkUtils.NetState.NET_NO.equals(NetWorkUtils.isConnected(this))) {
            // No connection: skip the ad and every prefetch and go straight to MainActivity.
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            this.finish();
        } else {
            // These requests run asynchronously and keep going whichever branch follows; their
            // results land in shared preferences and SelectFragment's static lists.
            isShowOther();
            getTaskUrl();
            AppUtils.getBrand();
            //获取平台
            getPlatform();
            if(isShowB){
                app_id = "a8d9d9a2";
                ad_id = "2478325";
                jumpToMain();
            }else {
                // On this path the countdown and the ad are never started.
                startActivity(new Intent(WelcomeActivity.this,Welcome2Activity.class));
                finish();
            }
        }
    }

    /**
     * Asks the ad endpoint whether the splash ad should be shown and stores the answer as
     * "isShowB": true only when the "error" field is the string "0", false for any other value,
     * and unchanged when the request errors or is cancelled, since those callbacks are empty.
     */
    private void isShowOther() {
        new Thread(){
            @Override
            public void run() {
                Map<String,Object> map = new HashMap<>();
                map.put("package", "com.sydera.iphoneassess");
                map.put("qudao_id","1200");
                map.put("package_all", "com.sydera.iphoneassess");
                // Post_w itself sends asynchronously through xUtils, so this thread only queues
                // the request and ends.
                Post_w(Constant.BASE_URL1 + "/index.php?m=advert&c=advert&a=getAdsNew", map, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String error = jsonObject.getString("error");
                        if("0".equals(error)){
                            SharedPreferencesUtils.setBooleanDates("isShowB",true);
                        }else {
                            SharedPreferencesUtils.setBooleanDates("isShowB",false);
                        }
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }.start();
    }

    /**
     * Adds each map entry as a request parameter, posts through xUtils and returns the cancelable
     * handle, with the reply delivered to the callback typed as T. With a null map nothing is
     * added, not even version and qudao.
     */
    public static <T> Callback.Cancelable Post_w(String url, Map<String, Object> map,
                                                 Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.addParameter(entry.getKey(), entry.getValue());
            }
            // 版本号和渠道只在有参数时附加
            params.addBodyParameter("version", Constant.VERSION_CODE);
            params.addBodyParameter("qudao", Constant.VQS_QUDAO);
        }
        return x.http().post(params, callback);
    }

    /**
     * 开屏view有三种回调：
     * 1. 广告被点击，通过onAdClick() 回调
     * 2. 自然消亡，通过onAdDismiss() 回调
     * 3. 异常消亡，通过onAdFailed() 回调
     */

    private void jumpToMain() {

        //初始化倒计时
        handler.sendEmptyMessage(0);
        // The countdown message posted above is handled only after onCreate returns on the main
        // thread, so open_ad_canel is already assigned when the first tick writes its text.
        setContentView(R.layout.activity_welcome);
        open_ad_canel = findViewById(R.id.open_ad_canel);
        open_ad_logo = findViewById(R.id.open_ad_logo);
        open_ad_canel.setOnClickListener(this);
        RelativeLayout adsParent = this.findViewById(R.id.adsRl);
        // Registers the app id before the SplashAd built at the end of this method places the ad
        // into adsParent and reports through the listener.
        SplashAd.setAppSid(this, app_id);
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                jumpWhenCanClick();
            }

            // A failed ad starts no jump; the countdown still reaches MainActivity through
            // gotoMainActivity.
            @Override
            public void onAdFailed(String arg0) {

            }

            @Override
            public void onAdPresent() {
            }

            @Override
            public void onAdClick() {
                // Routes through jumpWhenCanClick, which also sets istomain so the countdown does
                // not jump again.
                jumpWhenCanClick();
                MobclickAgent.onEvent(WelcomeActivity.this,"vqsGuangGaoD");
            }
        };
        new SplashAd(this, adsParent, listener, ad_id, true, SplashAd.SplashType.REAL_TIME);
    }

    /**
     * Starts MainActivity and finishes only while this window has focus or a deferred jump is
     * pending. Otherwise it marks waitingOnRestart and returns; when the activity restarts,
     * onRestart calls this again and the flag lets it through. istomain is set first in both cases
     * so the countdown stays out.
     */
    private void jumpWhenCanClick() {
        istomain = true;
        if ((this.hasWindowFocus() || waitingOnRestart)) {
            startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
            finish();
        } else {
            waitingOnRestart = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press returns false without calling super, so the platform's default back
        // handling is never started and the splash is not closed this way; repeated key events and
        // other keys still go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this );
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Completes a jump that jumpWhenCanClick deferred while the window lacked focus.
        if (waitingOnRestart) {
            jumpWhenCanClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this );
    }


    /**
     * Timeout path to MainActivity. A launch extra "position" of "e" becomes type 1 and any other
     * value type 2, so "x" gives type 2; with no extras or no position, MainActivity gets an empty
     * bundle.
     */
    private void gotoMainActivity() {
        Bundle b = this.getIntent().getExtras();
        Intent intent = new Intent();
        // Needed because goTo starts the intent from getBaseContext() rather than from the
        // activity itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundel = new Bundle();
        if (b != null) {
            String position = b.getString("position");
            if (position != null) {
                if ("e".equals(position)) {
                    bundel.putInt("type", 1);
                } else {
                    bundel.putInt("type", 2);
                }
            }
        }
        WelcomeActivity.goTo(getBaseContext(), intent, MainActivity.class,
                bundel);
        this.finish();
    }

    /**
     * Points the intent at mClass, merges the extras when given and starts it from the supplied
     * context; flags already on the intent are kept.
     */
    public static void goTo(Context context, Intent intent, Class<?> mClass,
                            Bundle extras) {
        intent.setClass(context, mClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Set for any click before the id check, so the countdown no longer jumps.
        istomain = true;
        switch (v.getId()) {
            case R.id.open_ad_canel://点击了跳过
                jumpWhenCanClick();
                MobclickAgent.onEvent(this,"vqsGuangGao");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Marks the jump as taken before going to MainActivity, so a countdown still running does
        // not start it a second time.
        istomain = true;
        gotoMainActivity();
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Opens a connection to the task URL on a background thread only to log the response code. An
     * 8 second connect timeout bounds the wait, any exception is logged, and the connection is
     * disconnected in finally either way.
     */
    private void getAddress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(Constant.BASE_URL1 + "/index.php?m=vqsNew&c=task&a=url");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(8000);
                    conn.setRequestProperty("connection","close");
                    conn.connect();
                    int code = conn.getResponseCode();
                    if(code==200) {//成功返回码是200
                        Log.e("success","success:"+code);
                    }else {
                        Log.e("failure","failure:"+code);
                    }
                }catch (Exception e){

                    Log.e("==========>","ex");
                    e.printStackTrace();
                }finally {
                    if(conn != null){
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    String address = "/index.php?m=vqsNew&c=task&a=url";
    /**
     * Requests the task URL through HttpUtil.Get1 and only logs the reply; errors and cancellation
     * are ignored.
     */
    private void getTaskUrl() {
        Map<String,Object> map = new HashMap<>();
        map.put("","");
        HttpUtil.Get1(address, map, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("=====>",result);
            }

        });
    }


    /**
     * Asks the server which recommendation source to use, sending the last source that delivered
     * data ("1" or "2", as stored by getWdData and getData). When "error" is 0, platform "1"
     * selects the WDJmanager feed; any other platform maps "inter" to one APISDK request, e.g.
     * "down_list" gives sceneId 1 on request type 11 and "soft_list" request type 3. An unknown
     * inter or a nonzero error fetches nothing.
     */
    private void getPlatform() {
        Map<String, Object> map = new HashMap<>();
        map.put("last",SharedPreferencesUtils.getStringDate("platform"));
        HttpUtil.Get(Constant.PLATFORM_DATA_URL, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("plat",result);
                JSONObject jo = JSON.parseObject(result);
                int code = jo.getIntValue("error");
                if(code == 0){
                    String inter = jo.getString("inter");
                    String platform = jo.getString("platform");
                    if("1".equals(platform)){ //豌豆荚的
                        getWdData();
                    }else {
                        if("total_list".equals(inter)){ //精品
                            getTencentBDData(0);
                        }else if("down_list".equals(inter)){//排行
                            getTencentBDData(1);
                        }else if("rise_list".equals(inter)){//新书馆
                            getTencentBDData(2);
                        }else if ("necessary_list".equals(inter)){ //游戏大全
                            getTencentBB_soft(6);
                        }else if ("soft_list".equals(inter)){ //软件大全
                            getTencentBB_soft(3);
                        }else if("brian_list".equals(inter)){ //猜你喜欢
                            guessLike();
                        }
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {}
        });
    }


    /**
     * Fetches the feed from WDJmanager and, on success, records platform "1" before parsing, so
     * the source is stored even if parsing fails. A non-empty array replaces
     * SelectFragment.wandouList, then blacklisted entries are removed; an empty array or a parse
     * error leaves the previous list.
     */
    private void getWdData() {
        WDJmanager.getInstance().getAds(new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    SharedPreferencesUtils.setStringDate("platform","1");
                    JSONArray jaonArray = new JSONArray(result);
                    if (jaonArray.length() != 0) {
                        SelectFragment.wandouList = getList(jaonArray);
                        BaseUtil.removeBlackLs(SelectFragment.wandouList);//去除黑名单
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String arg0) {
            }

            // Maps each array element to a position_data with fixed model, source and relation
            // fields; a missing key makes getString throw JSONException, which aborts the whole
            // list and is caught in onSuccess.
            private List<position_data> getList(JSONArray jaonArray) throws JSONException {
                List<position_data> ls = new ArrayList<position_data>();
                for (int i = 0; i < jaonArray.length(); i++) {
                    org.json.JSONObject json = new org.json.JSONObject(jaonArray.getString(i));
                    position_data info = new position_data();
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
                    info.setApkid("wandou");
                    info.setPackName(json.getString("packageName"));
                    info.setMd5Wan(json.getString("md5"));
                    info.setModelid("12");
                    info.setApkid("wandou");
                    info.setPojie("0");
                    info.setDownUrl_arr("[\"" + json.getString("url") + "\"]");
                    info.setRelation_type("1");
                    try {
                        String detailParam = json.getString("detailParam");
                        // Keeps the text after the last "bid=" up to the next "&", so
                        // "a=1&bid=42&c=3" gives "42". Without a following "&" the substring
                        // throws, and the item is still added without a detail param.
                        detailParam = detailParam.substring(detailParam.lastIndexOf("bid=") + 4);
                        detailParam = detailParam.substring(0,detailParam.indexOf("&"));
                        info.setDetailParam(detailParam);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ls.add(info);
                }
                return ls;
            }
        }, 2, 10);
    }

    /**
     * Converts a byte count to whole megabytes by integer division, e.g. "15728640" gives 15728640
     * / 1024 / 1024 = 15, so "15M". Anything under 1048576 bytes shows "0M", and a null,
     * non-numeric or out-of-int-range value falls back to "10M".
     */
    private String getFileSize(String str) {
        String returns = "10M";
        try {
            returns = (Integer.valueOf(str) / 1024 / 1024) + "M";
        }catch (Exception e){
        }
        return returns;
    }


    /******************************* 腾讯逻辑 ***********************************/

    /**
     * 获取游戏藏家的数据
     * @param type
     * 0精品 1 排行 2 新书馆
     */
    private void getTencentBDData(int type){
        org.json.JSONObject jo = new org.json.JSONObject();
        try {
            // The caller's type becomes sceneId, while the request itself always goes out as type
            // 11; the other fields are fixed.
            jo.put("sceneId", type);
            jo.put("categoryId", -1);
            jo.put("page", 0);
            jo.put("pageSize", 10);
            getData(11,jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求宝宝接口
     * @param type
     * 6 游戏大全 3 软件大全
     */
    private void getTencentBB_soft(int type){
        org.json.JSONObject jo = new org.json.JSONObject();
        try {
            // Unlike getTencentBDData, the caller's type here is the request type itself, sent
            // with only an empty "reserved" field.
            jo.put("reserved", "");
            getData(type,jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * 请求猜你喜欢的内容
     */
    private void guessLike(){
        org.json.JSONObject jo = new org.json.JSONObject();
        try {
            jo.put("pageContext", "");
            jo.put("pageSize", 10);
            jo.put("scenceId", -2);
            getData(7,jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the JSON as a string through APISDK's data getter. On code 0 it records platform "2",
     * reads "appList" into TencentInfo objects and replaces SelectFragment.tencentList with their
     * position_data conversion; any other code leaves the list and the stored platform as they
     * were.
     */
    private void getData(int type,org.json.JSONObject jo) {
        Log.e("====>",jo.toString());
        APISDK.getInstance().dataGetter().request(type, jo.toString(), new DataCallback() {
            @Override
            public void onResponse(int arg0, int arg1, int code, String result) {
                Log.e("result",result);
                Log.e("code",code+"");
                if(code == 0){
                    SharedPreferencesUtils.setStringDate("platform","2");
                    String data = JSON.parseObject(result).getString("appList");
                    List<TencentInfo> tencentls = JSON.parseArray(data, TencentInfo.class);//转为腾讯的对象集合
                    SelectFragment.tencentList = BaseUtil.changeTencent2postion_data(tencentls);
                }
            }
        });
    }
}
