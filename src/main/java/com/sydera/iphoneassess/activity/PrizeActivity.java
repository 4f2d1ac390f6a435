/*
 * Runs a scratch-card prize screen. onCreate builds the views and starts two requests. The prize
 * request's success fills the prize text, the chance count and the winner marquee through
 * initData. The ad request fills the grid. The first scratch calls prizeFinish, which stores a
 * server-issued id in submit_prizeId. Finishing the scratch opens a bottom dialog, and its sure
 * button posts the trimmed phone and qq fields with that id through infoSubmit. The three prize
 * requests each send the stored uid, the stored crc and an encrypted IMEI-plus-MAC value, and the
 * refresh icon requests a new random page of ads.
 */
package com.sydera.iphoneassess.activity;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.PrizeAdapter;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.PrizeInfo;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.DeviceUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.Encrypt;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.ListUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.view.ScrathView;
import com.sydera.iphoneassess.view.ScrathView.onClearListener;
import com.sydera.iphoneassess.view.UpMarqueeView;
import com.wdj.ad.HttpCallBackInterface;
import com.wdj.ad.WDJmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

/**
 * Serves as the click listener for the back layout, refresh icon, my-prize text and the dialog's
 * sure button, and is also handed to PrizeAdapter as its third argument.
 */
public class PrizeActivity extends BaseActivity implements OnClickListener {

    private RelativeLayout backLayout;
    private UpMarqueeView marqueeView;

    private TextView prizeContentTv;
    private TextView prizeChanceTv;
    private TextView ruleTv;
    private ScrathView scrathView;
    private GridView gridView;
    private ImageView changeIv;
    /**
     * Inflated once in initView and reused for every dialog opened on scratch completion, so text
     * typed into phoneEt and qqEt is kept between showings.
     */
    private View dialogView;
    private EditText phoneEt;
    private EditText qqEt;
    private TextView sureTv;
    private TextView myPrizeTv;

    private Dialog dialog;
    private Dialog noticeDialog;

    private List<PrizeInfo> prizeInfos;
    /**
     * HTML rule list rendered into ruleTv through Html.fromHtml, where each br tag starts the next
     * numbered rule on a new line.
     */
    private String ruleText = "<p>1."
            + "活动是100%中奖几率，真实有效<br/> 2."
            + "奖品分实物和虚拟物品，中奖之后需要填写电话号码，请保持电话的畅通<br/> 3."
            + "中奖的玩家，客服会在3个工作日内联系你<br/>4."
            + "本次活动数量大，请各位骑士不要出现恶意刷奖的情况，否则取消参与的资格<br/> 5."
            + "本次活动最终解释权归骑士助手所有</p>";
    /**
     * Filled from keys "a" and "b" of the response's "prize" object; prizeFinish posts both back
     * unchanged, so prizeContent is still in its encoded form when sent.
     */
    private String prizeId;
    private String prizeContent;
    private String status;
    private String get = "点击领取";
    /**
     * Set from key "a" of the prizeFinish response and read by infoSubmit; it stays null until
     * that response succeeds.
     */
    private String submit_prizeId;
    /**
     * Taken from the prize response's "num"; isCanClear refuses scratching below 1, and onComplete
     * only displays chance minus one without changing this field.
     */
    private int chance;
    private List<VqsAppInfo> mListItems = new ArrayList<VqsAppInfo>();
    private List<VqsAppInfo> adsToShow;
    List<VqsAppInfo> ads = new ArrayList<VqsAppInfo>();
    private PrizeAdapter adapter;

    /**
     * Ad page number passed to getAds; each draw is 1 + Math.random() * 6 truncated, so 0.95 gives
     * 6.7 and becomes 6, keeping the page in 1 to 6.
     */
    private int pages = 1;
    Random random = new Random();
    private List<View> views = new ArrayList<View>();

    /**
     * Guards the clear listener's start so prizeFinish is posted at most once per activity, even
     * if start is called repeatedly.
     */
    private boolean isScrath = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize);
        initView();
        // The page is drawn before getAd so the very first ad request already uses a random page.
        pages = (int) (1 + Math.random() * 6);
        // Both requests are asynchronous and independent; the scratch listener and marquee are set
        // up only when the prize response arrives and initData runs.
        getPrize();
        getAd();
    }

    @Override
    public void initView() {
        backLayout = findViewById(R.id.title_layout_back);
        marqueeView = findViewById(R.id.prize_upmarqueeview);
        prizeContentTv = findViewById(R.id.prize_content_tv);
        prizeChanceTv = findViewById(R.id.prize_chance_tv);
        ruleTv = findViewById(R.id.prize_rule_tv);
        scrathView = findViewById(R.id.prize_scrathview);
        gridView = findViewById(R.id.prize_down_griview);
        changeIv = findViewById(R.id.prize_change_iv);
        // Inflated without a parent so the view can later be given to DialogUtils.show as dialog
        // content.
        dialogView = LayoutInflater.from(this).inflate(
                R.layout.prize_wirte_info, null);
        phoneEt = dialogView.findViewById(R.id.prize_write_phone_et);
        qqEt = dialogView.findViewById(R.id.prize_write_qq_et);
        sureTv = dialogView.findViewById(R.id.prize_write_sure_tv);
        myPrizeTv = findViewById(R.id.prize_my_tv);
        sureTv.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        changeIv.setOnClickListener(this);
        myPrizeTv.setOnClickListener(this);
        ruleTv.setText(Html.fromHtml(ruleText));
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on right after.
        myPrizeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        myPrizeTv.getPaint().setAntiAlias(true);
    }

    @Override
    public void initData() {
        // Reached only from getPrize's success path, after chance, prizeContent and prizeInfos
        // have been assigned.
        prizeChanceTv.setText("你的抽奖机会：" + chance + "次");
        // The stored prize text is decoded with Encrypt.decode2 before being placed under the
        // heading as HTML.
        prizeContentTv.setText(Html.fromHtml("<h1>恭喜你中奖啦！</h1>"
                + Encrypt.decode2(prizeContent) + "<br/>"));
        scrathView.setClearListener(new onClearListener() {

            @Override
            public void start() {
                // The first start posts prizeFinish and sets the flag, so later starts in the same
                // activity send nothing.
                if (!isScrath) {
                    prizeFinish();
                    isScrath = true;
                }

            }

            @Override
            public void onComplete(View view) {
                // Each completion stores a fresh dialog in the field, and infoSubmit dismisses
                // whichever one is current.
                dialog = DialogUtils.show(PrizeActivity.this, dialogView, 0, Gravity.BOTTOM,
                        false);
                // Display-only step: with chance 3 the label shows 2 while the field stays 3.
                if (chance != 0) {
                    prizeChanceTv.setText("你的抽奖机会：" + (chance - 1) + "次");
                }
            }

            @Override
            public boolean isCanClear() {
                // Returning false stops clearing; the notice dialog is built on the first refusal
                // and kept in noticeDialog, and its confirm button just dismisses it.
                if (chance < 1) {
                    if (noticeDialog == null) {
                        noticeDialog = DialogUtils.generalShow(
                                PrizeActivity.this, new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        noticeDialog.dismiss();
                                    }
                                }, null, "确定", "取消",
                                getResources().getString(R.string.no_chance),
                                true, false);
                    }
                    return false;
                } else {
                    return true;
                }

            }

            @Override
            public void showNotice() {

            }
        });
        setView();
    }

    /**
     * 设置跑马灯中奖信息
     */
    private void setView() {

        // Inflates one marquee row per PrizeInfo, showing its nickname and prize name; rows are
        // appended to views, and an empty prizeInfos hands the marquee an empty list.
        for (int i = 0; i < prizeInfos.size(); i++) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.prize_info_layout, null);
            TextView infoTv = view.findViewById(R.id.prize_info_tv);
            infoTv.setText("恭喜:'" + prizeInfos.get(i).getUser_nickname()
                    + "'获得" + prizeInfos.get(i).getPrize_name());
            views.add(view);
        }
        marqueeView.setViews(views);
    }

    @Override
    protected void onResume() {
        // The adapter is null before the first ad response and after the refresh icon clears it,
        // so the check skips the refresh in those windows.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_back:
                finish();
                break;
            case R.id.prize_my_tv:
                IntentUtils.goTo(this, PrizeListActivity.class);
                break;

            case R.id.prize_change_iv:
                // Dropping the adapter keeps onResume from notifying the old one until the new ad
                // response builds a replacement.
                adapter = null;
                pages = (int) (1 + Math.random() * 6);
                getAd();
                break;

            case R.id.prize_write_sure_tv:
                // Both trimmed fields must be non-empty, otherwise the tap does nothing and the
                // dialog stays open.
                if (!OtherUtils.isEmpty(phoneEt.getText().toString().trim())
                        && !OtherUtils.isEmpty(qqEt.getText().toString().trim())) {
                    infoSubmit();
                }

                break;
            default:
                break;
        }

    }

    /**
     * 从网络请求抽奖信息
     */
    private void getPrize() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        // IMEI and MAC are concatenated and then passed through AppUtils.encryptData before being
        // sent under the key "imie".
        map.put("imie", AppUtils.encryptData(DeviceUtils.getDeviceIMEI(this)
                + DeviceUtils.getDeviceMac(this)));
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        HttpUtil.Post(Constant.PRIZE_CONTENT, map,
                new CommonCallback<String>() {

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onError(Throwable arg0, boolean isOnCallback) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jo;
                        try {
                            jo = new JSONObject(result);
                            // An "error" of 0 means success; any other code leaves the screen
                            // unfilled, and JSON errors are printed and swallowed.
                            int code = jo.getInt("error");
                            if (code == 0) {
                                String prizelog = jo.getString("prize_log");
                                prizeInfos = JSON.parseArray(prizelog,
                                        PrizeInfo.class);
                                chance = jo.getInt("num");
                                status = jo.getString("status");
                                String prize = jo.getString("prize");
                                // When the prize string is empty, prizeId and prizeContent keep
                                // their earlier values, null on first load, and initData still
                                // runs.
                                if (OtherUtils.isNotEmpty(prize)) {
                                    JSONObject prizeJson = new JSONObject(prize);
                                    prizeId = prizeJson.getString("a");
                                    prizeContent = prizeJson.getString("b");

                                }
                                initData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 抽奖完成后调用
     */
    private void prizeFinish() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        map.put("imie", AppUtils.encryptData(DeviceUtils.getDeviceIMEI(this)
                + DeviceUtils.getDeviceMac(this)));
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        // Sends back the same "a" and "b" pair received from the prize response.
        map.put("a", prizeId);
        map.put("b", prizeContent);
        HttpUtil.Post(Constant.GET_PRIZE_FINISH, map,
                new CommonCallback<String>() {

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onError(Throwable arg0, boolean isOnCallback) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jo;
                        try {
                            jo = new JSONObject(result);
                            int code = jo.getInt("error");
                            if (code == 0) {
                                // A non-zero error keeps the previous value, so infoSubmit then
                                // sends whatever id was stored before.
                                submit_prizeId = jo.getString("a");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 提交个人信息
     */
    private void infoSubmit() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        map.put("imie", AppUtils.encryptData(DeviceUtils.getDeviceIMEI(this)
                + DeviceUtils.getDeviceMac(this)));
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        // The same trimmed values that onClick checked for emptiness are posted.
        map.put("phone", phoneEt.getText().toString().trim());
        map.put("qq", qqEt.getText().toString().trim());
        map.put("a", submit_prizeId);
        HttpUtil.Post(Constant.PRIZE_INFO, map,
                new CommonCallback<String>() {

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onError(Throwable arg0, boolean isOnCallback) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jo;
                        try {
                            jo = new JSONObject(result);
                            int code = jo.getInt("error");
                            // Only success dismisses the dialog; a failure code shows a toast and
                            // leaves the form open for another try.
                            if (code == 0) {
                                ToastUtil.showToast(PrizeActivity.this, "信息提交成功");
                                dialog.dismiss();
                            } else {
                                ToastUtil.showToast(PrizeActivity.this,
                                        "信息提交失败，请稍后再试");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 豌豆荚广告
     */
    public void getAd() {
        // The random page and the value 10 are passed as the request's last two arguments.
        WDJmanager.getInstance().getAds(new HttpCallBackInterface() {

            @Override
            public void onSuccess(String result) {

                try {
                    // Any exception while parsing or building the list is printed and swallowed,
                    // so the grid keeps its previous adapter.
                    JSONArray array = new JSONArray(result);

                    ads = getList(array);

                    if (OtherUtils.isListNotEmpty(ads)) {
                        // The adapter receives the list returned by ListUtils.removeInstall, not
                        // ads itself.
                        adsToShow = ListUtils.removeInstall(PrizeActivity.this, ads);
                        adapter = new PrizeAdapter(PrizeActivity.this, adsToShow, PrizeActivity.this);
                        gridView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String message) {
            }

            private List<VqsAppInfo> getList(JSONArray array) throws JSONException {
                // Each call replaces mListItems with a new LinkedList, so earlier results are not
                // merged in.
                mListItems = new LinkedList<VqsAppInfo>();
                // Iteration starts at index 1, skipping the array's first element; a one-element
                // array gives an empty list, which the isListNotEmpty check then ignores.
                for (int i = 1; i < array.length(); i++) {

                    // Each element is read as a string and reparsed; a missing key makes getString
                    // throw JSONException, which aborts the whole list.
                    JSONObject json = new JSONObject(array.getString(i));
                    VqsAppInfo info = new VqsAppInfo();
                    info.setIcon(json.getString("icon"));
                    info.setPojie("0");
                    info.setDownUrl(json.getString("url"));
                    info.setDownSize(json.getString("downloadCount"));
                    info.setShowFileSize(getFileSize(json.getString("FileSize")));
                    info.setTitle(json.getString("title"));
                    info.setBriefContent(json.getString("description"));
                    info.setAppID(json.getString("id"));
                    info.setIntro(json.getString("description"));
                    info.setImg(json.getString("img"));
                    info.setModelid("12");
                    info.setApkid("wandou");
                    info.setPackName(json.getString("packageName"));
                    // md5为空时使用默认值
                    if (OtherUtils.isEmpty(json.getString("md5"))) {
                        info.setMd5Wan("0096738ac3e24909aaa70f85c9b86542");
                    } else {
                        info.setMd5Wan(json.getString("md5"));
                    }
                    info.setApkid("wandou");
                    info.setPojie("0");
                    // Wraps the single download url in a one-element JSON array string, e.g. url u
                    // becomes ["u"].
                    info.setDownUrl_arr("[\"" + json.getString("url") + "\"]");
                    try {
                        String s = json.getString("detailParam");
                        // Keeps the text after the last "bid=" and cuts it at the next "&", so
                        // "x?bid=42&t=1" yields "42"; with no "&" after it, substring throws and
                        // the catch stores the whole detailParam.
                        s = s.substring(s.lastIndexOf("bid=") + 4);
                        s = s.substring(0, s.indexOf("&"));
                        info.setDetailParam(s);
                    } catch (Exception e) {
                        String s = json.getString("detailParam");
                        info.setDetailParam(s);
                    }

                    mListItems.add(info);
                }
                return mListItems;
            }

        }, pages, 10);

    }

    /**
     * Integer division by 1024 twice truncates: "5767168" gives 5632, then 5, so "5M"; non-numeric
     * or out-of-int-range input keeps the "10M" default.
     */
    private String getFileSize(String bytes) {
        String size = "10M";
        try {
            size = Integer.valueOf(bytes) / 1024 / 1024 + "M";
        } catch (Exception e) {
        }
        return size;
    }
}
