/*
 * Shows the detail tab for one app. It picks a detail source from the app's apkid and isTencentApp
 * values, then setData fills the screenshots, gift list, activity banner, intro text, tag chips,
 * version info and news entry into a root view that is kept across view recreation.
 * onActivityCreated runs a one-time load guarded by needInit: initView finds the views, initDatas
 * fetches or applies the detail data, and getData fills the recommended-download grid. The
 * download bar and the ViewPager belong to the hosting activity, and setListView rebinds them to
 * this app. The async callbacks and the click handlers share the fields app, appInfo and
 * InfoOther.
 */
package com.sydera.iphoneassess.fragment.appcontent;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.assistant.supersdk.APISDK;
import com.tencent.assistant.supersdk.DataCallback;
import com.sydera.download.contentProgres.BaseDownContentViewHolder;
import com.sydera.download.contentProgres.DownContentD;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AppContentPagerActivity;
import com.sydera.iphoneassess.activity.GameGiftDetailsActivity;
import com.sydera.iphoneassess.activity.H5ListTagActivity;
import com.sydera.iphoneassess.activity.InformationAllActivity;
import com.sydera.iphoneassess.activity.InformationAvticity;
import com.sydera.iphoneassess.activity.PostInteractiveActivity;
import com.sydera.iphoneassess.activity.TagGameActivity;
import com.sydera.iphoneassess.adapter.ContentDetailGiftAdapter;
import com.sydera.iphoneassess.adapter.DownGridViewAdapter;
import com.sydera.iphoneassess.callback.HttpCallBack;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.Content360Info;
import com.sydera.iphoneassess.entity.Foot_tag;
import com.sydera.iphoneassess.entity.LiBao;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.tencent.TencentInfo;
import com.sydera.iphoneassess.tencent.TencentUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.LogUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.CommentListLayout;
import com.sydera.iphoneassess.view.CustomHorizontalScrollView;
import com.sydera.iphoneassess.view.FlowLayout;
import com.sydera.iphoneassess.view.GlideCircleCorner;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;

/**
 * 功能：游戏内容二级界面
 */
public class ContenDetailsFragment extends Fragment implements View.OnClickListener, LoadDataErrorLayout.IReLoadBtnListener, ContentDetailGiftAdapter.getGiftListener {
    private CustomHorizontalScrollView svimage;
    TextView contentTitleTv;
    private LinearLayout lv_guangbo;
    private TextView tv_version, tv_updatatime;
    private TextView content_tv, contentMoreTv, content_msg_Tv;
    private CommentListLayout libaoLayout, giftslayout;
    private LinearLayout content_lv, add_label;
    private View mView, dialogView, huodongView, lineview;
    private View reportView;
    private Dialog noMoneyDialog;
    private LoadDataErrorLayout errorLayout;
    private ImageView huodongIv;
    LinearLayout lv;
    private TextView tv_data_num, tv_content_if, tv_contentTag;
    private TextView giftTv;
    private LinearLayout lv_information;
    private ImageView iamge_information;
    private TextView tv_huodong;
    private TextView tv_guangbo;
    /**
     * Set from zixun_id in setData and sent as newsId when the news entry is tapped.
     */
    String newId;
    /**
     * Both values are parsed from activity_arr in setData, and activityId is sent as postid when
     * the banner is tapped.
     */
    private String activityUrl;
    private String activityId;
    private LinearLayout tv_huodong_li;
    private FlowLayout tag_all;
    private TextView zixun_all;
    private ViewPager mViewPager;
    List<VqsAppInfo> wLists;
    VqsAppInfo wandInfo;
    List<VqsAppInfo> mListItems = new ArrayList<>();
    int one = 0;
    /**
     * The app being shown. setData replaces it with the parsed detail object, so setListView,
     * getData and clickRefresh see the fetched fields from then on.
     */
    VqsAppInfo appInfo;
    /**
     * Found in the activity's layout, not in this fragment's view, so every tab that binds it
     * shares it.
     */
    DownContentD down_progresBar;
    ProgressBar progressBar;
    /**
     * 游戏介绍折叠
     */
    boolean isContentSpread;

    /**
     * Used when the system recreates the fragment. All fields start null, and onActivityCreated
     * restores them from the arguments bundle.
     */
    public ContenDetailsFragment() {
    }

    /**
     * The system recreates fragments through the no-argument constructor. The app is kept in the
     * arguments for that case, and onActivityCreated takes the views from the activity's layout.
     */
    public ContenDetailsFragment(VqsAppInfo appInfo, DownContentD down_progresBar, ProgressBar progressBar, ViewPager mViewPager) {
        this.appInfo = appInfo;
        this.down_progresBar = down_progresBar;
        this.progressBar = progressBar;
        this.mViewPager = mViewPager;
        // putSerializable only accepts a Serializable, so VqsAppInfo must implement it for the app
        // to survive recreation.
        Bundle args = new Bundle();
        args.putSerializable("appInfo", appInfo);
        setArguments(args);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only on the first call. When the pager recreates this tab's
        // view, the same views come back with the data they already show.
        if (null == mView) {
            mView = inflater.inflate(R.layout.conten_details_fragment, null, false);
        }

        // The cached view may still be attached to its old container, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (null != parent) {
            parent.removeView(mView);
        }

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached root view keeps what the first call loaded.
        if (!needInit) {
            return;
        }
        // The flag is cleared before loading, so a later onActivityCreated on the same instance
        // skips all three loads.
        needInit = false;
        // A null appInfo means the instance came from the no-argument constructor. The app is read
        // from the arguments, and the shared bar and pager are looked up by id in the activity.
        if (appInfo == null) {
            appInfo = (VqsAppInfo) getArguments().getSerializable("appInfo");
            down_progresBar = getActivity().findViewById(R.id.down_progresBar);
            progressBar = down_progresBar.findViewById(R.id.horizontal_indeterminate);
            mViewPager = getActivity().findViewById(R.id.id_stickynavlayout_viewpager);
        }
        // initView must run first, because initDatas can call setData synchronously for the
        // wandou, H5 and empty-apkid cases, and setData uses the views found here.
        initView();
        initDatas(appInfo);
        getData();

    }

    /**
     * The first matching branch wins. Apkid "wandou", "H5" or empty uses the passed object
     * directly. An isTencentApp of "0" asks the SDK for details. Any other non-empty isTencentApp
     * makes no request and never calls setData. An empty isTencentApp calls get360Data with the
     * apkid.
     */
    private void initDatas(VqsAppInfo appInfo) {
        try {
            if ("wandou".equals(appInfo.getApkid())) {
                setData(appInfo);
            } else if ("H5".equals(appInfo.getApkid())) {
                setData(appInfo);
            } else if (OtherUtils.isEmpty(appInfo.getApkid())) {
                setData(appInfo);
            } else if (OtherUtils.isNotEmpty(appInfo.getIsTencentApp())) {
                if ("0".equals(appInfo.getIsTencentApp())) {
                    TencentUtil.detailAppPost(appInfo);
                    getTencentDetail();
                }
            } else {
                get360Data(appInfo.getApkid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 360详情数据
     */
    private void get360Data(String pname) {
        // The only query parameter is pname, which carries the apkid.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pname", pname);
        HttpUtil.Get1(Constant.CONTENT_360, map, new HttpCallBack<String>() {
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onSuccess(String s) {
                try {
                    // Only the first element of the data array is used. An empty or missing array
                    // throws inside the try, so nothing is rendered.
                    String alertString = JSONObject.parseObject(s).getJSONArray("data").get(0).toString();
                    JSONObject alertjson = JSONObject.parseObject(alertString);
                    Content360Info info360 = JSONObject.parseObject(alertjson.toString(), Content360Info.class);
                    // Fields the reply lacks get fixed values. An activity_have of "0" keeps the
                    // banner hidden in setData, and the tips are empty.
                    InfoOther = new VqsAppInfo();
                    InfoOther.setApkid(info360.getApkid());
                    InfoOther.setBriefContent(info360.getBrief());
                    InfoOther.setChangshang_name(info360.getCorp());
                    InfoOther.setName(info360.getName());
                    InfoOther.setShowFileSize(info360.getSize());
                    InfoOther.setImg(info360.getTrumb());
                    InfoOther.setVersion(info360.getVersion_name());
                    // version_name fills both version and gameversion, and gameversion decides in
                    // setData whether the version row is shown.
                    InfoOther.setGameversion(info360.getVersion_name());
                    InfoOther.setIntro(info360.getBrief());
                    InfoOther.setTips("");
                    InfoOther.setActivity_have("0");
                    InfoOther.setCommentTotal(null);
                    setData(InfoOther);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getTencentDetail() {
        // The request body has the shape {"reqParaList":[{"appId":…,"channelId":…}]} and holds
        // just this app.
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            JSONArray array = new JSONArray();
            org.json.JSONObject jo = new org.json.JSONObject();
            jo.put("appId", appInfo.getAppID());
            jo.put("channelId", appInfo.getChannelId());
            array.put(jo);
            object.put("reqParaList", array);
            // Only an errorCode of 0 is parsed. Any other code is logged and leaves the page as it
            // is.
            APISDK.getInstance().dataGetter().request(2, object.toString(), new DataCallback() {
                @Override
                public void onResponse(int i, int i1, int errorCode, String s) {
                    if (errorCode == 0) {
                        LogUtil.e("==tencent=detail=====>", s);
                        // The reply nests the details as appId2AppInfoMap → object keyed by app ID
                        // → this app's field object.
                        String appData = JSON.parseObject(s).getString("appId2AppInfoMap");
                        JSONObject infoMap = JSON.parseObject(appData);
                        String detailData = infoMap.getString(appInfo.getAppID());
                        JSONObject obj = JSON.parseObject(detailData);
                        // A reply without this app's entry renders nothing, as an error code does.
                        if (obj == null) {
                            return;
                        }
                        InfoOther = new VqsAppInfo();
                        InfoOther.setAppID(obj.getString("appId"));
                        InfoOther.setName(obj.getString("appName"));
                        InfoOther.setBriefContent(obj.getString("description"));
                        InfoOther.setChangshang_name(obj.getString("authorName"));
                        InfoOther.setVersion(obj.getString("versionName"));
                        InfoOther.setTips("");
                        InfoOther.setIntro(obj.getString("description"));
                        InfoOther.setActivity_have("0");
                        InfoOther.setCommentTotal(null);
                        // Keeping isTencentApp as "0" means a refresh through initDatas takes the
                        // same SDK branch for the replaced appInfo.
                        InfoOther.setIsTencentApp("0");
                        List<String> imgs = JSON.parseArray(obj.getString("screenshots"), String.class);
                        StringBuilder sb = new StringBuilder();
                        // Screenshot URLs are joined with a trailing comma, so ["a.png", "b.png"]
                        // becomes "a.png,b.png,". An empty or missing list gives "".
                        for (int j = 0; imgs != null && j < imgs.size(); j++) {
                            sb.append(imgs.get(j) + ",");
                        }
                        InfoOther.setImg(sb.toString());
                        setData(InfoOther);
                    } else {
                        LogUtil.e("errorCode", errorCode + "");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The download bar is shared between the pager's tabs, so it is rebound to this app each
        // time this tab becomes visible.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            setListView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the bar is rebound only when the pager shows its first page, so another
        // visible tab keeps its own binding.
        if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
            setListView();
        }
    }

    /**
     * Each call builds a fresh holder. initBaseHolder ties the holder to appInfo, the bar and the
     * progress bar, and setOnClick then wires the bar's tap handling with the pager and the
     * holder. Any exception, such as a bar not yet found, is caught and printed.
     */
    public void setListView() {
        try {
            BaseDownContentViewHolder viewHolder = new BaseDownContentViewHolder();
            viewHolder.initBaseHolder(getActivity(), appInfo, down_progresBar, progressBar);
            down_progresBar.setOnClick(mViewPager, appInfo, viewHolder, getActivity(), "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {

        // The recommended list takes no parameters.
        HttpUtil.Get(Constant.TUI_DOWN_ALL, null, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    List<VqsAppInfo> infoss = com.alibaba.fastjson.JSONArray.parseArray(JSONObject.parseObject(s).getString("data"), VqsAppInfo.class);
                    // An empty list leaves the grid container hidden and sets no adapter. A
                    // missing data field throws, and the exception is caught below.
                    if (!infoss.isEmpty()) {
                        download_gridview_lv.setVisibility(View.VISIBLE);
                        // Entries are appended to infos rather than replacing them. Entries from
                        // tencentLs, if any, follow the server's list.
                        infos.addAll(infoss);
                        if (OtherUtils.isNotEmpty(tencentLs)) {
                            infos.addAll(tencentLs);
                        }

                        // us_page is written onto appInfo before the adapter is built, as "h5" for
                        // the H5 apkid and "common" otherwise, and it is passed to the adapter
                        // with every_one_down.
                        if ("H5".equals(appInfo.getApkid())) {
                            appInfo.setUs_page("h5");
                        } else {
                            appInfo.setUs_page("common");
                        }
                        gAdapter = new DownGridViewAdapter(getContext(), infos, getActivity(), appInfo.getEvery_one_down(), appInfo.getUs_page());
                        download_gridview.setAdapter(gAdapter);
                        download_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // The current details screen is finished before the chosen app's
                                // page opens, so tapping through recommendations does not stack
                                // detail screens. Only appId is passed to the new page.
                                getActivity().finish();
                                VqsAppInfo app = infos.get(position);
                                if (OtherUtils.isNotEmpty(app.getIsTencentApp())) {
                                    TencentUtil.pageClickPost(app);
                                }
                                Intent intent = new Intent(getActivity(), AppContentPagerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("appId", app.getAppID());
                                intent.putExtras(bundle);
                                // FLAG_ACTIVITY_NEW_TASK is set because the start comes from an
                                // activity that is already finishing.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                            }
                        });
                        // Runs only after the grid is filled, so its reports match a shown list.
                        tencentPost();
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

    GridView download_gridview;
    /**
     * Each details page keeps its own list, filled by its one load.
     */
    private List<VqsAppInfo> infos = new ArrayList<>();
    private LinearLayout download_gridview_lv;
    /**
     * Built by get360Data or getTencentDetail from the remote reply. setData then makes it both
     * app and appInfo.
     */
    VqsAppInfo InfoOther;
    DownGridViewAdapter gAdapter;
    /**
     * Guards the one-time load in onActivityCreated for the life of this instance.
     */
    boolean needInit = true;
    BaseDownContentViewHolder viewHolder;

    /**
     * Every lookup searches mView, with two exceptions: the news sub-views are searched inside
     * lv_information, and dialogView is inflated separately from its own layout.
     */
    private void initView() {
        errorLayout = ViewUtils.find(mView, R.id.load_data_error_layout);
        errorLayout.setReLoadBtnListener(this);
        //游戏截图相关view
        svimage = ViewUtils.find(mView, R.id.content_details_image_listview);
        //内容view
        content_lv = ViewUtils.find(mView, R.id.content_lv);
        content_tv = ViewUtils.find(mView, R.id.content_tv);
        contentMoreTv = ViewUtils.find(mView, R.id.content_detail_more_tv);

        //标签
        add_label = ViewUtils.find(mView, R.id.add_label);
        tag_all = ViewUtils.find(mView, R.id.tag_all);
        download_gridview = ViewUtils.find(mView, R.id.download_gridview);
        download_gridview_lv = ViewUtils.find(mView, R.id.download_gridview_lv);


        //金币不足对话框view
        dialogView = ViewUtils.getLayout(getActivity(), R.layout.gamegift_nogold_dialog);
        libaoLayout = ViewUtils.find(mView, R.id.content_gifts_layout);
        giftTv = ViewUtils.find(mView, R.id.content_gift_tv);
        huodongIv = ViewUtils.find(mView, R.id.content_huodong_iv);
        huodongIv.setOnClickListener(this);
        //展开/收起游戏介绍
        content_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHtml();
            }
        });
        // The container, the text and the more-link all call openHtml, so a tap on any of them
        // flips the same expand state.
        content_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHtml();
            }
        });
        contentMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHtml();
            }
        });
        lv = ViewUtils.find(mView, R.id.lv_content);
        contentTitleTv = ViewUtils.find(mView, R.id.lv_content_title);
        tv_version = ViewUtils.find(mView, R.id.tv_version);
        tv_updatatime = ViewUtils.find(mView, R.id.tv_updatatime);
        tv_contentTag = ViewUtils.find(mView, R.id.tv_contentTag);
        // 资讯入口
        lv_information = ViewUtils.find(mView, R.id.lv_information);
        lv_information.setOnClickListener(this);
        // 文章图片
        iamge_information = ViewUtils.find(lv_information, R.id.iamge_information);
        // 浏览量
        tv_data_num = ViewUtils.find(lv_information, R.id.tv_data_num);
        // 文章标题
        tv_content_if = ViewUtils.find(lv_information, R.id.tv_content_if);
        content_msg_Tv = ViewUtils.find(mView, R.id.content_msg_tv);
        content_msg_Tv.setOnClickListener(this);
        lineview = ViewUtils.find(mView, R.id.content_gift_line_view);
        huodongView = ViewUtils.find(mView, R.id.content_huodong_line_view);
    }

    List<TencentInfo> tencentAppls;
    private List<VqsAppInfo> tencentLs;

    /**
     * When tencentAppls has entries, pageShowPost is called once and then listAppPost once for
     * each entry, in list order. With no entries nothing is sent.
     */
    private void tencentPost() {
        if (OtherUtils.isListNotEmpty(tencentAppls)) {
            TencentUtil.pageShowPost();
            for (int i = 0; i < tencentAppls.size(); i++) {
                TencentUtil.listAppPost(tencentAppls.get(i));
            }
        } else return;
    }


    @SuppressLint("ResourceAsColor")
    private TextView newTextView(String name) {
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.text, null);
        textView.setText(name);
        // These layout sizes are raw pixels, while setTextSize below takes scaled points.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                100, 80);
        textView.setLayoutParams(layoutParams);

        textView.setPadding(3, 2, 3, 2);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);

        return textView;
    }

    /**
     * After setData this is the same object as appInfo. The tag chips, onClick and openHtml read
     * it at tap time.
     */
    public VqsAppInfo app;

    /**
     * The whole body sits in one try, so an exception midway leaves the earlier sections filled
     * and the later ones unchanged.
     */
    private void setData(VqsAppInfo inf) {
        try {
            // Both fields are assigned first, so the click handlers and clickRefresh work with the
            // data being shown.
            app = inf;
            appInfo = inf;
            errorLayout.hideLoadLayout();
            //游戏截图
            svimage.setData(getActivity(), inf);
            //游戏礼包
            if (OtherUtils.isListNotEmpty(inf.getGift_arr())) {
                giftTv.setVisibility(View.VISIBLE);
                lineview.setVisibility(View.VISIBLE);
                List<LiBao> ls = inf.getGift_arr();
                // The adapter is given the app ID along with the gift list.
                ContentDetailGiftAdapter adapter = new ContentDetailGiftAdapter(getActivity(), inf.getAppID());
                libaoLayout.setAdapter(adapter);
                adapter.setLiBaos(ls);
                adapter.notifyDataChange();
                libaoLayout.setItemClickListener(new CommentListLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Bundle bundle = new Bundle();
                        // ls is captured by the listener, so a tap at position p opens the gift
                        // whose haoid sits at index p of this list.
                        bundle.putString("gifId", ls.get(position).getHaoid());
                        IntentUtils.goTo(getActivity(), GameGiftDetailsActivity.class, bundle);
                    }
                });
            }
            //游戏活动
            if (OtherUtils.isEmpty(inf.getActivity_have())) {
                huodongIv.setVisibility(View.GONE);
            } else if ("0".equals(inf.getActivity_have())) {
                huodongIv.setVisibility(View.GONE);
            } else {
                huodongIv.setVisibility(View.VISIBLE);
                huodongView.setVisibility(View.VISIBLE);
                JSONObject object = JSONObject.parseObject(inf.getActivity_arr());
                activityUrl = object.getString("activity_icon");
                activityId = object.getString("activity_id");
                Glide.with(getActivity()).load(activityUrl).transform(new GlideCircleCorner(getActivity())).error(R.drawable.gray_bg).dontAnimate().into(huodongIv);
            }
            // An empty updateinfo becomes "" so the concatenation below does not add it as text.
            if (OtherUtils.isEmpty(inf.getUpdateinfo())) {
                inf.setUpdateinfo("");
            }
            // When briefContent is empty the intro is cleared, so the intro is shown only if
            // briefContent has a value.
            if (OtherUtils.isEmpty(inf.getBriefContent())) {
                inf.setIntro("");
            }
            // The two parts are joined and then parsed as HTML. For example, updateinfo
            // "<b>New</b>" and intro "Fun" show a bold "New" followed by "Fun".
            ViewUtils.setTextData(content_tv, Html.fromHtml(inf.getUpdateinfo() + inf.getIntro()));
            try {
                //游戏标签
                tag_all.removeAllViews();
                LayoutInflater mInflater = LayoutInflater.from(getContext());
                if (OtherUtils.isListNotEmpty(inf.getFoot_tag()) && inf.getFoot_tag().size() > 0) {
                    for (int i = 0; i < inf.getFoot_tag().size(); i++) {
                        TextView view = (TextView) mInflater.inflate(R.layout.text, tag_all, false);
                        view.setText(inf.getFoot_tag().get(i).getName());
                        // The chip's id is its index in the list, for example 2 for the third tag,
                        // and the click handler uses it to look the tag up in app.getFoot_tag().
                        view.setId(i);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Chips of an H5 app open H5ListTagActivity and all others open
                                // TagGameActivity, with the same tag_id and tagname extras.
                                if ("H5".equals(app.getApkid())) {
                                    Bundle extras = new Bundle();
                                    extras.putString("tag_id", app.getFoot_tag().get(v.getId()).getId());
                                    extras.putString("tagname", app.getFoot_tag().get(v.getId()).getName());
                                    IntentUtils.goTo(getContext(), H5ListTagActivity.class, extras);
                                } else {
                                    Bundle extras = new Bundle();
                                    extras.putString("tag_id", app.getFoot_tag().get(v.getId()).getId());
                                    extras.putString("tagname", app.getFoot_tag().get(v.getId()).getName());
                                    IntentUtils.goTo(getContext(), TagGameActivity.class, extras);
                                }
                            }
                        });
                        tag_all.addView(view);
                    }
                    // This is shown only when tags exist. Nothing here hides it when the list is
                    // empty.
                    add_label.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without gameversion, the version text, its title and the whole lv container are
            // hidden together.
            if (!OtherUtils.isEmpty(inf.getGameversion())) {
                tv_version.setText("版本号: " + inf.getGameversion());
            } else {
                tv_version.setVisibility(View.GONE);
                contentTitleTv.setVisibility(View.GONE);
                lv.setVisibility(View.GONE);
            }

            if (!OtherUtils.isEmpty(inf.getUpdatetime())) {
                tv_updatatime.setText("更新时间: " + inf.getUpdatetime());
            } else {
                tv_updatatime.setVisibility(View.GONE);
            }
            if (OtherUtils.isNotEmpty(inf.getContentTag())) {
                tv_contentTag.setText(inf.getContentTag());
            } else {
                tv_contentTag.setVisibility(View.GONE);
            }
            // The news entry is shown only when zixun is "1" and zixun_arr is non-empty. For
            // example, zixun_views "120" displays as "120浏览".
            if (OtherUtils.isEmpty(inf.getZixun())) {
                lv_information.setVisibility(View.GONE);
            } else if ("1".equals(inf.getZixun())) {
                //新闻资讯
                if (OtherUtils.isNotEmpty(inf.getZixun_arr())) {
                    lv_information.setVisibility(View.VISIBLE);
                    JSONObject object = JSONObject.parseObject(inf.getZixun_arr());
                    newId = object.getString("zixun_id");
                    // DiskCacheStrategy.SOURCE keeps the original download of the thumbnail in the
                    // disk cache.
                    Glide.with(getActivity()).load(object.getString("zixun_thumb")).placeholder(R.drawable.gray_bg).error(R.drawable.gray_bg).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(iamge_information);
                    tv_data_num.setText(object.getString("zixun_views") + "浏览");
                    tv_content_if.setText(object.getString("zixun_title"));
                } else {
                    lv_information.setVisibility(View.GONE);
                }
            } else {
                lv_information.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Each target gets a different extra key: postid for the activity post, newsId for the
        // article and appId for the list of all news.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.content_huodong_iv:
                bundle.putString("postid", activityId);
                IntentUtils.goTo(getActivity(), PostInteractiveActivity.class, bundle);
                break;
            case R.id.lv_information:
                bundle.putString("newsId", newId);
                IntentUtils.goTo(getActivity(), InformationAvticity.class, bundle);
                break;
            case R.id.content_msg_tv:
                bundle.putString("appId", app.getAppID());
                IntentUtils.goTo(getActivity(), InformationAllActivity.class, bundle);
                break;


        }
    }

    /**
     * 展开或收起游戏介绍
     */
    private void openHtml() {
        // The flag flips on each tap. Expanded shows unlimited lines and hides the more-link.
        // Collapsed limits the text to four lines and shows the link again. The text is set again
        // from app in both states.
        if (OtherUtils.isNotEmpty(app)) {
            // 游戏介绍折叠操作
            if (!isContentSpread) {
                isContentSpread = true;
                content_tv.setMaxLines(Integer.MAX_VALUE);
                contentMoreTv.setVisibility(View.GONE);
                ViewUtils.setTextData(content_tv, Html.fromHtml(app.getUpdateinfo() + app.getIntro()));
            } else {
                isContentSpread = false;
                content_tv.setMaxLines(4);
                contentMoreTv.setVisibility(View.VISIBLE);
                ViewUtils.setTextData(content_tv, Html.fromHtml(app.getUpdateinfo() + app.getIntro()));
            }
        }
    }

    @Override
    public void clickRefresh() {
        initDatas(appInfo);
    }

    @Override
    public void getGift(int position) {

    }
}
