/*
 * Shows a paged list of topics, where each row pairs a header image with a horizontal strip of
 * that topic's games. onActivityCreated calls initView, which wires the list and the error layout
 * and then requests page 1. initData sends the stored "crc" value and the page number; on error
 * "0" it parses the body with getData into ZhuanTi items. Page 1 builds a fresh ZhuanTiAdapter and
 * later pages append through loadMore, while onLoadMore advances pageNum at most once per second.
 * ZhuanTiHolder binds each row, opening a game on a strip tap or the topic's compilation page on a
 * header tap.
 */
package com.sydera.iphoneassess.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.CompilationsContentActivity;
import com.sydera.iphoneassess.adapter.RecommendItemThreeAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.Info;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.BaseUtil;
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

/**
 * Serves as both the reload-button listener (clickRefresh) and the list listener (onRefresh,
 * onLoadMore); pull-to-refresh is turned off in initView, so only load-more and the reload button
 * fetch data.
 */
public class SubjectFragment extends Fragment implements LoadDataErrorLayout.IReLoadBtnListener, RefreshListview.IListViewListener {

    private RefreshListview listview;//专题列表
    private LoadDataErrorLayout errorLayout;//加载页面
    ZhuanTiAdapter mAdapter;

    private View mView;
    /**
     * list starts as null and holds the page most recently parsed, since getData replaces it on
     * every parse; the page-1 adapter keeps that page-1 list object, and loadMore adds later pages
     * into it.
     */
    List<ZhuanTi> list, lists = new ArrayList<ZhuanTi>();
    /**
     * info, app and zhuanTi are scratch fields that getData overwrites for each element of the
     * response array.
     */
    Info info;
    List<VqsAppInfo> app;
    ZhuanTi zhuanTi;

    private int pageNum = 1;
    /**
     * Time in milliseconds of the last accepted load-more; it starts at 0, so the first load-more
     * always passes the one-second check.
     */
    private long time;   //延迟刷新

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime, so the same widgets come back
        // each time; it is detached from any old parent before being returned, because a view can
        // have only one parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.homef_subjectf_layout, container, false);
        }
        final ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView looks up widgets inside mView, so it must run after onCreateView has inflated
        // it.
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        listview = ViewUtils.find(mView, R.id.pull_refresh_list);
        listview.setListViewListener(this);
        listview.setAutoLoadEnable(true); // 设置自动加载
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(false);

        errorLayout = ViewUtils.find(mView, R.id.load_data_error_layout);
        errorLayout.setReLoadBtnListener(this);
        initData(1);
    }

    /**
     * 获取数据
     */
    private void initData(final int page) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        map.put("page", page);
        HttpUtil.Get(Constant.SUBJECT_URL, map, new VqsCallback<String>(getActivity(), errorLayout) {

            @Override
            public void onSuccess(String result) {
                // A response with no "error" key gives null here, which fails the "0" check and
                // takes the error branch.
                String err = JSON.parseObject(result).getString("error");
                SubjectFragment.this.errorLayout.hideLoadLayout();
                if ("0".equals(err)) {
                    list = getData(result);
                    if (page == 1) {
                        // Pages above 1 append through mAdapter, which only a successful page-1
                        // response creates; load-more starts over from page 2.
                        pageNum = 1;
                        mAdapter = new ZhuanTiAdapter(SubjectFragment.this.getActivity(), list, listview);
                        listview.setAdapter(mAdapter);
                    } else {
                        mAdapter.loadMore(list);
                    }
                } else {
                    // When rows are already on screen, the load-more footer is hidden before the
                    // error layout is shown.
                    if (OtherUtils.isListNotEmpty(list)) {
                        listview.getFrooterLayout().hide();
                    }
                    SubjectFragment.this.errorLayout.showNetErrorLayout(2);
                }
            }
        });
    }

    /**
     * Each element of "data" must hold an "info" object and a "game" array. An exception thrown
     * while reading any element ends the loop, and only the items built so far are returned: if
     * the third element has no "game" array, the result holds the first two topics. A missing
     * "data" array returns an empty list. The method also sets the list field as a side effect.
     */
    private List<ZhuanTi> getData(String result) {

        list = new ArrayList<ZhuanTi>();
        try {
            JSONArray array = JSONObject.parseObject(result).getJSONArray("data");

            for (int i = 0; i < array.size(); i++) {
                zhuanTi = new ZhuanTi();
                JSONObject object = array.getJSONObject(i);
                info = JSONObject.parseObject(object.getJSONObject("info").toString(), Info.class);
                app = JSONObject.parseArray(object.getJSONArray("game").toString(), VqsAppInfo.class);
                zhuanTi.setInfo(info);
                zhuanTi.setGames(app);
                list.add(zhuanTi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is disabled, so a refresh callback only resets the list's loading state.
        BaseUtil.stopLoadListview(listview);

    }

    @Override
    public void onLoadMore() {
        // Calls that come within 1000 ms of the last accepted one are dropped without changing
        // pageNum: with calls at 0 ms and 600 ms, only the first requests the next page.
        if (System.currentTimeMillis() - time > 1000) {
            pageNum += 1;
            initData(pageNum);
            time = System.currentTimeMillis();
            // The loading state is stopped right after the request is sent, not when the response
            // arrives.
            BaseUtil.stopLoadListview(listview);
        }
    }

    @Override
    public void clickRefresh() {
        // Reloads page 1 with a new adapter, after which pageNum starts over.
        initData(1);

    }

    /**
     * games holds the topic's games and info holds the topic's own Info (icon and id).
     */
    class ZhuanTi {

        List<VqsAppInfo> games;
        Info info;

        public List<VqsAppInfo> getGames() {
            return games;
        }

        public void setGames(List<VqsAppInfo> games) {
            this.games = games;
        }

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }
    }

    /**
     * One row per topic, backed by the list passed in at page 1.
     */
    class ZhuanTiAdapter extends BaseAdapter {
        private Context context;
        private List<ZhuanTi> InfoLists;

        public ZhuanTiAdapter(Context context, List<ZhuanTi> InfoLists,
                              ListView actualListView) {
            this.context = context;
            this.InfoLists = InfoLists;

        }

        /**
         * Appends to the same list object the constructor received, so getCount and getView see
         * the new topics after the notify.
         */
        private void loadMore(List<ZhuanTi> ls) {
            InfoLists.addAll(ls);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ZhuanTiHolder holder;
            // A recycled row reuses its holder from the view tag instead of inflating and looking
            // up widgets again.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.recommend_item_horizontal_layout, null);
                holder = new ZhuanTiHolder(convertView, context, this);
                convertView.setTag(holder);
            } else {
                holder = (ZhuanTiHolder) convertView.getTag();
            }
            // update rebinds the image, the games strip and both click listeners on each call, so
            // a recycled row shows only the topic at its new position.
            holder.update(position, InfoLists.get(position).getGames(), InfoLists.get(position).getInfo());
            return convertView;
        }

        @Override
        public int getCount() {
            return InfoLists.size();
        }

        @Override
        public Object getItem(int position) {
            return InfoLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    class ZhuanTiHolder {
        ImageView headimageView;
        CommentListLayout listLayout;

        public ZhuanTiHolder(View view, Context context, ZhuanTiAdapter zhuanTiAdapter) {
            headimageView = ViewUtils.find(view, R.id.recommend_item_three_pic_iv);
            listLayout = ViewUtils.find(view, R.id.recommend_item_three_layout);
        }

        public void update(int position, final List<VqsAppInfo> infos, final Info info) {


            // The gray background is shown both while the icon loads and when loading fails.
            Glide.with(getActivity()).load(info.getIcon()).asBitmap().placeholder(R.drawable.gray_bg_long).error(R.drawable.gray_bg_long).into(headimageView);


            // A new strip adapter is built on each bind, over this topic's games.
            RecommendItemThreeAdapter adapter = new RecommendItemThreeAdapter(getActivity(), infos);
            listLayout.setAdapter(adapter);
            adapter.notifyChanged();
            listLayout.setItemClickListener(new CommentListLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Here position is the tapped game's index within infos, which hides the row
                    // position parameter of update.
                    VqsAppInfo app = infos.get(position);
                    IntentUtils.goToAppContentPagerOrCompilationsPager(app, getActivity());
                }
            });

            headimageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The compilation page receives the topic's id under the key "compilationsID".
                    bundle.putString("compilationsID", info.getId());
                    IntentUtils.goTo(getActivity(), CompilationsContentActivity.class, bundle);
                }
            });
        }
    }
}
