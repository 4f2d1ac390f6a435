/*
 * Shows the welfare exchange items as a two-column grid, loaded page by page from the WELFARE
 * endpoint with the stored "crc" value. getData is the single loader: page 1 builds a fresh
 * WelfareProAdapter, later pages append through loadMore, and the shared error layout covers
 * loading, server errors and an empty first page. Page numbers come from three sources: the grid's
 * scroll listener passes its own count, onLoadMore advances the pages field, and clickRefresh
 * reloads page 1. Tapping an item opens WelfareContentActivity with the item's goods id.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.WelfareAdapter;
import com.sydera.iphoneassess.adapter.WelfareProAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.Welfare;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.MyScrollerListener;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelfareActivity extends BannerBaseActivity implements LoadDataErrorLayout.IReLoadBtnListener,RefreshListview.IListViewListener{
    private RecyclerView recyclerView;
    private LoadDataErrorLayout errorLayout;
    /**
     * Page counter used only by onLoadMore; the scroll listener keeps its own count.
     */
    private int pages = 1;
    /**
     * Last page parsed, kept across calls, so the empty check after a failed response sees the
     * previous page.
     */
    List<Welfare> mwelfares;
    List<Welfare> welfare = new ArrayList<>();
    private WelfareProAdapter welfareProAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.activity_welfare);
        initView();		//初始化控件
        setColumnText("福利兑换");//设置标题名称
        hiddenIcon();		//隐藏右边按钮
        isShowLineView(View.GONE);	//隐藏标题栏下边线
        getData(pages);	//请求网络数据，第一页数据
    }

    private WelfareAdapter adapter;
    private void getData(final int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        map.put("page", page);
        HttpUtil.Get(Constant.WELFARE, map, new VqsCallback<String>(this,errorLayout) {

            @Override
            public void onSuccess(String result) {
                errorLayout.hideLoadLayout();
                try{
                    JSONObject jsonObj = JSONObject.parseObject(result);
                    int error = jsonObj.getIntValue("error");
                    if(error == 0) {
                        JSONObject json = jsonObj.getJSONObject("data");
                        mwelfares = JSONObject.parseArray(json.getJSONArray("fuli").toString(), Welfare.class);

                        // Page 1 replaces the adapter and drops any items loaded before, which is
                        // how clickRefresh resets the list.
                        if(page==1) {
                            welfareProAdapter = new WelfareProAdapter(WelfareActivity.this, mwelfares);

                            recyclerView.setAdapter(welfareProAdapter);
                        }else {
                            welfareProAdapter.loadMore(mwelfares);
                        }
                    }else {
                        // A nonzero error code shows the same error layout type as an empty first
                        // page.
                        errorLayout.showNetErrorLayout(3);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                    // Checked even after a parse failure, against the last list parsed; only an
                    // empty first page brings up the error layout, a later one keeps the list.
                    if(page == 1 && !OtherUtils.isListNotEmpty(mwelfares)){
                        errorLayout.showNetErrorLayout(3);
                    }
                if (welfareProAdapter != null) {
                    // Set again after every response because page 1 may have put in a new adapter;
                    // the tapped item is read from the adapter's current list and its goods id
                    // passed as "gifId".
                    welfareProAdapter.setItemclicklistener(new WelfareProAdapter.OnItemclicklistener() {
                        @Override
                        public void onItemClick(View view,int position) {
                            Welfare welfare = (Welfare) welfareProAdapter.getList().get(position);
                            Bundle bundle = new Bundle();
                            bundle.putString("gifId", welfare.getGoods_id());
                            IntentUtils.goTo(WelfareActivity.this, WelfareContentActivity.class, bundle);
                        }
                    });
                }
            }
        });
    }



    private void initView() {
        recyclerView = findViewById(R.id.welfare_recyclerview);
        errorLayout = ViewUtils.find(this, R.id.load_data_error);
        errorLayout.setReLoadBtnListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Loads whatever page number MyScrollerListener reports as the grid scrolls.
        recyclerView.setOnScrollListener(new MyScrollerListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                getData(page);
            }
        });
    }
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Pre-increments so the first call asks for page 2, as page 1 came from onCreate.
        ++pages;
        getData(pages);
    }

    @Override
    public void clickRefresh() {
        // Retry from the error layout starts over at page 1 and rebuilds the adapter; the pages
        // counter is not reset.
        getData(1);
    }
}
