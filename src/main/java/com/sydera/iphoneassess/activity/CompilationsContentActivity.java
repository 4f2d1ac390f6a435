/*
 * Shows a compilation of apps: a header image and a title and description block sit as header rows
 * above a pull-to-refresh list of apps. All of it comes from one GET request keyed by the
 * compilation id taken from the intent. onCreate must bind the list, the error layout and the top
 * head layout before initData, because the response callback writes into all three. While the list
 * scrolls, slideLayout turns the accumulated scroll distance into a 0 to 100 percentage that fades
 * the top bar in over the height of the header image.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.VqsAppItemAdapter;
import com.sydera.iphoneassess.callback.SlideLayoutInterface;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.ConvertUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.OtherHeadViewLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompilationsContentActivity extends BannerBaseActivity implements SlideLayoutInterface, LoadDataErrorLayout.IReLoadBtnListener, RefreshListview.IListViewListener {

    /**
     * Sent as the "id" query parameter of every load; it is read once from the intent.
     */
    private String compilationsID;
    private RefreshListview listview;
    private LoadDataErrorLayout errorLayout;
    private OtherHeadViewLayout headTopLayout;
    /**
     * slideHeight accumulates scroll offset in pixels, clamped to 0..imageViewHeight;
     * imageViewHeight stays 0 until the header image row is built, and slideLayout treats that
     * case as 1.
     */
    private int slideHeight = 0, imageViewHeight;
    private List<VqsAppInfo> mListItems;
    private VqsAppItemAdapter mAdapter;
    String otherID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compilations_layout);
        // Any Throwable during setup, such as an intent without extras, closes the activity.
        try {
            Bundle intentBundle = getIntent().getExtras();
            compilationsID = intentBundle.getString("compilationsID");
            otherID=intentBundle.getString("otherID");
            listview = ViewUtils.find(this, R.id.pull_refresh_list);
            listview.setListViewListener(this);
            BaseUtil.NormalListViewListener(listview);
            errorLayout = ViewUtils.find(this, R.id.load_data_error_layout);
            errorLayout.setReLoadBtnListener(this);
            ViewUtils.addListViewHeadView(getBaseContext(), listview, 0);
            setHeadTopLayout();
            initData();
        } catch (Throwable e) {
            finish();
        }
    }



    private void initData() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", compilationsID);
        // The callback is given this activity and errorLayout; only onSuccess is overridden here.
        HttpUtil.Get(Constant.COMPILATION_CONTENT, paramsMap, new VqsCallback<String>(this, errorLayout) {
            @Override
            public void onSuccess(String result) {
                errorLayout.hideLoadLayout();
                try {
                    JSONObject jsonObj = JSONObject.parseObject(result);
                    JSONObject data_json = jsonObj.getJSONObject("data");
                    // Expects data.game as an array of apps and data.info with title, description
                    // and icon; a missing key throws inside the try and is only printed, after the
                    // loading layout has already been hidden.
                    mListItems = JSONArray.parseArray(data_json.get("game").toString(), VqsAppInfo.class);
                    // setHeadData runs before the adapter is set, so the image row is added first
                    // and the text row second, both above the app rows.
                    setHeadData(data_json.getJSONObject("info").getString("title"), data_json.getJSONObject("info").getString("description"),data_json.getJSONObject("info").getString("icon"));
                    // No adapter is created when the game array is absent or empty.
                    if (mListItems != null && mListItems.size() > 0) {
                        mAdapter = new VqsAppItemAdapter(getBaseContext(), mListItems, listview,CompilationsContentActivity.this);
                        listview.setAdapter(mAdapter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setHeadTopLayout() {
        headTopLayout = ViewUtils.find(this, R.id.compilations_content_top_head_layout);
        headTopLayout.setActivity(this);
    }

    public void setHeadData(String titleName, String textInfo,String iconUrl) {
        setHeadImageView(iconUrl);
        setHeadTextInfoView(titleName, textInfo);
    }

    private void setHeadTextInfoView(String titleName, String textInfo) {
        View headView = ViewUtils.getLayout(this, R.layout.compilations_head_layout);
        TextView titleTV = ViewUtils.find(headView, R.id.compilations_content_TitleTv);
        TextView contentInfoTV = ViewUtils.find(headView, R.id.compilations_content_text);
        ViewUtils.setTextData(titleTV, titleName);
        ViewUtils.setTextHtmlData(contentInfoTV, textInfo);
        // Passing false makes the header row unselectable, so taps on it are not handled as item
        // clicks.
        listview.addHeaderView(headView, null, false);
        headTopLayout.setTitleText(titleName);
    }

    private void setHeadImageView(String urlStrImage) {
        View headView = ViewUtils.getLayout(this, R.layout.compilations_head_imageview_layout);
        ImageView headImageView = ViewUtils.find(headView, R.id.compilations_content_imageview_iv);
        // gray_bg shows while the image loads and when loading fails; the SOURCE strategy caches
        // the downloaded original on disk.
        Glide.with(this).load(urlStrImage).placeholder(R.drawable.gray_bg)
                .error(R.drawable.gray_bg).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(headImageView);
        listview.addHeaderView(headView, null, false);
        // Fixes the fade range at 150dp converted to pixels, which is the scroll distance over
        // which the top bar goes from clear to opaque.
        imageViewHeight = ConvertUtils.dp2px(getBaseContext(), 150);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the visible rows on return to the screen, but only once data has been loaded.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean isUpSlide() {
        return false;
    }

    @Override
    public boolean isDownSlide() {
        return false;
    }

    @Override
    public void slideLayout(float dy) {
        // dy is a float added to an int, so the compound assignment truncates the sum. Example:
        // with imageViewHeight 300 and slideHeight 0, a dy of 120.7 gives 120, a percentage of
        // 120*100/300 = 40 and an alpha of 0.4. A later total above 300 is clamped to 300 and
        // gives 100, and a negative total such as -50 becomes 50.
        slideHeight += dy;
        if (slideHeight > imageViewHeight) {
            slideHeight = imageViewHeight;
        } else if (slideHeight < 0) {
            slideHeight = Math.abs(slideHeight);
        }
        // Guards the division below while the header image row has not been built yet.
        if (imageViewHeight == 0) {
            imageViewHeight = 1;
        }
        // Integer arithmetic makes the percentage a whole number; it drives both the icon alpha,
        // as a 0..1 fraction, and the background swap.
        int percentage = slideHeight * 100 / imageViewHeight;
        headTopLayout.setIconBackgroundAlpha(percentage / 100f);
        headTopLayout.replacementBackground(percentage);
    }

    @Override
    public void slideComplete(boolean isLoadFinish) {
        // Snaps the fade to fully shown or fully hidden, then slideLayout(0) reapplies it without
        // moving.
        if (isLoadFinish) {
            slideHeight = imageViewHeight;
        } else {
            slideHeight = 0;
        }
        slideLayout(0);
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more both just hand the list to BaseUtil.stopLoadListview without
        // sending a request.
        BaseUtil.stopLoadListview(listview);
    }

    @Override
    public void onLoadMore() {
        BaseUtil.stopLoadListview(listview);
    }

    @Override
    public void clickRefresh() {
        // The reload button reruns the whole request with the same id.
        initData();
    }

}
