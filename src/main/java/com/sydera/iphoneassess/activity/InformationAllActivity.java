/*
 * Shows a paged list of news items tied to one app, whose id arrives in the "appId" intent extra.
 * initData fetches the page held in the page field and builds a new adapter. loadNextPage fetches
 * the next page and passes it to that adapter through setList. Both parse the "data" array into
 * PingCe items via getDataR. The page field is shared state: a first load leaves it at 2, each
 * load-more success raises it by one, and pull refresh and the reload button first reset it to 1.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.InformationAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.PingCe;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationAllActivity extends BannerBaseActivity implements LoadDataErrorLayout.IReLoadBtnListener,
        RefreshListview.IListViewListener {

    private RefreshListview listview;
    /**
     * pingCe, list and jsonObjects are scratch fields that each getDataR call overwrites; only the
     * returned list is kept, in lists.
     */
    PingCe pingCe;
    String appId;
    /**
     * Next page number to request; it is read by both requests and changed only by their success
     * callbacks and the two reset paths.
     */
    int page = 1;
    List<PingCe> list;
    /**
     * Holds only the items of the most recently parsed page, not everything the list shows.
     */
    List<PingCe> lists;
    InformationAdapter adapter;
    boolean isLoad;
    private LoadDataErrorLayout errorLayout;
    JSONObject jsonObjects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.homef_selectf_layout);
        setColumnText("相关资讯");
        // Sent as the "id" query parameter of every request, so a missing extra sends null.
        appId = getIntent().getStringExtra("appId");
        initView();
    }

    private void initView() {
        listview = ViewUtils.find(this, R.id.pull_refresh_list_selet);
        listview.setListViewListener(this);
        BaseUtil.NormalListViewListener(listview);
        errorLayout = ViewUtils.find(this, R.id.load_data_error_layout);
        errorLayout.setReLoadBtnListener(this);
        initData();
    }


    private void initData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", appId);
        map.put("page", page);
        HttpUtil.Get(Constant.APP_INFORMATION,map, new VqsCallback<String>(this, errorLayout){

            @Override
            public void onSuccess(String result) {
                if (OtherUtils.isNotEmpty(result)){
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String error = jsonObject.getString("error");
                        // Any error code other than "0" shows the error layout with argument 3,
                        // while an empty result or a parse exception leaves the screen unchanged.
                        if ("0".equals(error)) {
                            // Resolves to the getDataR declared inside this callback, which
                            // matches the activity's own method field for field.
                            lists = getDataR(jsonObject);
                            errorLayout.hideLoadLayout();
                            // A fresh adapter replaces whatever the list showed, so after a
                            // refresh only page 1's items are displayed.
                            adapter = new InformationAdapter(InformationAllActivity.this, lists, listview);
                            listview.setAdapter(adapter);
                            // With 7 items the footer is hidden; with 10 or more it only leaves
                            // its loading state and stays for another load.
                            if (lists.size()<10){
                                listview.getFrooterLayout().hide();
                            }else{
                                listview.stopLoadMore();
                            }
                        } else {
                            errorLayout.showNetErrorLayout(3);
                        }
                    } catch (Exception e) {

                    }
                }
                // Set after every success callback, even for an empty result or a non-zero error,
                // so the next load-more asks for page 2.
                page = 2;

            }


            // Builds one PingCe per element of "data", copying nine string fields; a missing
            // "data" key makes newsItems null, and the resulting exception is swallowed by the
            // caller's catch.
            private List<PingCe> getDataR(JSONObject jsonObject) {
                JSONArray newsItems = jsonObject.getJSONArray("data");
                list = new ArrayList<PingCe>();
                for (int i = 0; i < newsItems.size(); i++) {
                    pingCe =new PingCe();
                    jsonObjects = newsItems.getJSONObject(i);
                    pingCe.setCatid(jsonObjects.getString("catid"));
                    pingCe.setNewsid(jsonObjects.getString("newsid"));
                    pingCe.setTitle(jsonObjects.getString("title"));
                    pingCe.setUpdatetime(jsonObjects.getString("updatetime"));
                    pingCe.setIcon(jsonObjects.getString("icon"));
                    pingCe.setViews(jsonObjects.getString("views"));
                    pingCe.setBianjipingfen(jsonObjects.getString("bianjipingfen"));
                    pingCe.setBianjidianping(jsonObjects.getString("bianjidianping"));
                    pingCe.setRelation_game(jsonObjects.getString("relation_game"));
                    list.add(pingCe);
                }
                return list;
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        initData();
        // Runs right after initData starts its request, not when the response arrives.
        listview.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
        // Like onRefresh, this runs right after the request starts rather than when it completes.
        listview.stopLoadMore();
    }


    private void loadNextPage() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id",appId);
        // Uses the current page, for example 2 after the first load; the success callback then
        // moves it to 3.
        map.put("page", page);
        HttpUtil.Get(Constant.APP_INFORMATION,map, new VqsCallback<String>(this, errorLayout) {
            @Override
            public void onSuccess(String result) {
                if (OtherUtils.isNotEmpty(result)){
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String error = jsonObject.getString("error");
                        if ("0".equals(error)) {
                            // This callback declares no getDataR of its own, so the activity's
                            // method is used here.
                            lists = getDataR(jsonObject);
                            // Relies on adapter having been created by a successful first load;
                            // the new page is handed over through setList.
                            adapter.setList(lists);
                            if (lists.size()<10){
                                listview.getFrooterLayout().hide();
                            }else{
                                listview.stopLoadMore();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Raised after every success callback, whatever the parsed error code or content.
                page++;
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private List<PingCe> getDataR(JSONObject jsonObject) {
        JSONArray newsItems = jsonObject.getJSONArray("data");
        list = new ArrayList<PingCe>();
        for (int i = 0; i < newsItems.size(); i++) {
            pingCe =new PingCe();
            jsonObjects = newsItems.getJSONObject(i);
            pingCe.setCatid(jsonObjects.getString("catid"));
            pingCe.setNewsid(jsonObjects.getString("newsid"));
            pingCe.setTitle(jsonObjects.getString("title"));
            pingCe.setUpdatetime(jsonObjects.getString("updatetime"));
            pingCe.setIcon(jsonObjects.getString("icon"));
            pingCe.setViews(jsonObjects.getString("views"));
            pingCe.setBianjipingfen(jsonObjects.getString("bianjipingfen"));
            pingCe.setBianjidianping(jsonObjects.getString("bianjidianping"));
            pingCe.setRelation_game(jsonObjects.getString("relation_game"));
            list.add(pingCe);
        }
        return list;
    }

    @Override
    public void clickRefresh() {
        // The error layout's reload button restarts from page 1, which builds a fresh adapter.
        page = 1;
        initData();
    }

    @Override
    protected void onResume() {
        // Redraws existing rows on returning to this screen; before the first successful load
        // there is no adapter, hence the null check.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
