/*
 * Shows the Tencent app store's software categories as a plain list with no paging. The first time
 * the fragment is visible, getCategory sends request code 12 with reqType -1, parses categoryList
 * into TencentSoftCat items and sets a new TencentSoftCatAdapter. A non-zero code or a thrown
 * exception shows the error layout instead, and its reload button calls getCategory again.
 */
package com.sydera.iphoneassess.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.tencent.assistant.supersdk.APISDK;
import com.tencent.assistant.supersdk.DataCallback;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.TencentSoftCatAdapter;
import com.sydera.iphoneassess.entity.TencentSoftCat;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;

import java.util.List;

import org.json.JSONObject;

public class TencentSoftFragment extends Fragment implements LoadDataErrorLayout.IReLoadBtnListener {
    private View view;
    private ListView listview;
    private LoadDataErrorLayout dataErrorLayout;
    /**
     * Set false when the first load starts, so later visible hints do not fetch again; after that
     * only clickRefresh sends a new request.
     */
    private boolean show = true;
    private int errorCode = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tencent_soft_fragment_layout, container, false);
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
                getCategory();
            }
        }
    }

    private void initView() {
        dataErrorLayout = ViewUtils.find(view, R.id.app_common_load_data_error_layout);
        listview = ViewUtils.find(view, R.id.app_common_load_listview);
        // No refresh listener is attached because this plain ListView has no paging, so the reload
        // button is the only way to retry.
        dataErrorLayout.setReLoadBtnListener(this);
    }

    private void getCategory() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("reqType", -1);
            APISDK.getInstance().dataGetter().request(12, jo.toString(), new DataCallback() {
                @Override
                public void onResponse(int i, int i1, int errcode, String result) {
                    if (errcode == 0) {
                        Log.e("cat", result);
                        dataErrorLayout.hideLoadLayout();
                        String cat = JSON.parseObject(result).getString("categoryList");
                        List<TencentSoftCat> ls = JSON.parseArray(cat, TencentSoftCat.class);
                        // Each success builds a fresh adapter that replaces the previous one, so a
                        // reload shows only the newly received categories.
                        TencentSoftCatAdapter adapter = new TencentSoftCatAdapter(getActivity(), ls);
                        listview.setAdapter(adapter);
                    } else {
                        dataErrorLayout.showNetErrorLayout(2);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // dataErrorLayout is still null if the hint fires before onActivityCreated has run
            // initView, which is why it is checked here.
            if (dataErrorLayout != null)
                dataErrorLayout.showNetErrorLayout(2);
        }
    }

    @Override
    public void clickRefresh() {
        getCategory();
    }
}
