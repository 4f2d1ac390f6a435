/*
 * Builds an earning page from one request to GET_MONEY: an ad gallery, four counters shown beside
 * four task entries, and a scrolling marquee with one row per goods record. onCreate calls
 * initView, which binds views and starts getData. Only a response with error 0 fills the fields
 * and calls initData, which pushes them into the views. Errors, cancellations and a non-zero code
 * leave the page unfilled, and taps on the welfare button and the four task layouts each open a
 * different activity.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.Goods;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;
import com.sydera.iphoneassess.view.HomeAdGallery;
import com.sydera.iphoneassess.view.UpMarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMoneyActivity extends BannerBaseActivity implements View.OnClickListener {
    private TextView walfareTv;
    private ImageView iconIv;
    private TextView nameTv;
    private TextView timeTv;
    private TextView contentTv;
    private ImageView iconIv1;
    private TextView name1Tv;
    private TextView time1Tv;
    private TextView content1Tv;
    private HomeAdGallery adGallery;//顶部Viewpager
    UpMarqueeView marqueeView;
    /**
     * Gallery items parsed from the response's top array.
     */
    private List<VqsAppInfo> ads;
    /**
     * Records shown in the marquee; setView builds one row per entry.
     */
    private List<Goods> goods;
    private int num=0;
    private List<String> numbers;
    /**
     * Marquee rows, appended by setView and handed to marqueeView; filled once because getData
     * runs only from initView.
     */
    private List<View> views=new ArrayList<View>();
    private View view1;
    private View view2;
    /**
     * Counter texts taken in order from entries 0 to 3 of the nums array, one per task layout
     * below.
     */
    private String yqhy;
    private String xzyy;
    private String fxqs;
    private String mrty;
    private RelativeLayout yqhylayout;
    private RelativeLayout xzyylayout;
    private RelativeLayout fxqslayout;
    private RelativeLayout mrtylayout;
    private TextView yqhyTv;
    private TextView xzyyTv;
    private TextView fxqsTv;
    private TextView mrtyTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.activity_get_money);
        initView();
        setColumnText("赚零花钱");
        isShowLineView(View.GONE);
        hiddenIcon();

    }

    private void initView() {
        adGallery=findViewById(R.id.get_money_adview);
        marqueeView=findViewById(R.id.get_money_upmarqueeView);
        walfareTv=findViewById(R.id.get_money_exchange_welfare_btn);
        walfareTv.setOnClickListener(this);
        yqhylayout=findViewById(R.id.yqhy_layout);
        xzyylayout=findViewById(R.id.xzyy_layout);
        fxqslayout=findViewById(R.id.fxqs_layout);
        mrtylayout=findViewById(R.id.mrty_layout);
        yqhyTv=findViewById(R.id.yqhy_tv);
        xzyyTv=findViewById(R.id.xzyy_tv);
        fxqsTv=findViewById(R.id.fxqs_tv);
        mrtyTv=findViewById(R.id.mrty_tv);
        yqhylayout.setOnClickListener(this);
        xzyylayout.setOnClickListener(this);
        fxqslayout.setOnClickListener(this);
        mrtylayout.setOnClickListener(this);
        // Called after every lookup because the response handler writes into these views.
        getData();
    }
    private void setView(){
        for(int i=0;i<goods.size();i++){
            // Inflated without a parent, so each row is a detached view that the marquee receives
            // later.
            RelativeLayout layout=(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.get_money_swicher_view,null);
            TextView name1Tv=layout.findViewById(R.id.get_money_swicher_name_tv);
            TextView time1Tv=layout.findViewById(R.id.get_money_swicher_time_tv);
            TextView content1Tv=layout.findViewById(R.id.get_money_content_tv);
            ImageView iconIv1=layout.findViewById(R.id.get_money_swicher_view_iv);
            Glide.with(this).load(goods.get(i).getAvatar()).transform(new GlideCircleTransfrom(this)).into(iconIv1);
            name1Tv.setText(goods.get(i).getNickname());
            time1Tv.setText(BaseUtil.ChangeTime(goods.get(i).getGet_time()));
            content1Tv.setText(goods.get(i).getGoods_name());
            views.add(layout);
        }
    }

    private void initData() {
        // Relies on ads, which only the getData success path sets before calling this method.
        adGallery.init(ads, 3000, true);
       yqhyTv.setText(yqhy);
        xzyyTv.setText(xzyy);
        fxqsTv.setText(fxqs);
        mrtyTv.setText(mrty);
        // Rows must be built before setViews hands the list to the marquee.
        setView();
        marqueeView.setViews(views);

    }

    @Override
    public void onClick(View v) {
    switch (v.getId()){
        case R.id.get_money_exchange_welfare_btn:
            IntentUtils.goTo(this,WelfareActivity.class);
            break;
        case R.id.yqhy_layout:
            IntentUtils.goTo(this, InvitationActivity.class);
            break;
        case R.id.xzyy_layout:
            IntentUtils.goTo(this, TaskDownActivity.class);
            break;
        case R.id.fxqs_layout:
            Bundle bundle=new Bundle();
            // The page URL appends the stored uid directly to SHARE_VQS_INFO and then adds a crc
            // parameter; type "2" is passed along to MyWebViewActivity.
            bundle.putString("url", Constant.SHARE_VQS_INFO+SharedPreferencesUtils.getStringDate("uid")+"&crc="+SharedPreferencesUtils.getStringDate("crc"));
            bundle.putString("type","2");
            IntentUtils.goTo(this,MyWebViewActivity.class,bundle);
            break;
        case R.id.mrty_layout:
            IntentUtils.goTo(this, EverydayActivity.class);
            break;
        default:
            break;
    }
    }
    private void getData() {
        // Sends no parameters; the callback is the raw xUtils interface, so only onSuccess does
        // any work.
        HttpUtil.Get(Constant.GET_MONEY, new HashMap<String, Object>(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
               try {
                   // The outer object is parsed with org.json, while the top and goods arrays go
                   // through fastjson.
                   JSONObject jsonObject = new JSONObject(result);
                   int code = jsonObject.getInt("error");
                   if (code == 0) {
                       String top=jsonObject.getString("top");
                       ads= JSON.parseArray(top,VqsAppInfo.class);
                       String good=jsonObject.getString("goods");
                       goods=JSON.parseArray(good,Goods.class);
                       // nums must hold at least four entries; a shorter array makes getString
                       // throw JSONException, which is caught below and skips initData.
                       String num=jsonObject.getString("nums");
                       JSONArray array=new JSONArray(num);
                       yqhy=array.getString(0);
                       xzyy=array.getString(1);
                       fxqs=array.getString(2);
                       mrty=array.getString(3);

                       // Runs only after every field above is set, since initData reads each of
                       // them.
                       initData();

                   }
               }catch (JSONException e){
                   e.printStackTrace();
               }
            }

            // Cancellation, errors and completion are ignored, leaving the gallery, counters and
            // marquee empty.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
