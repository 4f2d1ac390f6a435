/*
 * Shows the paged ranking from Constant.RANK_WANGYOU with the same layout and split as the other
 * ranking fragments: page 1's first three entries fill a header grid, the rest fill the list, and
 * later pages go to the list adapter. Data is requested each time onActivityCreated runs;
 * setUserVisibleHint only passes the hint on. getData sends the stored crc value and pageNum, and
 * initJsons parses inside one try block. Any failure therefore ends in the error layout on page 1
 * or a stopped footer later, including a first page with fewer than three entries.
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
 * 网游排行榜。
 */

public class GameWebFragment extends Fragment implements LoadDataErrorLayout.IReLoadBtnListener, WithoutHeaderListview.IListViewListener {

    /**
     * Null until initView runs, which is how onActivityCreated knows to run initView only once.
     */
    private WithoutHeaderListview listview;
    RankGridViewAdapter gridadapter;
    private View mView;
    private RankItemAdapter mAdapter;
    private List<VqsAppInfo> mListItems = new ArrayList<VqsAppInfo>();
    private List<VqsAppInfo> mListItem = new ArrayList<VqsAppInfo>();
    boolean isS = true;
    private LoadDataErrorLayout errorLayout;
    /**
     * Each instance keeps its own page counter.
     */
    public int pageNum = 1;
    /**
     * Time of the last accepted refresh or load-more in milliseconds; starting at 0 lets the first
     * gesture always pass.
     */
    private long time;
    /**
     * Header inflated from rank_head_layout, holding gridView for the top three entries.
     */
    private View headView;
    private GridView gridView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once per instance, so the list, header and adapters survive view recreation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.rankf_game_common_layout, container, false);

        }
        // A reused root may still be attached to its old container; detaching it avoids the
        // IllegalStateException Android throws when adding a view that already has a parent.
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
        // Runs on every onActivityCreated, even when the cached view already holds loaded
        // adapters, and asks for whatever page pageNum has reached.
        getData();
    }

    /**
     * Visibility changes start no request here; loading is tied to onActivityCreated instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    //获取游戏列表
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        // pageNum is 1 for the first load, 2 after it, then one more after each parsed later page.
        params.put("page", pageNum);
        HttpUtil.Get(Constant.RANK_WANGYOU, params, new VqsCallback<String>(getActivity(), errorLayout) {
            @Override
            public void onSuccess(String json) {
                // All handling, including hiding the loading layout, is left to initJsons.
                initJsons(json);
            }
        });
    }

    //解析数据
    private void initJsons(final String json) {
        try{

            JSONObject obj = JSON.parseObject(json);
            String error = obj.getString("error");
            // The loading layout is hidden only when error is the string "0"; a missing field or
            // any other value takes the failure branch.
            if ("0".equals(error)) {
                //隐藏
                errorLayout.hideLoadLayout();
                //获取data
                String data = obj.getString("data");

                // Example: 20 entries on page 1 give grid entries 0 to 2 and list entries 3 to 19,
                // both subList views backed by this list.
                List<VqsAppInfo> mListItem = JSONArray.parseArray(data, VqsAppInfo.class);
                if (pageNum == 1) {

                    //展示topdata
                    List<VqsAppInfo> topdata = mListItem.subList(0, 3);
                    setTopData(topdata);

                    //展示游戏列表
                    List<VqsAppInfo> rows = mListItem.subList(3, mListItem.size());
                    mAdapter = new RankItemAdapter(getActivity(), rows, listview, getActivity());
                    listview.setAdapter(mAdapter);
                    // Page 1 always sets 2, so a refresh from any later page restarts the
                    // sequence.
                    pageNum = 2;
                } else {

                    // Later pages go to the adapter built by page 1, and pageNum advances only
                    // after a successful parse.
                    mAdapter.setList(mListItem);
                    pageNum++;
                    listview.stopLoadMore();
                }

            } else {
                // A failed first page shows the error layout with its reload button; a failed
                // later page only stops the footer, so the next load-more asks for the same page.
                if (pageNum == 1) {
                    errorLayout.showNetErrorLayout(2);
                } else {
                    listview.stopLoadMore();
                }

            }
        }catch (Throwable throwable){
            // Parse errors, a short first page and a null adapter all land here and are handled
            // like a server-side failure.
            if (pageNum == 1) {
                errorLayout.showNetErrorLayout(2);
            } else {
                BaseUtil.stopLoadListview(listview);
            }
        }

    }

    /**
     * list is final because the click listener reads it on each tap.
     */
    private void setTopData(final List<VqsAppInfo> list) {
        gridadapter = new RankGridViewAdapter(getActivity(), list,getActivity());
        gridView.setAdapter(gridadapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private VqsAppInfo app;

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Cell 0 opens entry 1, cell 1 opens entry 0, and any other cell opens entry
                    // 2; exceptions are only logged.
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
     * Registers the refresh/load-more and reload listeners and adds the grid header; it needs
     * mView from onCreateView. No header background is set here.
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

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both adapters exist only after the first parsed page; these checks keep onResume from
        // using them earlier.
        if (!OtherUtils.isEmpty(mAdapter)) {
            mAdapter.notifyDataSetChanged();
        }
        if (OtherUtils.isNotEmpty(gridadapter)){
            gridadapter.notifyDataSetChanged();
        }
    }
    @Override
    public void clickRefresh() {
        // The reload button uses the current pageNum and bypasses the throttle.
        getData();
    }
    //刷新
    @Override
    public void onRefresh() {
        // A refresh within one second of the last accepted gesture is ignored. Otherwise it resets
        // to page 1 and requests it at once, and BaseUtil.stopLoadListview is called right after
        // the request starts, before any response arrives.
        if (System.currentTimeMillis() - time > 1000) {

            pageNum = 1;
            getData();
            time = System.currentTimeMillis();
            BaseUtil.stopLoadListview(listview);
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
