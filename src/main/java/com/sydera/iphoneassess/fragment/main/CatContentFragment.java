/*
 * Lists the apps for one category type and optional tag, page by page, from GAME_CAT_CONTENT_URL.
 * getInstance stores the title and tag in the arguments, onCreate reads them back, and initView
 * wires the list and the error layout. The first request runs only when the fragment first becomes
 * visible to the user; later pages come from onLoadMore, and the reload button starts again at
 * page 1. A successful response either builds a new VqsAppItemAdapter (page 1) or passes the rows
 * to setList, then shows or hides the footer based on the page size.
 */
package com.sydera.iphoneassess.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class CatContentFragment extends Fragment implements RefreshListview.IListViewListener, LoadDataErrorLayout.IReLoadBtnListener {

    private View view;
    private RefreshListview listview;
    private LoadDataErrorLayout dataErrorLayout;
    private VqsAppItemAdapter adapter;
    /**
     * Holds only the most recently received page of apps.
     */
    List<VqsAppInfo> list;
    private String alltitle,tagid;
    /**
     * The last page requested; onLoadMore increments it before each request.
     */
    private int page=1;

    /**
     * The values go into the fields and the arguments Bundle, so a fragment recreated by the
     * system reads them back in onCreate.
     */
    public static CatContentFragment getInstance(String alltitle,String tagid) {
        CatContentFragment catContentFragment=new CatContentFragment();
        catContentFragment.alltitle=alltitle;
        catContentFragment.tagid=tagid;
        Bundle bundle = new Bundle();
        bundle.putString("alltitle", alltitle);
        bundle.putString("tagid", tagid);
        catContentFragment.setArguments(bundle);
        return catContentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments restores the values even when the system has recreated the
        // fragment without calling getInstance.
        alltitle = getArguments().getString("alltitle");
        tagid = getArguments().getString("tagid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the kept views in the other fragments, a new view is inflated each time.
        this.view = inflater.inflate(R.layout.cat_content_fragment_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }


    /**
     * true until the first visible transition, so page 1 is requested only once however often
     * visibility changes.
     */
    private boolean show=true;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()&&show){
            show=false;
            getCatContent(1);
        }
    }

    private void initView() {
        dataErrorLayout = ViewUtils.find(view, R.id.app_common_load_data_error_layout);
        listview = ViewUtils.find(view, R.id.app_common_load_listview);
        BaseUtil.withloadRefreshListView(listview);
        listview.setListViewListener(this);
        dataErrorLayout.setReLoadBtnListener(this);
    }

    private void getCatContent(final int page){
        Map<String,Object> map=new HashMap<>();
        // tag_id is sent only when tagid is not empty; type is always sent.
        if (OtherUtils.isNotEmpty(tagid)){
           map.put("tag_id",tagid);
        }
        map.put("type",alltitle);
        map.put("page",page);
        HttpUtil.Get(Constant.GAME_CAT_CONTENT_URL, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("getCatContent",result);
                JSONObject jo=JSON.parseObject(result);
                int code=jo.getIntValue("error");
                if (code==0) {
                    dataErrorLayout.hideLoadLayout();
                    String data=jo.getString("data");
                    list = JSON.parseArray(data, VqsAppInfo.class);
                    if (page == 1) {
                        adapter = new VqsAppItemAdapter(getActivity(), list,listview,getActivity());
                        listview.setAdapter(adapter);
                    } else {
                        // Later pages go to the existing adapter, and the list leaves its loading
                        // state.
                        adapter.setList(list);
                        listview.stopLoadMore();
                    }
                    // Fewer than 10 rows in this page hides the footer. For example, a page 1 of
                    // 7 apps shows no load-more footer.
                    if (list.size() < 10) {
                        listview.getFrooterLayout().hide();
                    }else {
                        listview.getFrooterLayout().show();
                    }
                }else {
                    if (OtherUtils.isListNotEmpty(list)) {
                        listview.getFrooterLayout().hide();
                    }
                    // A response with a nonzero error hides the footer when rows exist and shows
                    // the error layout in mode 2; a failed request instead uses the no-argument
                    // form below.
                    dataErrorLayout.showNetErrorLayout(2);
                }
            }

            // A failed request ends load-more and shows the error layout with its reload button.
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                listview.stopLoadMore();
                dataErrorLayout.showNetErrorLayout();
            }
        });
    }

    /**
     * Left empty, so a refresh gesture fetches nothing.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // After page 1, the first load-more requests page 2, the next page 3, and so on.
        page++;
        getCatContent(page);
    }

    @Override
    public void clickRefresh() {
        // Reloads page 1 with a new adapter; load-more starts over from page 2.
        page = 1;
        getCatContent(1);
    }
}
