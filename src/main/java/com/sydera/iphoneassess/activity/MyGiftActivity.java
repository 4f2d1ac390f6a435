/*
 * Lists the user's gift packs page by page. onCreate reads the userId extra and the stored crc
 * value, then getGift requests page 1 from the gift endpoint. onLoadMore asks for later pages, and
 * clickRefresh on the error layout requests page 1 again. Each response is parsed by getData into
 * LiBao items, which either build a new MyGiftAdapter for page 1 or are appended to it. Tapping an
 * item opens the gift details or welfare page with its id.
 */
package com.sydera.iphoneassess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.MyGiftAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.LiBao;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的礼包
 */
public class MyGiftActivity extends BannerBaseActivity implements View.OnClickListener, RefreshListview.IListViewListener,LoadDataErrorLayout.IReLoadBtnListener{

    private RefreshListview customListView;
    private LoadDataErrorLayout dataErrorLayout;
    /**
     * Holds only the latest page, not the whole list, because getData replaces it on every
     * response.
     */
    private List<LiBao> liBaos;
    /**
     * Last requested page, incremented only by onLoadMore.
     */
    private int pageNum = 1;
    /**
     * Time of the last accepted load-more request, used to drop calls that come within one second
     * of it.
     */
    private long time = 0;
    private MyGiftAdapter adapter;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.activity_mygift);
        initView();
        setColumnText("我的礼包");
        hiddenIcon();
        isShowLineView(View.GONE);
        if (getIntent().getExtras() != null) {
            userId = getIntent().getExtras().getString("userId");
        }
        // crc is read before the first request because getGift sends it with every page.
        crc=SharedPreferencesUtils.getStringDate("crc");
        getGift(1);
    }

    /**
     * 初始化View
     */
    public void initView() {
        customListView = findViewById(R.id.mygift_comment_listview);
        // Only loading further pages is enabled, and onRefresh is empty.
        customListView.setPullRefreshEnable(false);
        customListView.setPullLoadEnable(true);
        customListView.setAutoLoadEnable(true);
        customListView.setListViewListener(this);
        dataErrorLayout = findViewById(R.id.mygift_comment_errordata);
        dataErrorLayout.setReLoadBtnListener(this);
        customListView.setOnItemClickListener(itemClickListener);
   }

    @Override
    public void onRefresh() {
        //下拉刷新
    }

    @Override
    public void onLoadMore() {
        //上拉加载
        if (System.currentTimeMillis() - time > 1000) {
            pageNum++;
            getGift(pageNum);
            time = System.currentTimeMillis();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            LiBao liBao = (LiBao) adapterView.getItemAtPosition(i);
            Intent intent = new Intent();
            // An is_gift of "1" opens the gift details page and any other value opens the welfare
            // page; both receive the id under gifId.
            if ("1".equals(liBao.getIsGift())) {
                intent.setClass(MyGiftActivity.this, GameGiftDetailsActivity.class);
            } else {
                intent.setClass(MyGiftActivity.this, WelfareContentActivity.class);
            }
            intent.putExtra("gifId", liBao.getHaoid());
            startActivity(intent);
        }
    };

    private String crc;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_layout_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void getGift(final int page) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", userId);
        map.put("page", page);
        map.put("crc", crc);
        HttpUtil.Get(Constant.GET_GIFT_INFO, map, new VqsCallback<String>(this,dataErrorLayout) {

            @Override
            public void onSuccess(String response) {
                try {
                    dataErrorLayout.hideLoadLayout();
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("error");

                    if ("0".equals(code)) {
                        String data = jsonObject.getString("data");
                        liBaos = getData(data);

                        // Page 1 creates the adapter and later pages append to it, so a later page
                        // relies on page 1 having set adapter first.
                        if (page == 1) {
                            adapter = new MyGiftAdapter(MyGiftActivity.this, liBaos);
                            customListView.setAdapter(adapter);
                        } else {
                            adapter.loadMore(liBaos);
                        }

                        // A page with fewer than 10 items is treated as the last one and hides the
                        // load-more footer; for example, 7 items hide it and 10 show it.
                        if (liBaos.size() < 10) {
                            customListView.getFrooterLayout().hide();
                        } else {
                            customListView.getFrooterLayout().show();
                        }
                    } else {
                        // On a non-zero error code the footer is hidden if items are already held,
                        // and the network error layout is shown.
                        if (OtherUtils.isListNotEmpty(liBaos)) {
                            customListView.getFrooterLayout().hide();
                        }

                        dataErrorLayout.showNetErrorLayout(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after either branch and after a parse failure: when the latest page is null
                // or empty, the list gets the empty view.
                if (!OtherUtils.isListNotEmpty(liBaos)) {
                    BaseUtil.setEmptyView(MyGiftActivity.this, customListView);
                }
            }
        });
    }

    /**
     * 解析Json
     */
    private List<LiBao> getData(String result) {
        // Assigns the field as well as returning it. A JSON error partway through the array
        // returns the items parsed before it.
        liBaos = new ArrayList<LiBao>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = (JSONObject) array.get(i);
                LiBao bao = new LiBao();
                bao.setHaoid(jo.getString("id"));
                bao.setGame_icon(jo.getString("pic"));
                bao.setHaoname(jo.getString("name"));
                bao.setContent(jo.getString("content"));
                // content_name is stored as the exchange code and is_end as the end time.
                bao.setExchangeCode(jo.getString("content_name"));
                bao.setEndtime(jo.getString("is_end"));
                bao.setIsGift(jo.getString("is_gift"));
                liBaos.add(bao);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liBaos;
    }

    @Override
    public void clickRefresh() {
        // The retry button requests page 1, which rebuilds the adapter.
        getGift(1);
    }
}
