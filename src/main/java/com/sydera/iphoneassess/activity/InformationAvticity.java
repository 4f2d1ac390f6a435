/*
 * Shows one news article in a WebView, a download card for an app linked to it, and a share
 * dialog. setDataP fetches the article by the "newsId" extra. It stores the share title, icon,
 * summary and link along with the page url and the linked app, then loads the page, hides the
 * loading layout and fills the card through initapp. The share button builds a dialog once and
 * reuses it, and each platform button there runs share. When the share SDK reports a result, the
 * listener closes the dialog and shareInfo reports the share to the server and toasts any reward.
 */
package com.sydera.iphoneassess.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.sydera.download.horizontalgrid.BaseDownloadHViewHolder;
import com.sydera.download.horizontalgrid.DownButtonH;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.ConvertUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class InformationAvticity extends BaseActivity implements View.OnClickListener {

    private WebView webview;
    private String newsId, web_url;
    private LoadDataErrorLayout load_data_error_layout;
    private VqsAppInfo app;
    private RelativeLayout app_rl;
    private ImageView gameIcon, share;
    private TextView gameTitle, gameDownTimes, gameSize;
    private RelativeLayout fanhui;
    private TextView titleTv,t_qq, t_weixin, t_qzone, t_weizone,tv_back;
    private View dialogView;
    private Dialog dialog;

    /**
     * Share title, icon url, summary text and target link; null until setDataP's request has
     * parsed them.
     */
    private String s_title, s_icon, s_content,s_murl;

    private DownButtonH downpb;

    /**
     * Platform for each share button in the dialog; onClick maps the button ids to these.
     */
    SHARE_MEDIA shareQq = SHARE_MEDIA.QQ;
    SHARE_MEDIA shareWeixin = SHARE_MEDIA.WEIXIN;
    SHARE_MEDIA shareQzone = SHARE_MEDIA.QZONE;
    SHARE_MEDIA shareWeixinCircle = SHARE_MEDIA.WEIXIN_CIRCLE;

    /**
     * Only a successful result is acted on; errors and cancellations leave the dialog open and
     * report nothing.
     */
    private UMShareListener mUmShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            dialog.dismiss();
            shareInfo();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
    /**
     * True until the share dialog has been created; after that the same Dialog instance is shown
     * again.
     */
    private boolean isDialogFirstShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        newsId = getIntent().getStringExtra("newsId");
        initView();
        setDataP();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI so the share SDK receives replies from the platform
        // apps. This also runs for request code 1 from WebViewActivity3.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }

    @Override
    public void initView() {
        load_data_error_layout = (LoadDataErrorLayout)
                ViewUtils.find(this, R.id.load_data_error_layout);
        webview = ViewUtils.find(this, R.id.webView);
        app_rl = ViewUtils.find(this, R.id.app_rl);

        fanhui = ViewUtils.find(this, R.id.title_layout_back);
        share = ViewUtils.find(this, R.id.title_layout_share_iv);
        titleTv = ViewUtils.find(this, R.id.title_layout_backtv);

        // The dialog's view is inflated once here so its buttons can be wired before any Dialog
        // exists.
        dialogView = ViewUtils.getLayout(this, R.layout.share_dialog);
        t_qq = ViewUtils.find(dialogView, R.id.share_to_qq);
        t_weixin = ViewUtils.find(dialogView, R.id.share_to_weixin);
        t_qzone = ViewUtils.find(dialogView, R.id.share_to_qq_zone);
        t_weizone = ViewUtils.find(dialogView, R.id.share_to_weixin_zone);
        tv_back = ViewUtils.find(dialogView, R.id.tv_back_share);
        share.setVisibility(View.VISIBLE);

        gameIcon = ViewUtils.find(this, R.id.game_icon);
        gameTitle = ViewUtils.find(this, R.id.game_title);
        gameDownTimes = ViewUtils.find(this, R.id.game_downtimes);
        gameSize = ViewUtils.find(this, R.id.game_size);
        downpb = ViewUtils.find(this, R.id.down_app);

        t_qq.setOnClickListener(this);
        t_weixin.setOnClickListener(this);
        t_qzone.setOnClickListener(this);
        t_weizone.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        share.setOnClickListener(this);


        WebSettings webset = webview.getSettings();
        webset.setJavaScriptEnabled(true);
        webset.setAllowFileAccess(true);
        webset.setBlockNetworkImage(false);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Takes the text after the last dot, so "pics/p1.jpg" gives "jpg"; the comparisons
                // below are exact, so "JPG" or "jpeg" match no case.
                String extension = url.substring(url.lastIndexOf(".") + 1);
                if ("apk".equals(extension)) {
                    // apk links are not opened
                } else if ("jpg".equals(extension)) {
                    // Opens the image viewer with a one-element list starting at index 0.
                    List<String> list = new ArrayList<>();
                    list.add(url);
                    Intent intent = new Intent(InformationAvticity.this, ImgScannActivity.class);
                    intent.putExtra("imageUrls", (Serializable) list);
                    intent.putExtra("imageIndex", 0);
                    startActivity(intent);
                } else if ("html".equals(extension)) {
                    Intent intent = new Intent(InformationAvticity.this, WebViewActivity3.class);
                    Bundle b = new Bundle();
                    b.putString("url", url);
                    intent.putExtras(b);
                    // Request code 1 brings the result back through onActivityResult.
                    startActivityForResult(intent, 1);
                }
                // Returning true for every url keeps the WebView on the article; a link with any
                // other extension does nothing.
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        // Stays visible until setDataP's request succeeds.
        load_data_error_layout.showLoadingLayout();

    }


    private void setDataP() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", newsId);
        // The error and cancel callbacks are empty, so a failed request leaves the loading layout
        // showing.
        HttpUtil.Get(Constant.PINGCE_CONTENT, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // A missing "data" or "app" object throws here; fields assigned before the throw
                // keep their values, and the steps after the catch still run.
                try {
                    JSONObject jo = JSONObject.parseObject(result);
                    JSONObject data = jo.getJSONObject("data");
                    s_title = data.getString("title");
                    s_icon = data.getString("icon");
                    s_content = data.getString("briefContent");
                    s_murl = data.getString("murl");
                    web_url = data.getString("url");
                    JSONObject jsonapp = data.getJSONObject("app");
                    // Re-serializes the "app" object and binds it to VqsAppInfo by field name.
                    app = JSONObject.parseObject(jsonapp.toString(), VqsAppInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                webview.loadUrl(web_url);
                load_data_error_layout.hideLoadLayout();
                // Runs after the page load has started; a null app only hides the card.
                initapp();

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
            }
        });
    }

    /**
     * Fills the download card, or hides it when there is no app or it has no download url. A
     * non-numeric downSize throws inside the try and is only logged.
     */
    private void initapp() {
        try {
            if (OtherUtils.isEmpty(app) || OtherUtils.isEmpty(app.getDownUrl())) {
                app_rl.setVisibility(View.GONE);
            } else {
                // Loads through the application context, so the image request follows the
                // application's lifecycle rather than this activity's.
                Glide.with(x.app())
                        .load(app.getIcon())
                        .placeholder(R.drawable.gray_bg)
                        .error(R.drawable.gray_bg)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .into(gameIcon);
                gameTitle.setText(app.getTitle());
                // A pojie value of "1" shows the comment total; any other value shows downSize
                // parsed as a long and formatted by ConvertUtils.numToString.
                if (!"1".equals(app.getPojie())) {
                    ViewUtils.setTextData(gameDownTimes, R.string.vqs_general_item_download,
                            ConvertUtils.numToString(Long.valueOf(app.getDownSize())));
                } else {
                    ViewUtils.setTextData(gameDownTimes, R.string.vqs_general_item_comment,
                            app.getCommentTotal());
                }
                gameSize.setText("  大小:" + app.getShowFileSize());
                // Binds the download button to this app and refreshes its state.
                BaseDownloadHViewHolders viewHolder = new BaseDownloadHViewHolders(downpb, app);
                viewHolder.update();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Sends a null id when no app was loaded.
        map.put("id", OtherUtils.isNotEmpty(app) ? app.getAppID() : null);
        // The user id is read from shared preferences under "uid".
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        HttpUtil.Get(Constant.SHARE_INFO_URL, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = JSONObject.parseObject(result);
                    String code = jo.getString("error");
                    // Only error code "0" produces a toast; other codes and failed requests show
                    // nothing.
                    if ("0".equals(code)) {
                        String amout = jo.getString("amount");
                        // An empty amount or "0" shows the plain success message, while an amount
                        // such as "5" is appended to the message.
                        if (OtherUtils.isNotEmpty(amout) && !"0".equals(amout)) {
                            ToastUtil.showToast(getApplicationContext(), "分享成功金币+" + amout);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "分享成功");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
            }


        });
    }

    /**
     * Called from the dialog buttons; if the article has not loaded yet, the share fields are
     * passed on as null, and any exception while building or starting the share is only logged.
     */
    private void share(SHARE_MEDIA platform) {
        try {
            ShareAction action = new ShareAction(this);
            action.setPlatform(platform);
            action.withTitle(s_title);
            action.withText(s_content);
            action.withTargetUrl(s_murl);
            action.withMedia(new UMImage(this, s_icon));
            action.setCallback(mUmShareListener);
            action.share();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_back:
                finish();
                break;
            case R.id.share_to_qq:
                share(shareQq);
                break;
            case R.id.share_to_weixin:
                share(shareWeixin);
                break;
            case R.id.share_to_weixin_zone:
                share(shareWeixinCircle);
                break;
            case R.id.share_to_qq_zone:
                share(shareQzone);
                break;
            case R.id.tv_back_share:
                // The back button lives in the dialog view, so the dialog exists whenever this
                // button can be pressed.
                dialog.dismiss();
                break;
            case R.id.title_layout_share_iv:
                if (isDialogFirstShow) {
                    // The first press creates the dialog through DialogUtils with the inflated
                    // share view; later presses reuse it.
                    dialog = DialogUtils.show(InformationAvticity.this,  dialogView, 85, Gravity.CENTER, false);
                    isDialogFirstShow = false;
                } else {
                    // An already open dialog is dismissed and shown again rather than toggled
                    // closed.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog.show();
                }

                break;
        }

    }

    /**
     * Empty; loading starts from setDataP in onCreate.
     */
    @Override
    public void initData() {

    }

    /**
     * Binds one app to one DownButtonH through the base download view holder.
     */
    public class BaseDownloadHViewHolders extends BaseDownloadHViewHolder {

        private DownButtonH downButton;
        private VqsAppInfo appInfo;

        public BaseDownloadHViewHolders(DownButtonH downButton, VqsAppInfo appInfo) {
            this.downButton = downButton;
            this.appInfo = appInfo;
        }

        public void update() {
            // Sets up the base holder for this activity and app, then has the button handle clicks
            // with this holder.
            initBaseHolder(InformationAvticity.this, appInfo, downButton);
            downButton.setOnClick(appInfo, this, InformationAvticity.this);
        }
    }

}
