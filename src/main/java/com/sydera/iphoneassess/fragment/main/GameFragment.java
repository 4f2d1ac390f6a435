package com.sydera.iphoneassess.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.GameCatAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.GameCatTop;
import com.sydera.iphoneassess.entity.GameCategory;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.ImageUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.FlowLayout;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏分类Fragment
 */
public class GameFragment extends Fragment implements LoadDataErrorLayout.IReLoadBtnListener, RefreshListview.IListViewListener, View.OnClickListener {

    /**
     * The root view is kept in this field and reused across onCreateView calls. The other views
     * are looked up from it in initView.
     */
    private View view;
    private ListView listview;
    private LoadDataErrorLayout dataErrorLayout;
    private View gameHeadView;
    private FlowLayout gridView;

    private GameCatAdapter adapter;

    private boolean isFirstVisible = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.main_gamef_layout, container, false);
        }

        // A view can have only one parent. The retained view is detached from its old container
        // before being returned, or adding it again would throw IllegalStateException.
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null) vg.removeView(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The kept view keeps its header when it comes back, so it is set up once.
        if (gameHeadView == null) {
            initView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // The category data loads only the first time the fragment becomes visible. Later
            // visibility changes do not fetch again; a retry goes through clickRefresh.
            if (isFirstVisible) {
                isFirstVisible = false;
                getGameCat();
            }
        }
    }

    private void initView() {
        listview = ViewUtils.find(view, R.id.pull_refresh_list);
        dataErrorLayout = ViewUtils.find(view, R.id.load_data_error_layout);
        dataErrorLayout.setReLoadBtnListener(this);
        gameHeadView = ViewUtils.getLayout(getActivity(), R.layout.cat_game_head_layout);
        gridView = ViewUtils.find(gameHeadView, R.id.cat_game_head_layout);
        // The header is added in initView, before getGameCat calls setAdapter. On platform
        // versions before 4.4, addHeaderView throws if it comes after setAdapter.
        listview.addHeaderView(gameHeadView);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /*
    * 加載遊戲分類數據
    * */
    private void getGameCat() {
        Map<String, Object> map = new HashMap<>();
        HttpUtil.Get(Constant.GAME_CAT_URL, map, new VqsCallback<String>(getActivity(), dataErrorLayout) {
            @Override
            public void onSuccess(String result) {
                JSONObject jo = JSON.parseObject(result);
                int code = jo.getIntValue("error");
                // An "error" value of 0 means success. Any other code keeps the list as it is and
                // shows the error layout.
                if (code == 0) {
                    dataErrorLayout.hideLoadLayout();
                    String data = jo.getString("data");
                    String top = jo.getString("top");

                    //設置頂部分類導航
                    List<GameCatTop> tops = JSON.parseArray(top, GameCatTop.class);
                    setTopData(tops);

                    //設置分類列表導航
                    List<GameCategory> list = JSON.parseArray(data, GameCategory.class);
                    adapter = new GameCatAdapter(getActivity(), list);
                    listview.setAdapter(adapter);

                } else {
                    dataErrorLayout.showNetErrorLayout(2);
                }
            }
        });
    }

    /*
    * 設置頂部分類導航
    * */
    private void setTopData(final List<GameCatTop> ls) {

        // The old items are cleared first so that a retry replaces the top navigation instead of
        // adding a second copy.
        gridView.removeAllViews();

        for (int i = 0; i < ls.size(); i++) {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.game_cat_head_item, gridView, false);

            ImageView imageView = ViewUtils.find(view, R.id.game_cat_head_item_iv);
            TextView textView = ViewUtils.find(view, R.id.game_cat_head_item_name_tv);
            LinearLayout layout = ViewUtils.find(view, R.id.game_cat_layout);

            ImageUtil.display(imageView, ls.get(i).getIcon(), 0);
            textView.setText(ls.get(i).getTitle());
            gridView.addView(view);

            // The position is copied into a final local so the anonymous listener can read it. The
            // item is looked up in ls when the click happens.
            final int index = i;

            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GameCatTop catTop = ls.get(index);
                    IntentUtils.gameJump(getActivity(), catTop.getTitle(), catTop.getAndroid_sign());
                }
            });

        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void clickRefresh() {
        getGameCat();
    }
}
