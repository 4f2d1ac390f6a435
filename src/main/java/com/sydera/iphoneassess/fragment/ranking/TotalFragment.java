/*
 * A ranking page that loads a paged app list from the ranking endpoint the first time the page
 * becomes visible. On page 1 it shows the first three entries in a header grid and the rest in the
 * list, then moves pageNum to 2. Later pages go to the list adapter and advance pageNum by one.
 * Pull-to-refresh and load-more share one timestamp, so together they send at most one request per
 * second. A failure on page 1 shows the error layout; a failure on a later page only stops the
 * load-more footer.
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
 * @dest 综合榜Fragment
 */
public class TotalFragment extends Fragment implements LoadDataErrorLayout.IReLoadBtnListener, WithoutHeaderListview.IListViewListener {

    /**
     * Root view kept for the life of the fragment instance, so the layout is inflated only once.
     */
    private View mView;
    private WithoutHeaderListview listview;
    private LoadDataErrorLayout errorLayout;
    private View headView;
    private GridView gridView;
    private List<VqsAppInfo> mListItems = new ArrayList<>();
    private List<VqsAppInfo> mListItem = new ArrayList<>();
    /**
     * Each TotalFragment keeps its own page counter; 1 means the next response rebuilds the header
     * grid and the list adapter.
     */
    public int pageNum = 1;
    /**
     * Starts true and is cleared on the first visible hint, so the automatic first load happens
     * only once.
     */
    boolean isFirstVisible = true;
    private RankItemAdapter mAdapter;
    /**
     * Time in milliseconds of the last request started by refresh or load-more; because both use
     * it, either one throttles the other.
     */
    private long time;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.rankf_game_common_layout, container, false);
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned; adding it to a new one would otherwise throw
        // IllegalStateException.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Later visibility changes do not reload; after the first load, new data comes only from
        // refresh, load-more or the reload button.
        if (getUserVisibleHint()) {
            if (isFirstVisible) {
                isFirstVisible = false;
                getData();
            }
        }
    }

    /**
     * Sends the stored crc and the current pageNum as query parameters; the response goes to
     * getJson, and VqsCallback is given errorLayout.
     */
    private void getData() {

        Map<String, Object> map = new HashMap<>();
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        map.put("page", pageNum);
        HttpUtil.Get(Constant.RANK_ZONGBANG, map, new VqsCallback<String>(getActivity(), errorLayout) {
            @Override
            public void onSuccess(String result) {
                getJson(result);
            }

        });
    }

    /**
     * @dest获取数据
     */
    private void getJson(String result) {
        // Hides the loading state for every response before parsing, so it is also cleared when an
        // error layout is shown next.
        errorLayout.hideLoadLayout();
        try {
            JSONObject object = JSON.parseObject(result);
            String error = object.getString("error");
            if ("0".equals(error)) {
                // This local list hides the field of the same name; the entries are passed
                // straight to the adapters.
                List<VqsAppInfo> mListItem = JSONArray.parseArray(object.getString("data"), VqsAppInfo.class);
                // First page: entries 0 to 2 fill the header grid and the rest go to the list. For
                // example, 20 entries give 3 grid items and 17 list rows (indices 3 to 19); fewer
                // than three entries make subList throw, and the catch below treats that as a
                // page-1 failure.
                if (pageNum == 1) {
                    List<VqsAppInfo> hot = mListItem.subList(0, 3);
                    setTopData(hot);
                    mListItem = mListItem.subList(3, mListItem.size());
                    mAdapter = new RankItemAdapter(getActivity(), mListItem, listview, getActivity());
                    listview.setAdapter(mAdapter);
                    // The next load-more will request page 2.
                    pageNum = 2;
                } else {
                    // After page 2 arrives, pageNum becomes 3, so each successful load-more moves
                    // one page forward and a failed one leaves pageNum unchanged.
                    mAdapter.setList(mListItem);
                    pageNum++;
                    listview.stopLoadMore();
                }
            } else {//首次访问错误显示错误界面
                if (pageNum == 1) {
                    errorLayout.showNetErrorLayout(2);
                } else {
                    listview.stopLoadMore();
                }
            }
        } catch (Throwable ex) {
            // Any parse or runtime failure is handled the same way as a non-zero error code.
            if (pageNum == 1) {//首次访问错误显示错误界面
                errorLayout.showNetErrorLayout(2);
            } else {
                listview.stopLoadMore();
            }
        }
    }

    /**
     * Runs once, from onActivityCreated. It finds the views, registers this fragment as the reload
     * and list listener, and adds the grid layout as the list header.
     */
    private void initView() {
        listview = ViewUtils.find(mView, R.id.pull_refresh_list);
        errorLayout = ViewUtils.find(mView, R.id.load_data_error_layout);
        errorLayout.setReLoadBtnListener(this);
        BaseUtil.withloadRefreshListView(listview);
        listview.setListViewListener(this);
        headView = ViewUtils.getLayout(getActivity(), R.layout.rank_head_layout);
        gridView = ViewUtils.find(headView, R.id.rank_head_gridview);
        listview.addHeaderView(headView);
        gridView.setBackground(getResources().getDrawable(R.drawable.zongbang));
    }

    /**
     * dest 设置综合榜热搜数据
     */
    RankGridViewAdapter gridadapter;

    /**
     * Click order does not follow grid order: position 0 opens entry 1, position 1 opens entry 0,
     * and any other position opens entry 2. Exceptions thrown while opening are printed and
     * ignored.
     */
    private void setTopData(final List<VqsAppInfo> list) {
        gridadapter = new RankGridViewAdapter(getActivity(), list, getActivity());
        gridView.setAdapter(gridadapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Overwritten on every click; it holds only the entry chosen by the latest click.
            private VqsAppInfo app;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position == 0) {
                        app = list.get(1);
                    } else if (position == 1) {
                        app = list.get(0);
                    } else {
                        app = list.get(2);
                    }
                    IntentUtils.goToAppContentPagerOrCompilationsPager(app,getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws both adapters when the page comes back, but only once they have been created by
        // a page-1 response.
        if (!OtherUtils.isEmpty(mAdapter))
            mAdapter.notifyDataSetChanged();
        if (OtherUtils.isNotEmpty(gridadapter))
            gridadapter.notifyDataSetChanged();
    }

    /**
     * Reload button on the error layout; it requests the current pageNum without resetting it.
     */
    @Override
    public void clickRefresh() {
        getData();
    }

    @Override
    public void onRefresh() {
        // Only acts when more than 1000 ms have passed since the last request. For example, with
        // time = 1000, a pull at 1800 is ignored and a pull at 2100 goes through.
        if (System.currentTimeMillis() - time > 1000) {
            // Resetting to 1 makes the response rebuild the header grid and the list adapter.
            pageNum = 1;
            getData();
            time = System.currentTimeMillis();
            // Stops the refresh indicator as soon as the request is sent, without waiting for the
            // response.
            BaseUtil.stopLoadListview(listview);
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the same 1000 ms throttle and requests whatever page the last successful response
        // left in pageNum.
        if (System.currentTimeMillis() - time > 1000) {
            getData();
            time = System.currentTimeMillis();
        }
    }
}
