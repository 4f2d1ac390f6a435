/*
 * Shows a paged list of games on the invite-friends screen and opens a web page for the tapped
 * game. getData requests one page. Page 1 builds the adapter, and later pages go to
 * adapter.update. Loading more is triggered automatically and by pulling up, while pull-to-refresh
 * is off; the error layout's reload button starts again at page 1. A failed first page shows the
 * network error layout, and a failed later page rolls the page number back.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.InvitationFriendAdapter;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.H5GameInfo;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitationActivity extends BannerBaseActivity implements LoadDataErrorLayout.IReLoadBtnListener {

    private RefreshListview listview;
    private LoadDataErrorLayout dataErrorLayout;
    /**
     * Last page requested; it is raised before each load-more and reset to 1 by clickRefresh.
     */
    private int page = 1;
    private InvitationFriendAdapter adapter ;

    /**
     * Holds only the items of the most recently loaded page.
     */
    List<H5GameInfo> datalist ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.activity_h5);
        initView();
        getData(1);
        setColumnText("邀请好友玩游戏");
        hiddenIcon();

    }

    private void initView() {
        listview = findViewById(R.id.h5_listview);
        dataErrorLayout = findViewById(R.id.load_data_error_layout);
        dataErrorLayout.setReLoadBtnListener(this);
        listview.setAutoLoadEnable(true);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(false);
        listview.setListViewListener(new RefreshListview.IListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The field is incremented before the request and rolled back if it fails, so the
                // next load-more asks for the failed page again.
                page++;
                getData(page);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                H5GameInfo info = (H5GameInfo) parent.getItemAtPosition(position);
                Bundle bundle= new Bundle();
                // The tapped row's app id goes to MyWebViewActivity as "gameid", with "type" fixed
                // to "1".
                bundle.putString("gameid",info.getAppID());
                bundle.putString("type","1");
                IntentUtils.goTo(InvitationActivity.this,MyWebViewActivity.class,bundle);
            }
        });
    }


    /**
     * The parameter shadows the field, so the callbacks compare against the page this request was
     * made for, not a later value.
     */
    private void getData(final int page) {
        Map<String,Object> map = new HashMap<>();
        map.put("page",page);
        HttpUtil.Get(Constant.INVATATION_FRIENDS_URL, map, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                if (page == 1) {
                    dataErrorLayout.showNetErrorLayout();
                } else {
                    // Writes the activity's field, not the shadowing parameter.
                    InvitationActivity.this.page = page - 1;
                    listview.stopLoadMore();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                JSONObject jo = JSON.parseObject(result);
                int code = jo.getIntValue("error");
                // Only error code 0 counts as success; the "data" array is then bound to
                // H5GameInfo by field name.
                if (code == 0){
                    String data = jo.getString("data");
                    dataErrorLayout.hideLoadLayout();
                    datalist =  JSON.parseArray(data,H5GameInfo.class);
                    // Page 1 replaces the adapter, which is how clickRefresh drops the old rows.
                    if (page == 1){
                        adapter = new InvitationFriendAdapter(InvitationActivity.this,datalist);
                        listview.setAdapter(adapter);
                    }else {
                        adapter.update(datalist);
                        listview.stopLoadMore();
                    }

                }else {
                    // On a non-zero code the loading state is stopped only if an earlier page
                    // loaded, and the error layout is shown with argument 2 either way; unlike
                    // onError, this path keeps the raised page number.
                    if (OtherUtils.isListNotEmpty(datalist))
                        listview.stopLoadMore();
                    dataErrorLayout.showNetErrorLayout(2) ;
                }
            }
        });
    }

    @Override
    public void clickRefresh() {
        // Resets the field as well, so the next load-more asks for page 2.
        page = 1;
        getData(1);
    }
}
