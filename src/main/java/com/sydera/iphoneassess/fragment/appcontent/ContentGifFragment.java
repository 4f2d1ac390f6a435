/*
 * Loads the gift list for one app from the gift endpoint and shows it in a CommentListLayout, and
 * a tap opens GameGiftDetailsActivity with that item's haoid. onCreateView inflates the root view
 * once and reuses it. onActivityCreated restores the app from the arguments when the field is null
 * and, guarded by needInit, finds the views and starts the request on the first pass only. Each
 * successful response replaces the list field that the item click listener reads by position. The
 * error layout's reload button comes back through clickRefresh to initData.
 */
package com.sydera.iphoneassess.fragment.appcontent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydera.download.contentProgres.DownContentD;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.GameGiftDetailsActivity;
import com.sydera.iphoneassess.adapter.ContentDetailGiftAdapter;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.Category;
import com.sydera.iphoneassess.entity.LiBao;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.CommentListLayout;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * Shows the gift packs for the app passed to the four-argument constructor. The app is kept in the
 * arguments too, so a fragment the system recreates through the no-argument constructor gets it
 * back in onActivityCreated, where its id is read.
 */
public class ContentGifFragment extends Fragment implements LoadDataErrorLayout.IReLoadBtnListener, View.OnClickListener, RefreshListview.IListViewListener{
    private View mView;
    private LoadDataErrorLayout errorLayout;
    /**
     * True until the first onActivityCreated; because the root view is cached, later passes skip
     * the view lookup and the request.
     */
    boolean needInit = true;
    String appId;
    DownContentD down_progresBar;
    ProgressBar progressBar;
    TextView downButtonhTv;
    List<Category> lists=new ArrayList<>();
    private CommentListLayout libaoLayout;
    private boolean firstEnter = true;
    /**
     * Replaced, not appended to, by each successful response, and read by the click listener at
     * click time, so a tapped position always indexes the latest data.
     */
    List<LiBao> list=new ArrayList<>();
    private ViewPager mViewPager;
    VqsAppInfo appInfo;
    public ContentGifFragment() {

    }
    /**
     * The download bar, progress bar and pager are kept only in fields, not in the arguments, so a
     * recreated instance looks them up again in onActivityCreated.
     */
    public ContentGifFragment(VqsAppInfo appInfo, DownContentD down_progresBar, ProgressBar progressBar, ViewPager mViewPager){
        this.appInfo=appInfo;
        this.down_progresBar=down_progresBar;
        this.progressBar=progressBar;
        this.mViewPager=mViewPager;
        Bundle args = new Bundle();
        args.putSerializable("appInfo", appInfo);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once per instance and reused on later calls, so the views found in
        // initView stay valid.
        if (mView == null) {
            mView = inflater.inflate(R.layout.content_gamegif_layout,null,false);
        }
        // A view can have only one parent, so it is detached from its old container first;
        // returning it still attached would make the later addView throw.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system: the app comes from the arguments, the download bar and the pager
        // from the activity's layout.
        if (appInfo == null) {
            appInfo = (VqsAppInfo) getArguments().getSerializable("appInfo");
            down_progresBar = getActivity().findViewById(R.id.down_progresBar);
            progressBar = down_progresBar.findViewById(R.id.horizontal_indeterminate);
            mViewPager = getActivity().findViewById(R.id.id_stickynavlayout_viewpager);
        }
        if (needInit) {
            needInit = false;
            initView();
            // An app with an empty id sends no request and gets showNetErrorLayout(3) instead.
            if (OtherUtils.isNotEmpty(appInfo.getAppID())) {
                initData();
            } else {
                errorLayout.showNetErrorLayout(3);
            }
        }
    }
    @Override
    public void onResume() {
        mViewPager.getCurrentItem();
        super.onResume();
    }

    private void initView() {
        libaoLayout= ViewUtils.find(mView, R.id.content_gifts_layout);
        errorLayout = ViewUtils.find(mView, R.id.load_data_error_layout);
        errorLayout.setReLoadBtnListener(this);
    }

    /**
     * Sends the stored uid and crc together with the app id. The JSON field error must be 0 for
     * the data array to be shown; any other code shows showNetErrorLayout(3).
     */
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        map.put("id", appInfo.getAppID());
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        String url = Constant.APP_GIFT;
        HttpUtil.Get(url, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    int code = jsonObject.getIntValue("error");
                    if (code == 0) {
                        errorLayout.hideLoadLayout();
                        JSONArray gifts=jsonObject.getJSONArray("data");
                        // A new adapter is built on each success and set on the layout before its
                        // data is filled and notifyDataChange is called.
                        list= JSONObject.parseArray(gifts.toString(),LiBao.class);
                        ContentDetailGiftAdapter adapter=new ContentDetailGiftAdapter(getActivity(),appInfo.getAppID());
                        libaoLayout.setAdapter(adapter);
                        adapter.setLiBaos(list);
                        adapter.notifyDataChange();
                        libaoLayout.setItemClickListener(new CommentListLayout.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Bundle bundle=new Bundle();
                                bundle.putString("gifId",list.get(position).getHaoid());
                                IntentUtils.goTo(getActivity(), GameGiftDetailsActivity.class,bundle);
                            }
                        });
                    } else {
                        errorLayout.showNetErrorLayout(3);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Transport failures use the no-argument error layout, unlike a non-zero error
                // code, which passes 3.
                errorLayout.showNetErrorLayout();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * The reload button repeats the same request, and a success builds a fresh adapter.
     */
    @Override
    public void clickRefresh() {
        initData();
    }

    @Override
    public void onClick(View v) {
    }
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
