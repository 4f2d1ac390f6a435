/*
 * Shows a paged list of games of one type, fetched from the open-service endpoint and parsed into
 * VqsAppInfo rows for a ServiceGameAdapter. Loading is driven from outside: becoming visible or
 * tapping reload fetches page 1 and builds a new adapter, while reaching the list's end asks for
 * the next page through onLoadMore. The shared fields page and canLoadMore keep load-more requests
 * to one at a time. The type restored from the arguments in onCreate is sent with every request.
 */
package com.sydera.iphoneassess.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.ServiceGameAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KaifuFragment extends Fragment implements LoadDataErrorLayout.IReLoadBtnListener,
        RefreshListview.IListViewListener {

    private String type;
    private View view;
    private RefreshListview listview;
    private LoadDataErrorLayout dataErrorLayout;
    private ServiceGameAdapter mAdapter;
    /**
     * Number of the last page requested; 1 is the first page, and every full reload resets it to
     * 1.
     */
    private int page=1;
    /**
     * Holds only the page parsed last, not the whole list. On an error reply, whether it is empty
     * decides if the footer gets hidden.
     */
    List<VqsAppInfo> list;
    /**
     * Starts false, so no load-more is sent until a first page has loaded successfully.
     */
    boolean canLoadMore = false;

    public static KaifuFragment getInstance(String type){
        KaifuFragment out =new KaifuFragment();
        // type is sent as the "type" query parameter on every request. It goes into the arguments
        // too, so a fragment the system recreates reads it back in onCreate.
        out.type=type;
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        out.setArguments(bundle);
        return out;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments Bundle set in getInstance; a fragment built any other way has no
        // Bundle here to read.
        type = getArguments().getString("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.kaifu_fragment_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        dataErrorLayout = ViewUtils.find(view, R.id.load_data_error_layout);
        listview = ViewUtils.find(view,  R.id.pull_refresh_list);
        // The listeners are attached only after onCreateView has inflated view, because both
        // widgets are looked up inside it.
        BaseUtil.withloadRefreshListView(listview);
        listview.setListViewListener(this);
        dataErrorLayout.setReLoadBtnListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays null until the first successful page-1 reply, so a resume before any data has
        // loaded redraws nothing.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, page 1 is fetched again and the adapter is replaced;
        // load-more starts over from page 2.
        if(getUserVisibleHint()){
            page = 1;
            getKaifu(1);
        }

    }
    /**
     * The parameter hides the page field, so the callback checks the page this request asked for,
     * not the value the field holds when the reply arrives.
     */
    private void getKaifu(final int page) {
        Map<String,Object> map = new HashMap<>();
        map.put("page",page);
        // The crc value is read from shared preferences for each request and sent as stored.
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        map.put("type",type);
        HttpUtil.Get(Constant.OPEN_SERVICE_ACTIVITY,map,new VqsCallback<String>(getActivity(), dataErrorLayout) {
            @Override
            public void onSuccess(String result) {
                dataErrorLayout.hideLoadLayout();
                try {
                    //解析result
                    String error = JSON.parseObject(result).getString("error");
                    // An error of "0" means success. If "data" is missing, getData throws before
                    // canLoadMore is set, the catch below swallows it, and canLoadMore keeps its old value.
                    if("0".equals(error)){
                        list = getData(result);
                        canLoadMore = true;
                        // Page 1 swaps in a brand-new adapter, dropping the rows shown before.
                        // Later pages hand their rows to the existing adapter and end the footer's
                        // loading state.
                        if (page == 1) {
                            mAdapter = new ServiceGameAdapter(getActivity(), listview,
                                    getActivity(), list);
                            listview.setAdapter(mAdapter);
                        } else {
                            mAdapter.setList(list);
                            listview.stopLoadMore();
                        }
                    }else {
                        canLoadMore = false;
                        // Only hides the footer when an earlier reply left rows in list; the error
                        // layout is shown either way.
                        if (OtherUtils.isListNotEmpty(list)) {
                            listview.getFrooterLayout().hide();
                        }
                        dataErrorLayout.showNetErrorLayout(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null for an empty result. Otherwise it turns the "data" array into VqsAppInfo
     * objects, so onSuccess parses the same text a second time.
     */
    private List<VqsAppInfo> getData(String result){
        List<VqsAppInfo> data = null;
        if (!OtherUtils.isEmpty(result)) {
            JSONObject json = JSONObject.parseObject(result);
            JSONArray jsonArray=json.getJSONArray("data");

            data= JSONArray.parseArray(jsonArray.toString(),VqsAppInfo.class);

        }
        return data;
    }

    @Override
    public void clickRefresh() {
        page = 1;
        getKaifu(1);
    }

    /**
     * Pull-down does nothing; fresh data comes only from becoming visible again or from
     * clickRefresh.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if(canLoadMore) {
            // page advances before the response arrives. canLoadMore is cleared right after sending, so
            // repeated scroll callbacks send nothing more until onSuccess sets it again.
            page++;
            getKaifu(page);
            canLoadMore = false;
        }
    }
}
