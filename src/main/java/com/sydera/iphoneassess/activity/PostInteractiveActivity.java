/*
 * Shows an activity post as a web page in a WebView, lets the user reply with text and picked
 * images, and shares the post through the com.umeng.socialize share API. onCreate reads the
 * "postid" extra, wires the views, loads the page URL built from that id, and fetches share
 * metadata into fields that share reads later. A reply goes from sendData to a pool thread that
 * compresses the images and posts a multipart form. The result comes back as a numbered message to
 * handler, which shows a toast and, on success, reloads the page. Picked images live in the shared
 * list BaseUtil.tempSelectBitmap, which the grid adapter, the upload and the back button all read
 * or clear.
 */
package com.sydera.iphoneassess.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.app.VqsApp;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.emoji.PostdetailEmojiLayout;
import com.sydera.iphoneassess.imgscann.AlbumActivity;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.CompressUtil;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.FileUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.NetWorkUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.UploadUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 玩咖互动详情页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class PostInteractiveActivity extends BaseActivity implements LoadDataErrorLayout.IReLoadBtnListener, View.OnClickListener, PostdetailEmojiLayout.EmojiListener {
    private RelativeLayout backLayout;
    private TextView backTv, cancelShareTv;
    private WebView webView;
    private ImageView shareIv;
    /**
     * 分享的平台
     */
    private TextView shareToQQTv, shareToQQ_zoneTv, shareToWeixinTv, shareToWeixin_zone;
    /**
     * postid comes from the launching intent. title, content, shareUrl and imageurl are filled
     * only by getShareinfo. The content field holds share text and is shadowed by the reply-text
     * parameters of sendData and sendCommentData.
     */
    private String postid, content, shareUrl, imageurl, title, userId;

    /**
     * Written by the upload thread when the server answers with error code 4, and read by handler
     * on the main thread for message 5.
     */
    String Contentmsg;

    /**
     * 表情layout
     */
    private PostdetailEmojiLayout emojiLayout;
    private LoadDataErrorLayout dataErrorLayout;
    private Dialog mDialog;
    /**
     * True means the photo panel is hidden, so the next plus-button tap shows it.
     */
    private boolean showPhotoView = true;
    private View shareView;
    //是否还要建分享框
    private boolean needShareDialog = true;
    /**
     * 分享平台
     */
    SHARE_MEDIA mQQ = SHARE_MEDIA.QQ;
    SHARE_MEDIA mQQ_ZONE = SHARE_MEDIA.QZONE;
    SHARE_MEDIA mWEIXIN = SHARE_MEDIA.WEIXIN;
    SHARE_MEDIA mWEIXIN_ZONE = SHARE_MEDIA.WEIXIN_CIRCLE;
    /**
     * 图片显示到GridView用到的成员变量
     */
    private MygridAdapter mygridAdapter;
    /**
     * Only loading reads or changes this value.
     */
    private int loadedCount = 0;// 加载的最大数
    /**
     * Holds two kinds of paths in turn: compressed upload files added by sendCommentData, and the
     * original paths that getPaths rebuilds before browsing.
     */
    private ArrayList<String> imagepaths = new ArrayList<String>();

    // 更新
    private Handler handler = new Handler() {
        // Message codes: 1 refreshes the image grid, 2 is a generic failure, 3 uses the
        // locked-user string, 4 is success and 5 shows the server's own message. The no-argument
        // Handler binds to the main looper because the activity is built on the main thread, so
        // these UI calls run there even when a worker thread posts them.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mygridAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(PostInteractiveActivity.this, "回复失败，请稍候再试！", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    ToastUtil.showToast(PostInteractiveActivity.this, getResources().getString(R.string.lock_user_msg));
                    break;
                case 4:
                    ToastUtil.showToast(PostInteractiveActivity.this, "回复成功");
                    BaseUtil.tempSelectBitmap.clear();
                    emojiLayout.getSendContentEt().setText("");
                    // Reloading the same URL makes the new reply appear on the page.
                    webView.loadUrl(Constant.ACTIVITY_LOAD_URL + postid);
                    break;
                case 5:
                    if (OtherUtils.isNotEmpty(Contentmsg)) {
                        ToastUtil.showToast(PostInteractiveActivity.this, Contentmsg);
                    }
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Only a successful share reports to the server and closes the dialog. onError and onCancel do
     * nothing, so the share dialog stays open after a failure or cancel.
     */
    private UMShareListener mUmShareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareInfo();
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                mDialog.dismiss();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }


        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_activity);
        postid = getIntent().getStringExtra("postid");
        // initView must run before initData, because initData uses backTv and webView, which only
        // initView assigns.
        initView();
        initData();
        getShareinfo(postid);

    }


    @Override
    public void initView() {
        backLayout = findViewById(R.id.title_layout_back);
        backTv = findViewById(R.id.title_layout_backtv);
        webView = findViewById(R.id.sys_activity_webwiew);
        emojiLayout = findViewById(R.id.sys_activity_emojiLayout);
        dataErrorLayout = findViewById(R.id.sys_activity_load_data_layout);
        shareIv = findViewById(R.id.title_layout_share_iv);
        dataErrorLayout.setReLoadBtnListener(this);
        backLayout.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        emojiLayout.setSendDataListener(this);
        shareIv.setVisibility(View.VISIBLE);

        // The share panel is inflated once and reused for every dialog show. Its five buttons
        // route to onClick.
        shareView = ViewUtils.getLayout(
                this, R.layout.share_dialog);
        shareToQQTv = shareView.findViewById(R.id.share_to_qq);
        shareToQQ_zoneTv = shareView.findViewById(R.id.share_to_qq_zone);
        shareToWeixinTv = shareView.findViewById(R.id.share_to_weixin);
        shareToWeixin_zone = shareView.findViewById(R.id.share_to_weixin_zone);
        cancelShareTv = shareView.findViewById(R.id.tv_back_share);

        shareToQQTv.setOnClickListener(this);
        shareToQQ_zoneTv.setOnClickListener(this);
        shareToWeixinTv.setOnClickListener(this);
        shareToWeixin_zone.setOnClickListener(this);
        cancelShareTv.setOnClickListener(this);
        //加载显示框
        View view = LayoutInflater.from(this).inflate(R.layout.upload_dialogshare, null);
        Dialog dialog = new Dialog(this, R.style.recommend_isntall_style);
        dialog.setContentView(view);
        // The dialog is built here only to be handed to the share library's static Config.dialog.
        // The activity never shows it itself.
        Config.dialog = dialog;
        //隐藏表情按钮
        emojiLayout.getEmojiIv().setVisibility(View.GONE);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void initData() {
        WebSettings ws = webView.getSettings();
        ws.setBuiltInZoomControls(false);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setUseWideViewPort(false);
        ws.setLoadWithOverviewMode(true);
        // JavaScript must be on for the page to call the "cards" bridge.
        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");
        backTv.setText(getResources().getString(R.string.sys_activity));
        webView.setWebViewClient(new MyWebClient());
        // JavaScript on the page reaches the methods of JsInterface through the object "cards". Only
        // methods marked @JavascriptInterface are exposed, and they run on the WebView's bridge
        // thread, not the main thread.
        webView.addJavascriptInterface(new JsInterface(), "cards");
        webView.loadUrl(Constant.ACTIVITY_LOAD_URL + postid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so the share SDK can finish its callbacks. The AlbumActivity
        // result (request code 0) also arrives here but nothing else handles it here; the grid
        // refreshes in onRestart instead.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_back:
                // The selection list is shared, so it is cleared before leaving.
                BaseUtil.tempSelectBitmap.clear();
                BaseUtil.hideSoftKeyboard(emojiLayout.getSendContentEt());
                finish();
                break;
            case R.id.share_to_qq:
                share(mQQ);
                break;
            case R.id.share_to_weixin:
                share(mWEIXIN);
                break;
            case R.id.share_to_weixin_zone:
                share(mWEIXIN_ZONE);
                break;
            case R.id.share_to_qq_zone:
                share(mQQ_ZONE);
                break;
            case R.id.tv_back_share:
                mDialog.dismiss();
                break;
            case R.id.title_layout_share_iv:
                // The first tap builds the dialog around shareView. Later taps reuse mDialog,
                // dismissing it first if it is showing and then showing it again.
                if (needShareDialog) {
                    mDialog = DialogUtils.show(this, shareView, 85, Gravity.CENTER, false);
                    needShareDialog = false;
                } else {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    mDialog.show();

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void clickRefresh() {
        webView.loadUrl(Constant.ACTIVITY_LOAD_URL + postid);
    }

    @Override
    public void sendData(EditText editText, String content) {
        BaseUtil.hideSoftKeyboard(emojiLayout.getSendContentEt());
        emojiLayout.hideEmojiPanel();
        // Only an exactly empty string is rejected. Whitespace-only text passes and is posted.
        if (isCommentValid(content)) {
            sendCommentData(content);
        }
    }

    @Override
    public void emojiplusClick() {
        if (showPhotoView) {
            showPhotoView = false;
            emojiLayout.getEmojiPhotolayout().setVisibility(View.VISIBLE);
            // initImg builds a new adapter each time the panel opens.
            initImg();
        } else {
            showPhotoView = true;
            emojiLayout.getEmojiPhotolayout().setVisibility(View.GONE);
        }
    }

    /**
     * 检查回复内容是否为空
     */
    private boolean isCommentValid(String content) {
        boolean valid;
        if ("".equals(content)) {
            valid = false;
            Toast.makeText(this, "输入不能为空且不包含特殊字符", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;

    }

    // 分享到指定平台
    private void share(SHARE_MEDIA platform) {
        try {
            // Fields are read at tap time, so a tap before getShareinfo returns shares null title,
            // text, URL and image. Any exception is only printed, and no callback fires.
            ShareAction action = new ShareAction(this);
            action.setPlatform(platform);
            action.withTitle(title);
            action.withText(content);
            action.withTargetUrl(shareUrl);
            UMImage image = new UMImage(this, imageurl);
            action.withMedia(image);
            action.setCallback(mUmShareListener);
            action.share();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * file and picPath are scratch values that the worker thread overwrites for each picked image.
     */
    File file;
    String result = "";
    String picPath = null;
    Dialog uploadDialog = null;

    private void sendCommentData(final String content) {
        // The dialog is created on the main thread before the worker starts. Each branch of the
        // worker dismisses it.
        uploadDialog = DialogUtils.uploadDialog(this);
        VqsApp.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Deletes everything under the external-storage "/temp" directory before the
                // request is built.
                if (OtherUtils.isNotEmpty(Environment.getExternalStorageDirectory() + "/temp")) {
                    FileUtils.deleteAllFile(Environment.getExternalStorageDirectory() + "/temp");
                }

                // The form carries the user id and crc from shared preferences, the version and
                // qudao constants, the reply text and the post id as activity_id.
                Map<String, String> map = new HashMap<>();
                map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
                map.put("content", content);
                map.put("version", Constant.VERSION_CODE);
                map.put("qudao", Constant.VQS_QUDAO);
                map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
                map.put("activity_id", postid);
                Map<String, File> filemap = new HashMap<>();
                // GIFs are sent as the original file; other images are compressed into a new file
                // named after the original's last path segment, for example "/sdcard/DCIM/a.jpg"
                // gives "a.jpg". The map is keyed by file name, so two picks with the same name
                // from different folders leave a single entry.
                for (int i = 0; i < BaseUtil.tempSelectBitmap.size(); i++) {
                    picPath = BaseUtil.tempSelectBitmap.get(i).imagePath;
                    String pathtemp = BaseUtil.tempSelectBitmap.get(i).imagePath;
                    String name = pathtemp.substring(pathtemp.lastIndexOf("/") + 1);
                    if (isGif(picPath)) {
                        file = new File(picPath);
                    } else {

                        file = CompressUtil.saveMyBitmap(name, CompressUtil.ratioCompress(pathtemp));
                    }
                    imagepaths.add(file.getAbsolutePath());
                    filemap.put(file.getName(), file);
                }
                try {
                    // The integer "error" field picks the message: 0 is success, 3 is the locked
                    // user, 4 is the server message and anything else is failure. A network error,
                    // non-JSON text or a missing key throws and ends in message 2.
                    String res = UploadUtil.post(Constant.BASE_URL1 + Constant.ACTICITY_COMMENT, map, filemap);
                    JSONObject jo = new JSONObject(res);
                    int code = jo.getInt("error");
                    if (code == 0) {
                        uploadDialog.dismiss();
                        handler.sendEmptyMessage(4);
                    } else if (3 == code) {
                        uploadDialog.dismiss();
                        handler.sendEmptyMessage(3);
                    } else if (4 == code) {
                        Contentmsg = jo.getString("msg");
                        uploadDialog.dismiss();
                        handler.sendEmptyMessage(5);
                    } else {
                        uploadDialog.dismiss();
                        handler.sendEmptyMessage(2);
                    }
                    // Reached only when the response parses. A failed reply or an exception
                    // leaves the picked images in place for another try.
                    if (code == 0) {
                        BaseUtil.tempSelectBitmap.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadDialog.dismiss();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Returning true means the WebView never follows a tapped link. Image links open the browser,
     * and every other link is ignored.
     */
    class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String extension = url.substring(url.lastIndexOf(".") + 1);
            if ("jpg".equals(extension) || "png".equals(extension) || "jpeg".equals(extension) || "gif".equals(extension)) {
                List<String> list = new ArrayList<>();
                list.add(url);
                BaseUtil.imageBrowser(PostInteractiveActivity.this, 0, list);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Hides the loading overlay once the page is done.
            dataErrorLayout.hideLoadLayout();
            super.onPageFinished(view, url);
        }

        /**
         * This overload takes a WebResourceRequest and exists only from API 23. The error layout's
         * reload button calls clickRefresh.
         */
        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Mode 2 is used when a network exists but the load failed, mode 1 when there is no
            // network.
            if (NetWorkUtils.isHaveNetwork(PostInteractiveActivity.this)) {
                dataErrorLayout.showNetErrorLayout(2);
            } else {
                dataErrorLayout.showNetErrorLayout(1);
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

            return super.shouldOverrideKeyEvent(view, event);
        }
    }


    /**
     * 当js调用需要实现的方法
     */
    private class JsInterface {
        /**
         * The caller's own uid opens the personal page, and "1" opens nothing. Any other uid opens
         * the other user's page with the "userid" extra.
         */
        @JavascriptInterface
        public void Jump2Person(String uid) {
            // 跳转相关页面
            if (uid.equals(SharedPreferencesUtils.getStringDate("uid"))) {
                Intent intent = new Intent(PostInteractiveActivity.this, ActivityPersonal.class);
                startActivity(intent);
            } else if (!"1".equals(uid)) {
                Intent intent = new Intent(PostInteractiveActivity.this, OtherPersonalTrendsActivity.class);
                intent.putExtra("userid", uid);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void JumpToApp(String gameid) {
            // 跳转相关页面
            Bundle bundle = new Bundle();
            // The page's game id is passed under the key "appId".
            bundle.putString("appId", gameid);
            IntentUtils.goTo(PostInteractiveActivity.this, AppContentPagerActivity.class, bundle);

        }

        @JavascriptInterface
        public void ImgBrowser(String url) {
            List<String> ls = new ArrayList<>();
            ls.add(url);
            // Opens the browser on a one-image list at index 0.
            BaseUtil.imageBrowser(PostInteractiveActivity.this, 0, ls);
        }
    }

    /**
     * 获取分享的信息
     */
    public void getShareinfo(String postid) {
        // Reads title, icon, content and murl from the "data" object. Each value replaces its
        // field only if it is non-empty. getString throws on a missing key, which stops the rest,
        // so a missing "icon" also leaves content and shareUrl unset. Network errors are ignored.
        Map<String, Object> map = new HashMap<>();
        map.put("activity_id", postid);
        // Fills the share fields when the response arrives. Until then title, content, shareUrl
        // and imageurl stay null, and share uses whatever is set at tap time.
        HttpUtil.Get(Constant.GET_SHARE_INFO, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject joo = new JSONObject(result);
                    int code = joo.getInt("error");
                    if (code == 0) {
                        String data = joo.getString("data");
                        JSONObject jo = new JSONObject(data);
                        if (OtherUtils.isNotEmpty(jo.getString("title"))) {
                            title = jo.getString("title");
                        }
                        if (OtherUtils.isNotEmpty(jo.getString("icon"))) {
                            imageurl = jo.getString("icon");
                        }
                        if (OtherUtils.isNotEmpty(jo.getString("content"))) {
                            content = jo.getString("content");
                        }
                        if (OtherUtils.isNotEmpty(jo.getString("murl"))) {
                            shareUrl = jo.getString("murl");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 分享成功后分享数据的更新
     */
    private void shareInfo() {
        // Reports a finished share with catid "9", the post id and the user id. If "amount" is
        // non-empty and not "0", the toast adds the coin count: amount "5" gives "分享成功，金币+5".
        Map<String, Object> map = new HashMap<>();
        map.put("catid", "9");
        map.put("id", postid);
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        HttpUtil.Get(Constant.SHARE_INFO_URL, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if ("0".equals(jo.getString("error"))) {
                        String amout = jo.getString("amount");
                        if (OtherUtils.isNotEmpty(amout) && !"0".equals(amout))
                            ToastUtil.showToast(PostInteractiveActivity.this, "分享成功，金币+" + amout);
                        else ToastUtil.showToast(PostInteractiveActivity.this, "分享成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 判断是否为gif图片
     */
    private boolean isGif(String path) {

        String extension = path.substring(path.lastIndexOf(".") + 1);

        // Only "gif" and "GIF" match, so "a.Gif" is sent through compression.
        return "gif".equals(extension) || "GIF".equals(extension) ? true : false;
    }


    @Override
    protected void onRestart() {
        // Coming back from AlbumActivity lands here, so the grid picks up newly picked images. The
        // adapter exists only after the photo panel has been opened once.
        if (mygridAdapter != null) {
            mygridAdapter.update();
        }
        super.onRestart();
    }


    /**
     * Shows one cell per picked image plus a trailing add cell. The images come straight from
     * BaseUtil.tempSelectBitmap, so any change to that list needs notifyDataSetChanged.
     */
    public class MygridAdapter extends BaseAdapter {
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        /**
         * 选中的位置
         */
        private int selectionPosition = -1;

        public int getSelectionPosition() {
            return selectionPosition;
        }

        public void setSelectionPosition(int position) {
            selectionPosition = position;
        }

        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            // Three picks give 4 cells (three images and the add cell). Four picks also give 4
            // cells, so the add cell disappears.
            if (BaseUtil.tempSelectBitmap.size() == 4) {
                return 4;
            }
            return (BaseUtil.tempSelectBitmap.size() + 1);
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Reuses convertView through ViewHolder so findViewById runs only when a cell is
                // first inflated.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.emoji_grid_item, parent,
                        false);
                holder.imageView = convertView.findViewById(R.id.emoji_img_itemContentIv);
                holder.deleteIv = convertView.findViewById(R.id.emoji_img_itemDeleteIv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell at index size is the add cell. It shows the plus drawable and has no delete
            // button.
            if (position == BaseUtil.tempSelectBitmap.size()) {
                holder.imageView.setImageResource(R.drawable.emoji_plus);
                holder.deleteIv.setVisibility(View.GONE);
                if (position == 4) {
                    holder.imageView.setVisibility(View.GONE);
                }

            } else {
                holder.deleteIv.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(BaseUtil.tempSelectBitmap.get(position).getBitmap());
            }
            // The listener is rebound on every getView, because recycled views would otherwise
            // keep an old position. Removing from the shared list and notifying rebinds every cell
            // with shifted positions.
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    BaseUtil.tempSelectBitmap.remove(position);
                    MygridAdapter.this.notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

    class ViewHolder {
        ImageView imageView;
        ImageView deleteIv;
    }

    public void loading() {
        // Each call starts a new thread only to post message 1, so the grid refresh itself runs on
        // the main thread.
        new Thread(new Runnable() {
            public void run() {
                // loadedCount rises by one per call until it equals the selection size. Both paths post
                // code 1, so the grid always refreshes.
                if (loadedCount == BaseUtil.tempSelectBitmap.size()) {
                    handler.sendEmptyMessage(1);
                } else {
                    loadedCount++;
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    private void initImg() {
        // The adapter must be assigned before update, because message 1 calls notifyDataSetChanged
        // on mygridAdapter.
        mygridAdapter = new MygridAdapter();
        mygridAdapter.update();
        emojiLayout.getGridView().setAdapter(mygridAdapter);
        emojiLayout.getGridView().setOnItemClickListener(emojiItemClickListener);
    }


    private AdapterView.OnItemClickListener emojiItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap on the add cell opens AlbumActivity with request code 0. A tap on an image
            // cell opens the browser at that index over the original paths.
            if (position == BaseUtil.tempSelectBitmap.size()) {
                Intent intent = new Intent(PostInteractiveActivity.this, AlbumActivity.class);
                startActivityForResult(intent, 0);
            } else {
                BaseUtil.imageBrowser(PostInteractiveActivity.this, position, getPaths());
                imagepaths.clear();
            }

        }
    };

    /**
     * Returns the imagepaths field itself rather than a copy, so the later clear in the item click
     * empties the same list object.
     */
    public ArrayList<String> getPaths() {
        // An upload leaves its compressed paths in imagepaths, so they are dropped first.
        imagepaths.clear();
        for (int i = 0; i < BaseUtil.tempSelectBitmap.size(); i++) {
            imagepaths.add(BaseUtil.tempSelectBitmap.get(i).imagePath);
        }
        return imagepaths;
    }

}
