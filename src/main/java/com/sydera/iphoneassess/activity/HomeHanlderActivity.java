/*
 * Lists games for one home-page entry, passed in as the serializable "info" extra. onCreate sets
 * the title from info and loads page 1: from GAME_CAT_CONTENT_URL when info has a page type,
 * otherwise from GAME_SELF_URL by position id. clickRefresh and onLoadMore make the same choice.
 * In either loader, page 1 creates a VqsAppItemAdapter over list, while later pages go to
 * adapter.setList. The page field counts pages: onLoadMore raises it before requesting,
 * clickRefresh resets it to 1, and a failed later page lowers it again. onResume redraws the rows,
 * e.g. after returning from another screen.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.VqsAppItemAdapter;
import com.sydera.iphoneassess.callback.HttpCallBack;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.entity.position_info;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeHanlderActivity extends BaseActivity implements View.OnClickListener
,RefreshListview.IListViewListener,LoadDataErrorLayout.IReLoadBtnListener{
    private RelativeLayout  backLayout;
    private TextView titleNameTv;
    private String url;
    /**
     * Must be present: onCreate, clickRefresh and onLoadMore all call getPageType on it.
     */
    private position_info info;
    private VqsAppItemAdapter adapter;
    /**
     * Holds only the latest page parsed; whether earlier rows stay is up to adapter.setList.
     */
    List<VqsAppInfo> list;
    private RefreshListview listview;
    private LoadDataErrorLayout dataErrorLayout;
    /**
     * Page most recently requested, used by onLoadMore and reset by clickRefresh.
     */
    private int page=1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_top);
        info= (position_info) getIntent().getSerializableExtra("info");
        initView();
        initData();
        if (OtherUtils.isNotEmpty(info.getPageType())){
            getCatContent(1);
        }else{
            getGameinfo(1);
        }

    }

    @Override
    public void initView() {
        backLayout= findViewById(R.id.title_layout_back);
        titleNameTv= findViewById(R.id.title_layout_backtv);
        dataErrorLayout= findViewById(R.id.app_common_load_data_error_layout);
        listview= findViewById(R.id.app_common_load_listview);
        BaseUtil.withloadRefreshListView(listview);
        listview.setListViewListener(this);
        dataErrorLayout.setReLoadBtnListener(this);
        backLayout.setOnClickListener(this);
    }

      @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null until the first page arrives, and onResume also runs right after
        // onCreate.
        if (adapter !=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        // Sets the title once, when info was passed in.
        if (OtherUtils.isNotEmpty(info)){
         titleNameTv.setText(info.getTitle());
        }
    }

    /**
     * 按广告位获取游戏列表
     * @param page 页号
     */
    private void getGameinfo(final int page){
        Map<String,Object> map=new HashMap<>();
        map.put("page",page);
        map.put("position_id",info.getId());
        HttpUtil.Get(Constant.GAME_SELF_URL, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jo= JSON.parseObject(result);
                // fastjson's getIntValue yields 0 for a missing key, so a response without "error"
                // counts as success.
                int code=jo.getIntValue("error");
                if (code==0){
                    dataErrorLayout.hideLoadLayout();
                    String data=jo.getString("data");
                    // For position "3", data is an array whose first element holds the games under
                    // "game"; for other positions data is the game array itself. A JSONException
                    // leaves list as it was.
                    if ("3".equals(info.getPosition())){
                        try {
                            JSONArray array=new JSONArray(data);
                            org.json.JSONObject json= (org.json.JSONObject) array.get(0);
                            String game=json.getString("game");
                            list = JSON.parseArray(game,VqsAppInfo.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else{
                        list = JSON.parseArray(data,VqsAppInfo.class);
                    }
                    // A page-1 response, from onCreate or clickRefresh, replaces the adapter
                    // instead of adding to it.
                    if (page ==1){
                        adapter=new VqsAppItemAdapter(HomeHanlderActivity.this,list,listview,HomeHanlderActivity.this);
                        listview.setAdapter(adapter);
                    }else{
                        adapter.setList(list);
                        listview.stopLoadMore();
                    }
                    // Fewer than 10 games means no further page, so the load-more footer is
                    // hidden.
                    if (list.size() < 10) {
                        listview.getFrooterLayout().hide();
                    } else {
                        listview.getFrooterLayout().show();
                    }

                }else{
                    // Load-more is stopped only when rows are already shown; the error layout
                    // appears either way.
                    if (OtherUtils.isListNotEmpty(list)){
                        listview.stopLoadMore();
                    }
                    dataErrorLayout.showNetErrorLayout( 2);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (page == 1) {
                    dataErrorLayout.showNetErrorLayout();
                } else {
                    // the failed page is asked for again by the next load-more
                    HomeHanlderActivity.this.page = page - 1;
                    listview.stopLoadMore();
                }
            }
        });
    }

    /**
     * 获取分类游戏列表
     * @param page 页号
     */
    private void getCatContent(final int page) {
        Map<String,Object> map=new HashMap<>();
        // This list is fixed to type "11" and sends no position id.
        map.put("type","11");
        map.put("page",page);
        HttpUtil.Get(Constant.GAME_CAT_CONTENT_URL, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jo=JSON.parseObject(result);
                int code=jo.getIntValue("error");
                if (code==0){
                    dataErrorLayout.hideLoadLayout();
                    String data=jo.getString("data");
                    list = JSON.parseArray(data,VqsAppInfo.class);
                    if (page ==1){
                        adapter=new VqsAppItemAdapter(HomeHanlderActivity.this,list,listview,HomeHanlderActivity.this);
                        listview.setAdapter(adapter);
                    }else{
                        adapter.setList(list);
                        listview.stopLoadMore();
                    }
                    if (list.size()<10){
                        listview.getFrooterLayout().hide();
                    }else{
                        listview.getFrooterLayout().show();
                    }

                }else{
                    if (OtherUtils.isListNotEmpty(list)){
                        // Unlike getGameinfo, a failure here hides the footer instead of stopping
                        // load-more.
                        listview.getFrooterLayout().hide();
                    }
                    dataErrorLayout.showNetErrorLayout(2);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (page == 1) {
                    dataErrorLayout.showNetErrorLayout();
                } else {
                    // the failed page is asked for again by the next load-more
                    HomeHanlderActivity.this.page = page - 1;
                    listview.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_layout_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void clickRefresh() {
        // The catch covers exceptions thrown while starting the request, such as a missing info.
        try {
            // Reset before the request, so the next load-more asks for page 2.
            page = 1;
            if (OtherUtils.isNotEmpty(info.getPageType())){
                getCatContent(1);
            }else {
                getGameinfo(1);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        try {
            // Raised before the request; e.g. if page 3 fails, onError sets page back to 2 and the
            // next load-more asks for 3 again.
            page++;
            if (OtherUtils.isNotEmpty(info.getPageType())){
                getCatContent(page);
            }else {
                getGameinfo(page);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
