/*
 * Shows a paged list of app entries from the HOME_BIANTAI endpoint below a header holding a banner
 * image and a short description. initData requests the current page. onSuccess fills the header on
 * page 1 and hands the parsed list to a pool thread, which posts it to the handler and advances
 * page. The handler builds the adapter from the first page (what 4) and passes each later page to
 * it (what 0), so mAdapter stays null until the first page arrives. Load-more and the error
 * layout's reload button both re-enter initData; the reload first resets page to 1.
 */
package com.sydera.iphoneassess.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.BtItemAdapter;
import com.sydera.iphoneassess.app.VqsApp;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HandlerUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.ListUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class AbnormalActivity extends BannerBaseActivity implements LoadDataErrorLayout.IReLoadBtnListener, RefreshListview.IListViewListener {

    private ImageView titleIv;
    private TextView titleTv;
    private RefreshListview listview;
    private View titleView;
    private String hengtu;
    private String desc;
    /**
     * Pages after the first go to the handler only while this list is empty; otherwise they are
     * appended here.
     */
    private LinkedList<VqsAppInfo> saveListItems = new LinkedList<VqsAppInfo>();
    BtItemAdapter mAdapter;
    private LoadDataErrorLayout errorLayout;
    /**
     * Next page to request, starting at 1. It is incremented on the pool thread only after a
     * non-empty page is dispatched, so an empty or error reply leaves it unchanged and the next
     * load-more asks for the same page again.
     */
    int page = 1;
    boolean isLoad;
    TextView textView;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.homef_selectf_layout);
        setColumnText("变态版");
        initView();

    }

    private void initView() {
        titleView = LayoutInflater.from(this).inflate(R.layout.bt_title_layout, null);
        titleIv = titleView.findViewById(R.id.bt_title_Iv);
        titleTv = titleView.findViewById(R.id.bt_title_Tv);
        listview = ViewUtils.find(this, R.id.pull_refresh_list_selet);
        listview.setListViewListener(this);
        // The header is added as a non-selectable row before any adapter is set, so it stays above
        // the app rows.
        listview.addHeaderView(titleView, null, false);
        listview.getFrooterLayout().setBackgroundResource(R.color.bt_bg_color);
        textView = ViewUtils.find(listview.getFrooterLayout(), R.id.footer_hint_text);
        textView.setTextColor(Color.WHITE);
        BaseUtil.NormalListViewListener(listview);
        errorLayout = ViewUtils.find(this, R.id.load_data_error_layout);
        errorLayout.setReLoadBtnListener(this);
        initData();
    }

    private void initData() {
        Map<String, Object> map = new HashMap<>();
        // Each request sends the stored "crc" value and the page number as it stands when the call
        // is made.
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        map.put("page", page);
        HttpUtil.Get(Constant.HOME_BIANTAI, map, new VqsCallback<String>(this, errorLayout) {
            @Override
            public void onSuccess(String result) {
                errorLayout.hideLoadLayout();
                JSONObject json = JSON.parseObject(result);
                int error = json.getIntValue("error");
                // These header fields are read before the error check, so an error reply still
                // overwrites them, but they are only shown when page is 1.
                hengtu = json.getString("hengtu");
                desc = json.getString("brief");
                if (error == 0) {
                    List<VqsAppInfo> list = JSONArray.parseArray(json.getString("data"), VqsAppInfo.class);
                    if (page == 1) {
                        titleTv.setText(desc);
                        Glide.with(x.app()).load(hengtu).asBitmap().placeholder(R.drawable.gray_bg).error(R.drawable.gray_bg).into(titleIv);
                    }
                    if (OtherUtils.isListNotEmpty(list)) {
                        getData(list);
                    } else {
                        // An empty page or a non-zero error sets isLoad and leaves page and the
                        // rows as they are.
                        isLoad = true;
                    }
                } else {
                    isLoad = true;
                }
            }

            private void getData(final List<VqsAppInfo> list) {
                // The list is handed to the load pool and comes back to the UI thread through the
                // handler, which is the only place views are touched.
                VqsApp.getLoadThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (page == 1) {
                            HandlerUtils.send(handler, 4, list);
                        } else {
                            if (saveListItems.size() == 0) {
                                HandlerUtils.send(handler, 0, list);
                            } else {
                                saveListItems.addAll(list);
                            }
                        }
                        page++;
                    }
                });
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads nothing; it only ends the refresh, leaving page and the rows
        // unchanged.
        listview.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        initData();
    }

    @Override
    public void clickRefresh() {
        // Resetting page to 1 sends the reply down the first-page path, which sets the header
        // again and replaces the adapter.
        this.page = 1;
        initData();
    }

    @Override
    protected void onResume() {
        // mAdapter is null until the first page has arrived, hence the check; otherwise the rows
        // are redrawn each time the screen returns to the front.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // Fewer than 10 rows is taken as the last page. For example, 7 rows hide
                        // the footer, while 10 rows only end the current load-more so another page
                        // can be requested.
                        ListUtils.removeDataWithOrder(((List<VqsAppInfo>) msg.obj));
                        mAdapter.setList(((List<VqsAppInfo>) msg.obj));
                        if (((List<VqsAppInfo>) msg.obj).size() < 10) {
                            listview.getFrooterLayout().hide();
                        } else {
                            listview.stopLoadMore();
                        }
                        break;
                    case 4:
                        List<VqsAppInfo> mlist = (List<VqsAppInfo>) msg.obj;
                        // The first page creates the adapter and only then makes the list view
                        // visible.
                        mAdapter = new BtItemAdapter(AbnormalActivity.this, mlist, listview, AbnormalActivity.this);
                        listview.setAdapter(mAdapter);
                        ViewUtils.setVisibility(View.VISIBLE, listview);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };
}
