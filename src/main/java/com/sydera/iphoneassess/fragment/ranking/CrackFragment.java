/*
 * Shows a paged ranking fetched from Constant.RANK_POJIE. Page 1's first three entries go into a
 * grid placed as the list header, and the rest fill a pull-to-load list. The first request is sent
 * only the first time the fragment is reported visible. getData sends the stored crc value and
 * pageNum, and the callback hands the JSON to initJsons. On page 1 initJsons builds both adapters;
 * on later pages it passes the parsed page to the existing list adapter, then advances pageNum.
 * onRefresh and onLoadMore share a one-second throttle stamp, while the reload button calls
 * getData directly.
 */
package com.sydera.iphoneassess.fragment.ranking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.RankGridViewAdapter;
import com.sydera.iphoneassess.adapter.RankItemAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.WithoutHeaderListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 破解游戏排行榜。
 */

public class CrackFragment extends Fragment implements LoadDataErrorLayout.IReLoadBtnListener, WithoutHeaderListview.IListViewListener {

    /**
     * Found in initView from the cached root view and null until then, which is how
     * onActivityCreated knows to run initView only once.
     */
    private WithoutHeaderListview listview;
    RankGridViewAdapter gridadapter;
    private View mView;
    private RankItemAdapter mAdapter;
    private List<VqsAppInfo> mListItems = new ArrayList<VqsAppInfo>();
    private List<VqsAppInfo> mListItem = new ArrayList<VqsAppInfo>();
    boolean isFirstVisible = true;
    private LoadDataErrorLayout errorLayout;
    /**
     * Each instance keeps its own page counter. Page 1 builds the grid and list; higher values
     * append.
     */
    public int pageNum = 1;
    /**
     * Time of the last accepted refresh or load-more in milliseconds; starting at 0 lets the first
     * gesture always pass the one-second check.
     */
    private long time;

    /**
     * Header inflated from rank_head_layout; it holds gridView, which shows the top three entries
     * of page 1.
     */
    private View headView;

    private GridView gridView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated once per fragment instance, so the list, header and adapters
        // survive the view being destroyed and recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.rankf_game_common_layout, container, false);

        }
        // A reused root may still hang on the container of its previous view; detaching it avoids
        // the IllegalStateException Android throws when a view that already has a parent is added
        // again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached root view keeps the header and listeners from the first call.
        if (listview == null) {
            initView();
        }
    }

    //首次可见时才加载数据
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // isFirstVisible makes sure only the first time the fragment becomes visible starts a fetch.
            // Later visibility changes reuse what was loaded.
            if (isFirstVisible) {
                isFirstVisible = false;
                getData();
            }
        }
    }

    //获取游戏列表
    private void getData() {
        // pageNum is 1 for the first load, becomes 2 after it, and grows by one after each parsed
        // later page.
        Map<String, Object> params = new HashMap<>();
        params.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        params.put("page", pageNum);
        HttpUtil.Get(Constant.RANK_POJIE, params, new VqsCallback<String>(getActivity(), errorLayout) {
            @Override
            public void onSuccess(String json) {
                //隐藏
                errorLayout.hideLoadLayout();
                // The loading layout is hidden before parsing, whatever the server's error field
                // says. Any exception from parsing is caught here, including subList on a first
                // page with fewer than three entries, and only on page 1 is the error layout
                // shown.
                try {
                    initJsons(json);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    if (pageNum == 1) {
                        errorLayout.showNetErrorLayout(2);
                    }
                }
            }
        });
    }

    //解析数据
    private void initJsons(String json) {
        JSONObject obj = JSON.parseObject(json);
        String error = obj.getString("error");
        // error is compared as a string, so a missing field (null) or any value other than "0"
        // takes the failure branch.
        if ("0".equals(error)) {
            //获取data
            String data = obj.getString("data");

            // On page 1 this list is split at index 3. Example: 20 entries give grid entries 0 to
            // 2 and list entries 3 to 19, both as subList views backed by this list rather than
            // copies.
            List<VqsAppInfo> mListItem = JSONArray.parseArray(data, VqsAppInfo.class);
            if (pageNum == 1) {

                //展示topdata
                List<VqsAppInfo> topdata = mListItem.subList(0, 3);
                setTopData(topdata);

                //展示游戏列表
                List<VqsAppInfo> rows = mListItem.subList(3, mListItem.size());
                mAdapter = new RankItemAdapter(getActivity(), rows, listview, getActivity());
                listview.setAdapter(mAdapter);
                // Page 1 always sets 2 instead of incrementing, so reloading page 1 from any later
                // page restarts the sequence.
                pageNum = 2;
            } else {

                // Later pages go to the adapter built by page 1. pageNum moves on only after a
                // successful parse, so a page that failed is asked for again with the same number.
                mAdapter.setList(mListItem);
                pageNum++;
                listview.stopLoadMore();
            }

        } else {
            // A failed first page leaves nothing to show, so the error layout with its reload
            // button takes over; on later pages only the load-more footer is stopped.
            if (pageNum == 1) {
                errorLayout.showNetErrorLayout(2);
            } else {
                listview.stopLoadMore();
            }

        }
    }

    /**
     * list is final because the click listener below reads it on every tap.
     */
    private void setTopData(final List<VqsAppInfo> list) {


        gridadapter = new RankGridViewAdapter(getActivity(), list, getActivity());

        gridView.setAdapter(gridadapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private VqsAppInfo app;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Grid cells map to entries out of order: cell 0 opens entry 1, cell 1 opens
                    // entry 0, and any other cell opens entry 2. Any exception from the lookup or
                    // navigation is only logged.
                    if (position == 0) {
                        app = list.get(1);
                    } else if (position == 1) {
                        app = list.get(0);
                    } else {
                        app = list.get(2);
                    }
                    IntentUtils.goToAppContentPagerOrCompilationsPager(app, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Registers this fragment as the list's refresh/load-more listener and as the error layout's
     * reload listener, then adds the grid header. It needs mView, so it must run after
     * onCreateView.
     */
    private void initView() {
        listview = ViewUtils.find(mView, R.id.pull_refresh_list);
        listview.setListViewListener(this);
        BaseUtil.withloadRefreshListView(listview);
        errorLayout = ViewUtils.find(mView, R.id.load_data_error_layout);
        errorLayout.setReLoadBtnListener(this);
        headView = ViewUtils.getLayout(getActivity(), R.layout.rank_head_layout);
        gridView = ViewUtils.find(headView, R.id.rank_head_gridview);
        listview.addHeaderView(headView);

        // Only this header background differs from the other ranking fragments' initView.
        gridView.setBackground(getResources().getDrawable(R.drawable.pojie));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both adapters are created only by the first parsed page; these checks keep onResume from
        // touching them before then.
        if (!OtherUtils.isEmpty(mAdapter)) {
            mAdapter.notifyDataSetChanged();
        }
        if (OtherUtils.isNotEmpty(gridadapter)){
            gridadapter.notifyDataSetChanged();
        }
    }


    @Override
    public void clickRefresh() {
        // The reload button uses the current pageNum and bypasses the one-second throttle.
        getData();
    }

    //刷新
    @Override
    public void onRefresh() {
        // A gesture within one second of the last accepted one is ignored. An accepted refresh
        // only resets pageNum to 1 and stamps the time, so the next getData call asks for page 1.
        if (System.currentTimeMillis() - time > 1000) {

            pageNum = 1;
            time = System.currentTimeMillis();
        }
    }

    //加载下一页
    @Override
    public void onLoadMore() {
        // Example: a load-more at 5000 ms after one accepted at 4500 ms is dropped, since 500 is
        // not above 1000.
        if (System.currentTimeMillis() - time > 1000) {
            getData();
            time = System.currentTimeMillis();
        }
    }


}
