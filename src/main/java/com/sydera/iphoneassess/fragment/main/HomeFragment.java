package com.sydera.iphoneassess.fragment.main;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.MainActivity;
import com.sydera.iphoneassess.activity.SearchActivity2;
import com.sydera.iphoneassess.adapter.TopTabsAdapter;
import com.sydera.iphoneassess.app.VqsApp;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.constant.GlobalTabText;
import com.sydera.iphoneassess.fragment.home.CategoryFragment;
import com.sydera.iphoneassess.fragment.home.NewFragment;
import com.sydera.iphoneassess.fragment.home.SelectFragment;
import com.sydera.iphoneassess.fragment.home.SubjectFragment;
import com.sydera.iphoneassess.util.ConvertUtils;
import com.sydera.iphoneassess.util.HandlerUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.CustomViewPager;
import com.sydera.iphoneassess.view.HomeHeadLayout;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.TabButton;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */

public class HomeFragment extends Fragment {
    private LoadDataErrorLayout loadingLayout;// 加載頁面
    public CustomViewPager mViewPager;
    public TabHost mTabHost;
    protected TopTabsAdapter mTopTabsAdapter;
    private View layout;
    TextView searchTextTV;
    private Timer timer;
    private String[] textDatas;
    private HomeHeadLayout mainHeadLayoutView;


    /**
     * 搜索热词列表
     */
    String[] searchHotWords;
    /**
     * 判断是否第一次
     */
    private boolean needHotWords = true;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (layout == null) {
            layout = inflater.inflate(R.layout.main_homef_layout, container, false);
        }
        ViewGroup vg = (ViewGroup) layout.getParent();
        if (null != vg) {
            vg.removeView(layout);
        }

        return layout;
    }

    private View lineViewOne;
    private ImageView lineViewTwo;
    private int hotSearchPosition = 0;

    /**
     * Every call starts a new Timer. It fires immediately and then every 6000 ms (1000 * 6),
     * cycling through the words: with 3 words it shows index 0, 1, 2, 0 and so on.
     */
    public void setSearchTextData(final String[] textDatas) {
        this.textDatas = textDatas;
        timer = new Timer();
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                // The position wraps to 0 before indexing, so it stays within 0..length-1 at the
                // point of reading.
                if (hotSearchPosition >= textDatas.length) {
                    hotSearchPosition = 0;
                }
                // The timer thread hands the word to the handler so the TextView is updated on the
                // main thread. The position is advanced afterwards, so it always points one past
                // the word currently shown.
                HandlerUtils.send(handler, 1, textDatas[hotSearchPosition]);
                hotSearchPosition++;
            }
        };
        timer.schedule(tt, 0, 1000 * 6);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the hot-word timer's thread would otherwise keep running and posting to this page
        if (timer != null) {
            timer.cancel();
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // An empty word, or a search view that has not been created, leaves the
                    // previous text in place.
                    if (!OtherUtils.isEmpty(msg.obj)
                            && !OtherUtils.isEmpty(searchTextTV)) {
                        searchTextTV.setText("热门搜索  \"" + msg.obj + "\"");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        getActivity().setTitle(1);
        super.onActivityCreated(savedInstanceState);
        loadingLayout = ViewUtils.find(layout, R.id.load_data_error_layout);
        mViewPager = ViewUtils.find(layout, R.id.pager);
        mViewPager.setOffscreenPageLimit(3);

        lineViewOne = ViewUtils.find(layout, R.id.line_view_one);
        lineViewTwo = ViewUtils.find(layout, R.id.line_view_two);
        ViewUtils.setVisibility(View.INVISIBLE, lineViewTwo, lineViewOne);

        // the search box of the head MainActivity shows over this page (setTitle(1) above)
        mainHeadLayoutView = MainActivity.headLayout;
        searchTextTV = ViewUtils.find(mainHeadLayoutView, R.id.main_title_head_searchtitle_tv);
        searchTextTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String searchHintName = "";
                // The index is hotSearchPosition - 1, the word currently on screen. For example,
                // after index 2 is shown the position is 3, so index 2 is used; positions 0 and 1
                // both map to 0. If the words have not loaded yet, textDatas is null, the
                // exception is caught and nothing opens.
                try {
                    searchHintName = textDatas[hotSearchPosition - 1 > 0 ? hotSearchPosition - 1
                            : 0];
                    Bundle bundle = new Bundle();
                    bundle.putString("searchHintName", searchHintName);
                    IntentUtils.goTo(getActivity(), SearchActivity2.class,
                            bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        initViewPagerHeight();
        mTabHost = ViewUtils.find(layout, android.R.id.tabhost);
        mTabHost.setup();
        mTopTabsAdapter = new TopTabsAdapter(this, mTabHost, mViewPager);
        mViewPager.setAdapter(mTopTabsAdapter);
        /**
         * 初始化fragment中view
         */
        initData();

        /**
         * 濾重，只獲取一次數據
         */
        if (needHotWords) {
            // 濾重，獲取搜索欄內容
            getheadData();
        }
    }

    /**
     * 獲取熱門搜索詞
     */
    private void getheadData() {
        HttpUtil.Get(Constant.SEARCH_PAGER_HOT_WORD_TEXT_URL, new HashMap<>(),
                new VqsCallback<String>(getContext(), null) {

                    @Override
                    public void onSuccess(String result) {
                        // The response is a single "|"-separated string. The pipe is escaped
                        // because split takes a regex.
                        searchHotWords = result.split("\\|");
                        setSearchTextData(searchHotWords);
                        // needHotWords is cleared only on success, so a failed load is attempted again
                        // the next time onActivityCreated runs.
                        needHotWords = false;
                    }

                });
    }

    /**
     * 重定義ViewPager高度
     */
    private void initViewPagerHeight() {
        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so the pager height is set
                // only once. API levels below 16 only have the older method name.
                if (Build.VERSION.SDK_INT < 16) {
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int statesHeight = 0;
                // The status bar height is subtracted only when the layout fills the whole window
                // height.
                if (layout.getHeight() == VqsApp.getWindowHeight()) {
                    statesHeight = ViewUtils.getStateHeight(getActivity());
                }

                // A further 89dp is taken off for the head area. For example, a 1920px layout with
                // a 72px status bar at density 3 gives 1920 - 72 - 267 = 1581px.
                mViewPager.getLayoutParams().height = layout.getHeight()
                        - statesHeight - ConvertUtils.dip2px(getActivity(), 89);
            }
        });

    }

    /**
     * 初始化Tab标题加载Fragment
     */
    private void initData() {
        // Both are cleared first so that running this again does not add duplicate tabs.
        mTopTabsAdapter.clear();
        mTabHost.clearAllTabs();

        /**
         * 添加fragementText
         */
        mTopTabsAdapter.addTab(
                mTabHost.newTabSpec(GlobalTabText.TAB_INDEX_ZERO)
                        .setIndicator(
                                new TabButton(
                                        getActivity(),
                                        getActivity().getResources().getString(
                                                R.string.home_tab_one_text))),
                new CategoryFragment(), null);
        mTopTabsAdapter.addTab(
                mTabHost.newTabSpec(GlobalTabText.TAB_INDEX_ONE)
                        .setIndicator(
                                new TabButton(
                                        getActivity(),
                                        getActivity().getResources().getString(
                                                R.string.home_tab_two_text))),
                new SelectFragment(), null);
        mTopTabsAdapter.addTab(
                mTabHost.newTabSpec(GlobalTabText.TAB_INDEX_TWO)
                        .setIndicator(
                                new TabButton(
                                        getActivity(),
                                        getActivity().getResources().getString(
                                                R.string.home_tab_three_text))),
                new NewFragment(), null);

        mTopTabsAdapter.addTab(
                mTabHost.newTabSpec(GlobalTabText.TAB_INDEX_THREE)
                        .setIndicator(
                                new TabButton(
                                        getActivity(),
                                        getActivity().getResources().getString(
                                                R.string.home_tab_four_text))),
                new SubjectFragment(), null);
        /**
         * 顯示第二個fragmentText
         */
        ViewUtils.setVisibility(View.VISIBLE, lineViewTwo, lineViewOne);

        mTopTabsAdapter.setLineView(lineViewTwo, true);

        // Tab indices follow the order the tabs were added, so index 1 is SelectFragment.
        mTabHost.setCurrentTab(1);
        loadingLayout.hideLoadingLayout();
    }
}
