/*
 * Shows a paged list of games fetched from one of several endpoints chosen by the "type" intent
 * extra, titled from the "title" extra. onCreate binds views, picks the URL in initData, then
 * requests page 1. Load-more from the list raises the page counter and requests the next page,
 * while the error layout's reload button starts again at page 1. A page-1 response builds a new
 * adapter and later pages hand their items to the existing one; the footer is shown only when a
 * page brings at least 10 items. The page field is shared between onLoadMore and the error
 * callbacks, which roll it back when a later page fails.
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
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏排行榜
 */
public class GameTopActivity extends BaseActivity implements View.OnClickListener , RefreshListview.IListViewListener,LoadDataErrorLayout.IReLoadBtnListener{
    private RelativeLayout backLayout;
    private TextView titleNameTv;
    private LoadDataErrorLayout dataErrorLayout;
    private RefreshListview listview;
    private VqsAppItemAdapter adapter;
    private String title;
    private String type;
    /**
     * Endpoint picked by initData from type; stays null for any type other than "10" to "13".
     */
    private String url;
    /**
     * Last page asked for; onLoadMore advances it before requesting, and a failed later page steps
     * it back.
     */
    private int page=1;
    /**
     * Holds only the items of the most recent successful response, not every loaded page.
     */
    List<VqsAppInfo> list;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_top);
        // Either extra may be absent; a missing title is skipped in initData, and a missing type
        // leaves url unset.
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        // initView must run before initData, which writes into titleNameTv, and both before
        // getGameinfo, which needs url and the list view.
        initView();
        initData();
        getGameinfo(1);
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
        // The adapter exists only after the first page has loaded, so the redraw is skipped until
        // then.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        if(OtherUtils.isNotEmpty(title)){
            titleNameTv.setText(title);
        }
        // Types "12" and "13" share one endpoint and are told apart later by a type request
        // parameter.
        if("10".equals(type)){
          url= Constant.GAME_SHOUFA_URL;
        } else if("11".equals(type)){
            url= Constant.GAME_WEEK_GAME_URL;
        } else if("12".equals(type)||"13".equals(type)){
            url=Constant.GAME_FEMAL_MEAL_URL;
        }
    }
    /**
     * The page argument is captured by the callbacks, so each response is judged by the page it
     * was requested for, not by the current field.
     */
    private void getGameinfo(final int page){
        Map<String,Object> map=new HashMap<>();
        map.put("page",page);
        // Example: type "13" with page 3 sends page=3 and type=2; types "10" and "11" send page
        // alone.
        if("12".equals(type)){
            map.put("type",1);
        }else if("13".equals(type)){
            map.put("type",2);
        }
        if("12".equals(type)||"13".equals(type)){
            // these lists are nested under data.game
            HttpUtil.Get(url, map, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    JSONObject jo= JSON.parseObject(result);
                    int code = jo.getIntValue("error");
                    if(code==0){
                        dataErrorLayout.hideLoadLayout();
                        String data=jo.getString("data");
                        // The game array is read from inside the data object, unlike the other
                        // branch, where data itself is the array.
                        String game=JSON.parseObject(data).getString("game");
                        list= JSON.parseArray(game,VqsAppInfo.class);
                        // Page 1 builds a fresh adapter, dropping whatever was shown; later pages
                        // pass their items to the existing adapter, which must already exist from
                        // a page-1 success.
                        if(page==1){
                            adapter = new VqsAppItemAdapter(GameTopActivity.this, list, listview, GameTopActivity.this);
                            listview.setAdapter(adapter);
                        } else{
                            adapter.setList(list);
                            listview.stopLoadMore();
                        }
                        // Fewer than 10 items in this response hides the load-more footer; 10 or
                        // more shows it again.
                        if(list.size()<10){
                            listview.getFrooterLayout().hide();
                        } else{
                            listview.getFrooterLayout().show();
                        }

                    } else{
                        // A non-zero error code hides the footer only if items were already
                        // loaded, then calls showNetErrorLayout with 2.
                        if(OtherUtils.isListNotEmpty(list)){
                            listview.getFrooterLayout().hide();
                        }
                        dataErrorLayout.showNetErrorLayout(2);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isCallback) {
                    // A failed first page shows the full error layout, whose reload button calls
                    // clickRefresh.
                    if(page==1){
                        dataErrorLayout.showNetErrorLayout();
                    } else{
                        // the failed page is asked for again by the next load-more
                        GameTopActivity.this.page=page-1;
                        listview.stopLoadMore();
                    }
                }
            });
        }else{
            // Same handling as the branch above, except the response's data field is itself the
            // game array.
            HttpUtil.Get(url, map, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    JSONObject jo= JSON.parseObject(result);
                    int code = jo.getIntValue("error");
                    if(code==0){
                        dataErrorLayout.hideLoadLayout();
                        String data=jo.getString("data");
                        list= JSON.parseArray(data,VqsAppInfo.class);
                        if(page==1){
                            adapter = new VqsAppItemAdapter(GameTopActivity.this, list, listview, GameTopActivity.this);
                            listview.setAdapter(adapter);
                        } else{
                            adapter.setList(list);
                            listview.stopLoadMore();
                        }
                        if(list.size()<10){
                            listview.getFrooterLayout().hide();
                        } else{
                            listview.getFrooterLayout().show();
                        }

                    } else{
                        if(OtherUtils.isListNotEmpty(list)){
                            listview.getFrooterLayout().hide();
                        }
                        dataErrorLayout.showNetErrorLayout(2);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isCallback) {
                    if(page==1){
                        dataErrorLayout.showNetErrorLayout();
                    } else{
                        // the failed page is asked for again by the next load-more
                        GameTopActivity.this.page=page-1;
                        listview.stopLoadMore();
                    }
                }
            });

        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_layout_back:
                this.finish();
            break;
        }
    }

    @Override
    public void clickRefresh() {
        // Resets the shared counter so the next onLoadMore asks for page 2.
        page=1;
        getGameinfo(1);
    }

    /**
     * Pull-to-refresh sends no request here and does not stop the refresh indicator.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The field is raised before the call; onError lowers it again if this page fails.
        this.page+=1;
        getGameinfo(page);
    }
}
