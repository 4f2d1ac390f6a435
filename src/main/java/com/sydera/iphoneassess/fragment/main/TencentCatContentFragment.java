/*
 * Shows an app list for one category from the Tencent app store SDK, paged with an opaque cursor
 * instead of page numbers. When alltitle is "全部", every request goes through getAll, keyed by
 * catName; otherwise it goes through getItemData, keyed by the numeric tagid. Both send the
 * current pageContext, store the cursor and hasNext flag from the reply, convert and filter the
 * apps for VqsAppItemAdapter, and pass the raw list to tencentPost. The first visible hint loads
 * the first page, load-more continues only while the matching hasNext flag is true, and the reload
 * button repeats the request with the current cursor.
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
import com.tencent.assistant.supersdk.APISDK;
import com.tencent.assistant.supersdk.DataCallback;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.VqsAppItemAdapter;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.tencent.TencentInfo;
import com.sydera.iphoneassess.tencent.TencentUtil;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.List;

import org.json.JSONObject;

/**
 * 腾讯应用宝类别内容Fragment
 */
public class TencentCatContentFragment extends Fragment implements RefreshListview.IListViewListener, LoadDataErrorLayout.IReLoadBtnListener {
    private View view;
    private LoadDataErrorLayout dataErrorLayout;
    private RefreshListview listview;
    List<VqsAppInfo> list;
    private VqsAppItemAdapter adapter;
    private int page = 1;
    /**
     * isHasNext and isAllHasNext track the two request kinds separately, and onLoadMore reads only
     * the one that matches alltitle; show marks getAll's first success, and isFist marks
     * getItemData's.
     */
    private boolean show = true, isHasNext = true, isAllHasNext = true;
    /**
     * pageContext starts empty for the first page and is replaced by each successful reply, so the
     * next request asks for the page after the last one received.
     */
    private String tagid, alltitle, pageContext = "", catName;
    private boolean isFist = true;

    public static TencentCatContentFragment getInstance(String title, String tagid, String catName) {
        TencentCatContentFragment catContentFragment = new TencentCatContentFragment();
        catContentFragment.alltitle = title;
        catContentFragment.tagid = tagid;
        catContentFragment.catName = catName;
        // also in the arguments, so a fragment the system recreates reads them back in onCreate
        Bundle bundle = new Bundle();
        bundle.putString("alltitle", title);
        bundle.putString("tagid", tagid);
        bundle.putString("catName", catName);
        catContentFragment.setArguments(bundle);
        return catContentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alltitle = getArguments().getString("alltitle");
        tagid = getArguments().getString("tagid");
        catName = getArguments().getString("catName");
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
        // The first page loads while the list has none; later pages come from load-more, which
        // heeds hasNext.
        if (getUserVisibleHint() && adapter == null) {
            if ("全部".equals(alltitle)) {
                getAll();
            } else {
                getItemData();
            }
        }
    }

    @Override
    public void onResume() {
        // Redraws the rows from the adapter's current data when the fragment comes back to the
        // foreground; this is skipped until the first page has built the adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        super.onResume();
    }

    private void initView() {
        dataErrorLayout = ViewUtils.find(view, R.id.app_common_load_data_error_layout);
        listview = ViewUtils.find(view, R.id.app_common_load_listview);
        BaseUtil.withloadRefreshListView(listview);
        listview.setListViewListener(this);
        dataErrorLayout.setReLoadBtnListener(this);
    }

    private void getAll() {
        // This uses org.json's JSONObject, whose put methods declare JSONException; that is one of
        // the cases the catch below handles.
        JSONObject joo = new JSONObject();
        try {
            joo.put("categoryKey", catName);
            joo.put("pageContext", pageContext);
            joo.put("pageSize", 10);
            Log.e("getAll", joo.toString());
            // Request code 1 takes the categoryKey body, and its reply carries appList, hasNext
            // and pageContext.
            APISDK.getInstance().dataGetter().request(1, joo.toString(), new DataCallback() {
                @Override
                public void onResponse(int i, int i1, int errorCode, String result) {
                    Log.e("getAll", result);
                    Log.e("getAll", errorCode + "");
                    if (errorCode == 0) {
                        dataErrorLayout.hideLoadLayout();
                        com.alibaba.fastjson.JSONObject jo = JSON.parseObject(result);
                        String data = jo.getString("appList");
                        isAllHasNext = jo.getBoolean("hasNext");
                        pageContext = jo.getString("pageContext");
                        // Parsing goes from the reply JSON to TencentInfo, then to VqsAppInfo
                        // through changeTencent2vqs, and removeBlackvqsLs then works on the
                        // converted list; tlist itself is kept for tencentPost.
                        List<TencentInfo> tlist = JSON.parseArray(data, TencentInfo.class);
                        list = BaseUtil.changeTencent2vqs(tlist);
                        BaseUtil.removeBlackvqsLs(list);
                        if (show) {
                            show = false;
                            adapter = new VqsAppItemAdapter(getActivity(), list, listview, getActivity());
                            listview.setAdapter(adapter);
                        } else {
                            adapter.setList(list);
                            listview.stopLoadMore();
                        }
                        // The size test runs after filtering, so a reply of 10 apps with one
                        // filtered out leaves 9 and hides the footer even if hasNext is true.
                        if (list.size() < 10)
                            listview.getFrooterLayout().hide();
                        else
                            listview.getFrooterLayout().show();
                        tencentPost(tlist);
                    } else {
                        if (OtherUtils.isListNotEmpty(list))
                            listview.getFrooterLayout().hide();
                        dataErrorLayout.showNetErrorLayout(2);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The null check covers a request made before initView has run, when the error layout
            // has not yet been found.
            if (dataErrorLayout != null)
                dataErrorLayout.showNetErrorLayout(2);
        }

    }

    private void getItemData() {
        try {
            com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
            jo.put("pageContext", pageContext);
            jo.put("pageSize", 10);
            // Integer.valueOf throws NumberFormatException for a null or non-numeric tagid; the
            // catch then shows the error layout instead of sending a request.
            jo.put("tagId", Integer.valueOf(tagid));
            Log.e("tencent", jo.toJSONString());
            // Request code 13 fetches the apps for one tag; its body is built with fastjson's
            // JSONObject, unlike the org.json body in getAll.
            APISDK.getInstance().dataGetter().request(13, jo.toJSONString(), new DataCallback() {
                @Override
                public void onResponse(int i, int i1, int errorCode, String result) {
                    Log.e("getItemData", result);
                    if (errorCode == 0) {
                        dataErrorLayout.hideLoadLayout();
                        com.alibaba.fastjson.JSONObject jo = JSON.parseObject(result);
                        String data = jo.getString("appList");
                        isHasNext = jo.getBoolean("hasNext");
                        pageContext = jo.getString("pageContext");
                        List<TencentInfo> tlist = JSON.parseArray(data, TencentInfo.class);
                        list = BaseUtil.changeTencent2vqs(tlist);
                        BaseUtil.removeBlackvqsLs(list);
                        // isFist plays the part that show plays in getAll: only the first success
                        // creates the adapter, and later ones go through setList and close the
                        // load-more spinner.
                        if (isFist) {
                            isFist = false;
                            adapter = new VqsAppItemAdapter(getActivity(), list, listview, getActivity());
                            listview.setAdapter(adapter);
                        } else {
                            adapter.setList(list);
                            listview.stopLoadMore();
                        }
                        if (list.size() < 10)
                            listview.getFrooterLayout().hide();
                        else
                            listview.getFrooterLayout().show();
                        tencentPost(tlist);
                    } else {
                        if (OtherUtils.isListNotEmpty(list))
                            listview.getFrooterLayout().hide();
                        dataErrorLayout.showNetErrorLayout(2);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (dataErrorLayout != null)
                dataErrorLayout.showNetErrorLayout(2);
        }
    }

    /**
     * Only a non-empty list is reported: pageShowPost runs once on the callback's thread, then a
     * new background thread calls listAppPost for each app in turn.
     */
    private void tencentPost(final List<TencentInfo> tlist) {
        if (OtherUtils.isListNotEmpty(tlist)) {
            TencentUtil.pageShowPost();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (TencentInfo info : tlist)
                        TencentUtil.listAppPost(info);
                }
            }).start();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // When the matching flag is false the spinner is stopped at once, so no request is sent
        // past the last page.
        if ("全部".equals(alltitle)) {
            if (isAllHasNext)
                getAll();
            else
                listview.stopLoadMore();
        } else if (isHasNext)
            getItemData();
        else
            listview.stopLoadMore();
    }

    @Override
    public void clickRefresh() {
        // No state is reset here: the stored pageContext is sent again, so after a failed request
        // the same page is retried, and once the adapter exists the result goes through setList.
        if ("全部".equals(alltitle)) {
            getAll();
        } else {
            getItemData();
        }
    }
}
