/*
 * Shows one category's app list in a pull-to-load list, fetched page by page over HTTP. The type
 * and catname given to getInstance are stored in the arguments and read back in onCreate. initView
 * wires the list and the error layout once the activity exists, and the first time the fragment
 * becomes visible getCatContent(1) runs. Load-more raises page and fetches the next page, and the
 * reload button starts again from page 1. The success callback builds the adapter for page 1 and
 * hands later pages to setList.
 */
package com.sydera.iphoneassess.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类别内容Fragment
 */

public class PojieCatContentFragment extends Fragment implements RefreshListview.IListViewListener, LoadDataErrorLayout.IReLoadBtnListener {
    private View view;
    private LoadDataErrorLayout dataErrorLayout;
    private RefreshListview listview;
    /**
     * Holds only the most recently received page, not everything shown; the error branch checks it
     * to decide whether items are already on screen.
     */
    List<VqsAppInfo> list;
    private VqsAppItemAdapter adapter;
    private String type, catname, url;
    private int page = 1;
    /**
     * True until the first visible-hint load starts, so switching tabs back and forth does not
     * fetch page 1 again.
     */
    private boolean show = true;

    public static PojieCatContentFragment getInstance(String type, String name) {
        PojieCatContentFragment catContentFragment = new PojieCatContentFragment();
        catContentFragment.type = type;
        catContentFragment.catname = name;
        // also in the arguments, so a fragment the system recreates reads them back in onCreate
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("catname", name);
        catContentFragment.setArguments(bundle);
        return catContentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than relying on the fields lets an instance the system
        // recreates with the no-arg constructor get its values back.
        type = getArguments().getString("type");
        catname = getArguments().getString("catname");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cat_content_fragment_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (show) {
                show = false;
                getCatContent(1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void initView() {
        dataErrorLayout = ViewUtils.find(view, R.id.app_common_load_data_error_layout);
        listview = ViewUtils.find(view, R.id.app_common_load_listview);
        BaseUtil.withloadRefreshListView(listview);
        listview.setListViewListener(this);
        dataErrorLayout.setReLoadBtnListener(this);
    }

    /**
     * catname picks both the endpoint and the name of the id parameter: "pojie" sends type as
     * "type", and "bt" sends it as "tag_id"; page is added in every case.
     */
    private void getCatContent(final int page) {
        Map<String, Object> map = new HashMap<>();
        if ("pojie".equals(catname)) {
            url = Constant.GAME_POJIE_CAT_URL;
            map.put("type", type);
        }
        if ("bt".equals(catname)) {
            url = Constant.GAME_BT_CAT_URL;
            map.put("tag_id", type);
        }
        map.put("page", page);
        HttpUtil.Get(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jo = JSON.parseObject(result);
                int code = jo.getIntValue("error");
                if (code == 0) {
                    dataErrorLayout.hideLoadLayout();
                    String data = jo.getString("data");
                    list = JSON.parseArray(data, VqsAppInfo.class);
                    // Page 1 creates and sets a new adapter, which replaces whatever was shown
                    // before, as after clickRefresh; any other page goes through setList and ends
                    // the load-more spinner.
                    if (page == 1) {
                        adapter = new VqsAppItemAdapter(getActivity(), list, listview, getActivity());
                        listview.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                        listview.stopLoadMore();
                    }
                    // Pages are taken to hold 10 items: a reply of, say, 7 hides the footer as the
                    // last page, while 10 keeps it shown for another load-more.
                    if (list.size() < 10)
                        listview.getFrooterLayout().hide();
                    else
                        listview.getFrooterLayout().show();
                } else {
                    // A non-zero error code hides the footer only when earlier items are on
                    // screen, then shows the error layout with argument 2.
                    if (OtherUtils.isListNotEmpty(list))
                        listview.getFrooterLayout().hide();
                    dataErrorLayout.showNetErrorLayout(2);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A transport failure ends any load-more in progress before the error layout
                // appears.
                listview.stopLoadMore();
                dataErrorLayout.showNetErrorLayout();
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // page is the shared counter: it advances before the request is sent, and clickRefresh
        // sets it back to 1.
        page += 1;
        getCatContent(page);
    }

    @Override
    public void clickRefresh() {
        page = 1;
        getCatContent(1);
    }
}
