/*
 * Fills an app's recommendation tab: a horizontal strip of similar apps from CONTENT_RECOMMEND_URL
 * in the list header, and a vertical list taken either from TUI_DOWN_ALL or from WDJmanager ads,
 * chosen by the app's every_one_down value. onActivityCreated does its work once per instance
 * because needInit guards it and the root view is cached. When the fragment was recreated it
 * restores the app and the activity's shared download views, then starts the requests. setListView
 * rebinds the download bar outside the fragment to this app when the tab becomes visible, or on
 * resume while the pager is on item 2. Both list loaders add the header, remove entries carrying
 * the current app's id, and open a tapped app after finishing the activity.
 */
package com.sydera.iphoneassess.fragment.appcontent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.assistant.supersdk.APISDK;
import com.tencent.assistant.supersdk.DataCallback;
import com.sydera.download.contentProgres.BaseDownContentViewHolder;
import com.sydera.download.contentProgres.DownContentD;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.RRecommendItemThreeAdapter;
import com.sydera.iphoneassess.adapter.VqsAppItemAdapter;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.tencent.TencentInfo;
import com.sydera.iphoneassess.tencent.TencentUtil;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.ListUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.MyLayoutManager;
import com.sydera.iphoneassess.view.refresh.RefreshListview;
import com.wdj.ad.HttpCallBackInterface;
import com.wdj.ad.WDJmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xutils.common.Callback;

/**
 * Recommendation tab on an app's detail pager. It fills a horizontal "same game" strip in the list
 * header and a vertical list of apps. appInfo must be set through the four-argument constructor,
 * which keeps it in the arguments too for a fragment the system recreates.
 */
public class ContentRecommendFragment extends Fragment implements LoadDataErrorLayout.IReLoadBtnListener, View.OnClickListener, RefreshListview.IListViewListener{
    private View mView;
    private LoadDataErrorLayout errorLayout;
    boolean needInit = true;
    String appId;
    DownContentD down_progresBar;
    ProgressBar progressBar;
    TextView downButtonhTv;
    private RefreshListview listview;
    private VqsAppItemAdapter appItemAdapter;
    private View recommendView;
    private RecyclerView recommendlayout;
    private TextView sameTv;
    private RRecommendItemThreeAdapter headadapter;
    private List<VqsAppInfo> infos=new ArrayList<>();
    int one=0;
    private ViewPager mViewPager;
    VqsAppInfo appInfo;
    /**
     * Raw app list from guessLike's response; tencentPost sends one report per entry.
     */
    private List<TencentInfo> tencentAppls;
    /**
     * Apps from guessLike after conversion; getData appends them after the server list only when
     * this list is not empty.
     */
    private List<VqsAppInfo> tencentLs;
    /**
     * Built by getList from the ad response and used directly as the list adapter's data.
     */
    List<VqsAppInfo> wLists;
    public ContentRecommendFragment() {

    }
    /**
     * Only appInfo goes into the arguments; the bar, progress bar and pager must be found again
     * from the activity after recreation.
     */
    public ContentRecommendFragment(VqsAppInfo appInfo, DownContentD down_progresBar, ProgressBar progressBar,ViewPager mViewPager){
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // Inflated once and reused, so the header and the list set up in initView survive later
        // onCreateView calls.
        if (mView == null) {
            mView = inflater.inflate(R.layout.content_recommend_layout,null,false);
        }
        // A view can have only one parent, so it is detached from its old container before being
        // returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached root view keeps its header and list from the first call.
        if (!needInit) {
            return;
        }
        needInit = false;
        // Recreated by the system: the app comes from the arguments, the download bar and the pager
        // from the activity's layout.
        if (appInfo == null) {
            appInfo = (VqsAppInfo) getArguments().getSerializable("appInfo");
            down_progresBar = getActivity().findViewById(R.id.down_progresBar);
            progressBar = down_progresBar.findViewById(R.id.horizontal_indeterminate);
            mViewPager = getActivity().findViewById(R.id.id_stickynavlayout_viewpager);
        }
        initView();
        // An every_one_down of "1" loads the server list. Any other value is overwritten with "2"
        // on the held app object and the ad list is requested, whose failure handler falls back to
        // getData.
        if(OtherUtils.isNotEmpty(appInfo)){
            if("1".equals(appInfo.getEvery_one_down())){
                getData();
            }else{
                appInfo.setEvery_one_down("2");
                getWData();
            }
            // The similar-apps header loads only for an app with an id and an empty apkid. An app
            // with no id gets showNetErrorLayout(3), although one list request has already started
            // above.
            if (OtherUtils.isNotEmpty(appInfo.getAppID())) {
                if(OtherUtils.isEmpty(appInfo.getApkid())){
                    initData();
                }
            } else {
                errorLayout.showNetErrorLayout(3);
            }
        }

    }
    @Override
    public void onResume() {
        // The download bar is rebound here only when this tab, page index 2, is the current page.
        // Both adapters then redraw their rows when the fragment resumes.
        if (!OtherUtils.isEmpty(mViewPager)) {
            if(mViewPager.getCurrentItem()==2){
                setListView();
            }
            if(appItemAdapter!=null){
                appItemAdapter.notifyDataSetChanged();
            }
            if(headadapter!=null){
                headadapter.notifyDataSetChanged();
            }
        }

        super.onResume();
    }

    /**
     * The header view is inflated on its own and is added to the list only when a list response
     * arrives. Pull refresh and pull load are disabled and the footer is hidden.
     */
    private void initView() {
        listview= ViewUtils.find(mView,R.id.id_stickynavlayout_innerscrollview);
        listview.setPullRefreshEnable(false);
        listview.setAutoLoadEnable(true);
        listview.setPullLoadEnable(false);
        errorLayout = ViewUtils.find(mView, R.id.load_data_error_layout);
        errorLayout.setReLoadBtnListener(this);

        recommendView = LayoutInflater.from(getActivity()).inflate(R.layout.content_recommend_head_layout, null, false);
        recommendlayout = recommendView.findViewById(R.id.content_recommend_app_layout_recyclerview);
        sameTv = recommendView.findViewById(R.id.content_recommend_tv);
        // The header strip scrolls horizontally through MyLayoutManager.
        MyLayoutManager layoutManager = new MyLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendlayout.setLayoutManager(layoutManager);
        listview.getFrooterLayout().hide();
    }
    /**
     * Points the download bar held outside this fragment at this fragment's app: a new
     * BaseDownContentViewHolder is bound to the bar and its progress bar, then the bar's click
     * handler is given the pager, app, holder and the "1" tag. Any exception, such as a null bar
     * before the views are restored, is printed and ignored.
     */
    public void setListView() {
        try{
            BaseDownContentViewHolder viewHolder = new BaseDownContentViewHolder();
            viewHolder.initBaseHolder(getActivity(),appInfo,down_progresBar,progressBar);
            down_progresBar.setOnClick(mViewPager,appInfo,viewHolder,getActivity(),"1");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onActivityCreated; the try in setListView absorbs a call
        // made before the fields are set.
        if (isVisibleToUser) {
            setListView();
        }
    }
    /**
     * Requests apps for the current gameid. On error 0 it sets the same_game title and builds the
     * header adapter over the data; any other code shows showNetErrorLayout(3). Transport errors
     * and cancellation are ignored here, so the list loaders drive the error layout.
     */
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("gameid", appInfo.getAppID());
        HttpUtil.Get(Constant.CONTENT_RECOMMEND_URL, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    int code = jsonObject.getIntValue("error");
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        List<VqsAppInfo> ls = JSONObject.parseArray(data, VqsAppInfo.class);
                        sameTv.setText(getActivity().getResources().getString(R.string.same_game));
                        headadapter = new RRecommendItemThreeAdapter(getActivity(), ls);
                        recommendlayout.setAdapter(headadapter);
                        headadapter.setOnItemthreeclicklistener(new RRecommendItemThreeAdapter.OnItemclicklistener() {
                            @Override
                            public void onStartDown(String appid, int position) {
                            }

                            @Override
                            public void onItemClick(View v, int position) {
                                // finish only schedules the close, so getActivity() below still
                                // returns the activity that starts the next detail screen.
                                getActivity().finish();
                                VqsAppInfo app = ls.get(position);
                                // Items with an isTencentApp value also send a click report
                                // through TencentUtil.pageClickPost before navigation.
                                if(OtherUtils.isNotEmpty(app.getIsTencentApp())){
                                    TencentUtil.pageClickPost(app);
                                }
                                IntentUtils.goToAppContentPagerOrCompilationsPager(app,getActivity());
                            }
                        });
                    } else {
                        errorLayout.showNetErrorLayout(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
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
     * The reload button always uses getData for the list, even when the first list came from the
     * ad path.
     */
    @Override
    public void clickRefresh() {
        initData();
        getData();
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

    /**
     * Sends request 7 to the SDK's data getter with an empty page context, page size 10 and
     * scenceId -2. On errorcode 0 it keeps the parsed appList in tencentAppls, and keeps in
     * tencentLs what ListUtils.getRandom returns for those apps after BaseUtil.changeTencent2vqs.
     */
    private void guessLike(){
        JSONObject jo = new JSONObject();
        jo.put("pageContext", "");
        jo.put("pageSize", 10);
        jo.put("scenceId", -2);
        APISDK.getInstance().dataGetter().request(7, jo.toString(), new DataCallback() {
            @Override
            public void onResponse(int cmd, int seq, int errorcode, String result) {
                if(errorcode==0){
                    JSONObject jo=JSON.parseObject(result);
                    Log.e("guess_like:",result);
                    String data=jo.getString("appList");
                    tencentAppls = JSON.parseArray(data, TencentInfo.class);
                    tencentLs= ListUtils.getRandom(getActivity(), BaseUtil.changeTencent2vqs(tencentAppls));
                }
            }
        });
    }

    /**
     * Fetches the common download list with no parameters. On success it hides the loading layout
     * and adds the header before parsing, so the header appears even when the data is empty. Items
     * accumulate in infos across calls. Transport errors show the plain network error layout.
     */
    private void getData(){
        HttpUtil.Get(Constant.TUI_DOWN_ALL, null, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                errorLayout.showNetErrorLayout();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                try{
                    errorLayout.hideLoadLayout();
                    listview.addHeaderView(recommendView);
                    JSONObject json=JSONObject.parseObject(arg0);
                    String data=json.getString("data");
                    List<VqsAppInfo> infoss=JSONArray.parseArray(data,VqsAppInfo.class);
                    // An empty data array leaves the list with no adapter.
                    if(!infoss.isEmpty()){
                        infos.addAll(infoss);
                        if(OtherUtils.isNotEmpty(tencentLs)){
                            infos.addAll(tencentLs);
                        }
                        // us_page on the current app becomes "h5" when its apkid is exactly "H5",
                        // otherwise "common", before the adapter is built.
                        if("H5".equals(appInfo.getApkid())){
                            appInfo.setUs_page("h5");
                        }else{
                            appInfo.setUs_page("common");
                        }
                        // Removes entries whose id matches the current app, so the app is not
                        // listed on its own page.
                        for(int i=0;i<infos.size();i++){
                            if(appInfo.getAppID().equals(infos.get(i).getAppID())){
                                infos.remove(i);
                            }
                        }
                        appItemAdapter = new VqsAppItemAdapter(getActivity(),infos,listview,getActivity());
                        listview.setAdapter(appItemAdapter);
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                // getItemAtPosition counts the header view, so positions line up
                                // with rows without indexing infos by hand.
                                VqsAppInfo app= (VqsAppInfo) parent.getItemAtPosition(position);
                                // Tapping an entry with the current app's id does nothing.
                                if(!appInfo.getAppID().equals(app.getAppID())){
                                    if(OtherUtils.isNotEmpty(app.getIsTencentApp())){
                                        TencentUtil.pageClickPost(app);
                                    }
                                    getActivity().finish();
                                    IntentUtils.goToAppContentPagerOrCompilationsPager(app,getActivity());
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests ads from WDJmanager with the arguments 1 and 10 and converts the JSON array with
     * getList. A failure logs the message and falls back to getData, so the list is still filled
     * from the server.
     */
    private void getWData() {
        WDJmanager.getInstance().getAds(new HttpCallBackInterface() {
            @Override
            public void onSuccess(String newResponse) {
                try {
                    errorLayout.hideLoadLayout();
                    listview.addHeaderView(recommendView);
                    // A parse failure is printed and leaves the header added but no list adapter
                    // set.
                    org.json.JSONArray array = new org.json.JSONArray(newResponse);
                    wLists=getList(array);
                    if (wLists.size()>0) {
                        if ("H5".equals(appInfo.getApkid())) {
                            appInfo.setUs_page("h5");
                        } else {
                            appInfo.setUs_page("common");
                        }
                        for(int i=0;i<wLists.size();i++){
                            if(appInfo.getAppID().equals(wLists.get(i).getAppID())){
                                wLists.remove(i);
                            }
                        }
                        appItemAdapter = new VqsAppItemAdapter(getActivity(), wLists, listview, getActivity());
                        listview.setAdapter(appItemAdapter);
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                // Unlike the server list, ad rows send no click report.
                                VqsAppInfo app = (VqsAppInfo) parent.getItemAtPosition(position);
                                if (!appInfo.getAppID().equals(app.getAppID())) {
                                    getActivity().finish();
                                    IntentUtils.goToAppContentPagerOrCompilationsPager(app, getActivity());
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Starts at index 1, so the first array element never becomes a row. Each element is
            // parsed on its own as a JSON string. A missing key makes getString throw, which ends
            // the whole conversion in onSuccess's catch. pojie "0", modelid "12" and apkid
            // "wandou" are fixed for every item.
            private List<VqsAppInfo> getList(org.json.JSONArray array) throws JSONException {
                wLists = new ArrayList<>();
                for (int i = 1; i < array.length(); i++) {
                    org.json.JSONObject json = new org.json.JSONObject(array.getString(i));
                    VqsAppInfo info = new VqsAppInfo();
                    info.setIcon(json.getString("icon"));
                    info.setPojie("0");
                    info.setDownUrl(json.getString("url"));
                    info.setDownSize(json.getString("downloadCount"));
                    info.setShowFileSize(getFileSize(json.getString("FileSize")));
                    info.setTitle(json.getString("title"));
                    info.setBriefContent(json.getString("description"));
                    info.setAppID(json.getString("id"));
                    info.setIntro(json.getString("description"));
                    info.setImg(json.getString("img"));//设置图片
                    info.setModelid("12");
                    info.setAd(json.getString("wdj_ad"));
                    info.setPackName(json.getString("packageName"));
                    // An empty md5 is replaced by a fixed value.
                    if (OtherUtils.isEmpty(json.getString("md5"))) {
                        info.setMd5Wan("0096738ac3e24909aaa70f85c9b86542");
                    } else {
                        info.setMd5Wan(json.getString("md5"));
                    }
                    // The URL goes through WDJmanager.getDownUrl with "0" and is stored as a
                    // one-element JSON array string, such as ["u"] for a returned u.
                    String tempurl = WDJmanager.getInstance().getDownUrl(json.getString("url"), "0");
                    info.setDownUrl_arr("[\"" + tempurl + "\"]");
                    info.setApkid("wandou");
                    try {
                        // Keeps the text after the last "bid=" up to the next "&":
                        // "a=1&bid=42&c=3" gives "42". With no "&" after it, substring(0, -1)
                        // throws and the whole detailParam is stored instead.
                        String s = json.getString("detailParam");
                        s = s.substring(s.lastIndexOf("bid=") + 4);
                        s = s.substring(0, s.indexOf("&"));
                        info.setDetailParam(s);
                    } catch (Exception o) {
                        String s = json.getString("detailParam");
                        info.setDetailParam(s);
                    }
                    wLists.add(info);
                }
                return wLists;
            }
            @Override
            public void onFailure(String exception) {
                Log.e("error", exception);
                getData();
            }
        }, 1, 10);
    }

    /**
     * Treats the value as bytes and divides by 1024 twice with integer division: 5767168 gives
     * "5M", and anything under 1048576 gives "0M". A value Integer.valueOf cannot parse, including
     * null or one above Integer.MAX_VALUE, leaves the "10M" default.
     */
    private String getFileSize(String fz) {
        String returns = "10M";
        try {
            returns = Integer.valueOf(fz) / 1024 / 1024 + "M";
        } catch (Exception e) {

        }
        return returns;
    }

    /**
     * Only when tencentAppls has items: one page-show report, then one list report per app in list
     * order.
     */
    private void tencentPost(){
        if(OtherUtils.isListNotEmpty(tencentAppls)){
            TencentUtil.pageShowPost();
            for(int i=0;i<tencentAppls.size();i++){
                TencentUtil.listAppPost(tencentAppls.get(i));
            }
        }
    }


}
