/*
 * Shows H5 mini games at two levels: a featured list in a ListView placed as the header of a
 * RefreshListview, and below it sections rendered by H5Adapter. onCreate builds the views and
 * computes key, then getH5game issues one GET to Constant.H5_GAME_URL. When error is "0", "top"
 * fills the header adapter, and "wangyou" plus an optional "danji" become H5Game sections. Tapping
 * a featured row opens AppContentPagerActivityH5 with its app id, and its start button opens
 * WebViewActivity3 on the game address extended with uid and key. A network failure shows the
 * error layout, whose reload button calls getH5game again.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.CommonAdapter;
import com.sydera.iphoneassess.adapter.CommonViewHolder;
import com.sydera.iphoneassess.adapter.H5Adapter;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.H5Game;
import com.sydera.iphoneassess.entity.H5GameInfo;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.MD5;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * H5小游戏
 */

public class H5Activity extends PersonalBaseActivity implements View.OnClickListener, LoadDataErrorLayout.IReLoadBtnListener{
    private RelativeLayout backLayout;
    private RefreshListview listview;
    private ListView headlistview;
    private View headView;
    private TextView backTv;
    private LoadDataErrorLayout dataErrorLayout;
    private CommonAdapter<H5GameInfo> headadapter;
    private H5Adapter h5Adapter;
    /**
     * Sections handed to H5Adapter; getH5game adds the network section and, if present, the
     * standalone section.
     */
    private List<H5Game> dataList=new ArrayList<>();
    /**
     * Raw JSON text of the network games; replaced only when a response carries the "wangyou" key.
     */
    private String wangyou;
    /**
     * Raw JSON text of the standalone games; when present and non-empty it adds a second section.
     */
    private String danji;
    String uid;
    /**
     * MD5 digest of the stored uid between fixed text, added to every game URL together with uid.
     */
    String key;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.activity_h5);
        initView();
        getH5game();
        SearchVisibility(false);
        DownVisibility(false);
    }

    public void initView() {
        listview = findViewById(R.id.h5_listview);
        dataErrorLayout = findViewById(R.id.load_data_error_layout);
        dataErrorLayout.setReLoadBtnListener(this);
        // Loading, paging and pull-to-refresh are all off, because the whole page comes from one
        // request.
        listview.setAutoLoadEnable(false);
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        // The header goes in before getH5game gives listview an adapter; older Android ListView
        // accepts header views only before setAdapter.
        headView = LayoutInflater.from(this).inflate(R.layout.activity_h5_head, null);
        headlistview= headView.findViewById(R.id.h5_item_listview);
        listview.addHeaderView(headView);
        setTitleText("H5轻游戏");
        headlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row item comes from headadapter, so it is the tapped featured H5GameInfo;
                // "other" is passed as "3" with its app id.
                H5GameInfo info= (H5GameInfo) parent.getItemAtPosition(position);
                Bundle bundle=new Bundle();

                bundle.putString("appId",info.getAppID());
                bundle.putString("other","3");
                IntentUtils.goTo(H5Activity.this,AppContentPagerActivityH5.class,bundle);
            }
        });
        // uid and key are computed once, when the view is built, so game URLs use the uid stored
        // at that moment.
        uid= SharedPreferencesUtils.getStringDate("uid");
        key="vqs"+uid+"KEY_SALT_PLACEHOLDER";
        key= MD5.md5sum(key);
    }

    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_layout_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void getH5game(){
        HttpUtil.Get(Constant.H5_GAME_URL, new HashMap<String, Object>(),new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jo=JSON.parseObject(result);
                String error=jo.getString("error");
                // Any other error value leaves the loading layout in place and builds no lists.
                if ("0".equals(error)){
                    dataErrorLayout.hideLoadLayout();
                    String top=jo.getString("top");

                    // When a key is absent the previous text stays, which is null on the first
                    // call.
                    if (jo.containsKey("wangyou")){
                        wangyou=jo.getString("wangyou");
                    }
                    if (jo.containsKey("danji")){
                        danji=jo.getString("danji");
                    }
                    final List<H5GameInfo> toplist=JSON.parseArray(top,H5GameInfo.class);
                  headadapter= new CommonAdapter<H5GameInfo>(H5Activity.this,toplist, R.layout.activity_h5_head_tem) {
                         @Override
                         public void convert(CommonViewHolder holder, final H5GameInfo t) {
                             holder.setCornerImageUrl(R.id.home_item_IconIV,t.getIcon());
                             TextView nameTv   = (TextView) holder.getView(R.id.home_item_TitleTv);
                             TextView desTv   = (TextView) holder.getView(R.id.home_item_ContentInfoTV);
                             nameTv.setText(t.getTitle());
                             desTv.setText(t.getBriefContent());
                             holder.setOnclickListener(R.id.start_game_tv, new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     Bundle bundle =new Bundle();
                                     // E.g. a game address A with uid 42 becomes "A/pid/42/key/"
                                     // followed by the MD5 key.
                                     bundle.putString("url",t.getYouxidizhi()+"/pid/"+uid+"/key/"+key);
                                     IntentUtils.goTo(H5Activity.this, WebViewActivity3.class,bundle);
                                 }
                             });

                         }
                     };
                      headlistview.setAdapter(headadapter);

                    // The network section is always added with ID "2", even when the response
                    // lacked "wangyou".
                    List<H5GameInfo> wanyouList=JSON.parseArray(wangyou,H5GameInfo.class);
                  dataList.add(new H5Game("2","网络游戏",wanyouList));
                    if (OtherUtils.isNotEmpty(danji)){
                        List<H5GameInfo> danjiList=JSON.parseArray(danji,H5GameInfo.class);
                        dataList.add(new H5Game("1","单机游戏",danjiList));
                    }
                   // A new adapter is set on each successful load.
                   h5Adapter=new H5Adapter(H5Activity.this,dataList);
                   listview.setAdapter(h5Adapter);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Cancellation and completion need no handling; only failure changes the screen.
                dataErrorLayout.showNetErrorLayout();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void clickRefresh() {
        getH5game();
    }
}
