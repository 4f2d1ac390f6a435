/*
 * Shows one prize's details, lets the user redeem it with coins and shares it through the
 * com.umeng.socialize share SDK. onCreate finds the views and inflates the dialog layouts in
 * initView, then starts two requests: getData loads the prize by the "gifId" extra and posts the
 * first parsed element to the handler, which fills the text views and image pager, while
 * getAmounts loads the user's info into entity. Tapping the exchange view compares entity's coins
 * with the prize amount, then either opens a contact form whose submit runs sendMessage or calls
 * getDataGif, whose result comes back through the handler to show the success dialog with the
 * exchange code. A completed share reports to shareInfo and closes the share dialogs, and several
 * dialog actions call getData again to refresh the remaining count.
 */
package com.sydera.iphoneassess.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.ContentViewPagerAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.emoji.CirclePageIndicator;
import com.sydera.iphoneassess.entity.UserInfo;
import com.sydera.iphoneassess.entity.Welfare;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.DeviceUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.HandlerUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;

/**
 * Implements View.OnClickListener so that one onClick switch, keyed on view id, handles the title
 * bar, the dialog buttons and the share entries.
 */
public class WelfareContentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Prize id taken from the "gifId" intent extra and sent as "id" by getData; null when the
     * extra is absent, since getStringExtra returns null then.
     */
    String goodId;
    /**
     * Prize detail last delivered to the handler by what 1; getDataGif, sendMessage, share, share1
     * and shareInfo read its id, type, name and picture from here.
     */
    Welfare welfare;
    private RelativeLayout backlayout;
    ImageView shareIv;
    TextView fanhui;
    TextView tv_ling;
    TextView libao_name;
    TextView tv_persent;
    TextView Gif_num;
    TextView text_con;
    TextView introduceTv;
    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;
    LoadDataErrorLayout errorLayout;
    /**
     * Success dialog built from dialogView on the first exchange result and re-shown for later
     * ones.
     */
    Dialog dialog;
    /**
     * No-coins dialog built from dialogView3; its close and earn buttons both reload the detail.
     */
    Dialog dialog3;
    /**
     * Contact-form dialog built from dialogViewXu for prizes of type "1".
     */
    Dialog dialogx;
    List<String> imgs;
    List<Welfare> list;
    /**
     * Exchange code and password from the latest exchange result; the copy button puts
     * exchangecode on the clipboard.
     */
    String exchangecode;
    String password;
    TextView s_prompt, comment_word_prompt_code, send_comment_word_title;
    private View dialogViewXu, dialogView, dialogViewS, dialogView3, dialogView4;
    EditText etPhone, etWeixin, etQq;
    private ImageView success_Close;
    ImageView tv_back_no;
    TextView tv_back_share, tv_back_share1;
    private TextView success_QQ, success_Qzone, success_Weixin;
    TextView t_qq, t_weixin, t_qzone, t_weizone, t_qq1, t_weixin1, t_qzone1, t_weizone1,
            down_dialogX, down_dialog, dialog_down_task;
    Dialog dialogS, dialogS2;
    /**
     * amount is the prize cost as text, compared with the user's coins on each exchange tap;
     * remain is the remaining count, and "0" blocks the exchange; murl and shareText become the
     * share target and text.
     */
    String amount, remain, murl, shareText;
    SHARE_MEDIA qqMedia = SHARE_MEDIA.QQ;
    SHARE_MEDIA weixinMedia = SHARE_MEDIA.WEIXIN;
    SHARE_MEDIA qzoneMedia = SHARE_MEDIA.QZONE;
    SHARE_MEDIA weixinCircleMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
    /**
     * These two flags are true until their dialogs (dialogx and the success dialog) are first
     * created.
     */
    boolean isContactFirstShow = true;
    boolean isSuccessFirstShow = true;
    private UserInfo entity;
    /**
     * Created during field initialisation on the UI thread, so messages sent from the request
     * callbacks are handled where the views can be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Stores the object without updating any view.
                    welfare = (Welfare) msg.obj;
                    break;
                case 1:
                    welfare = (Welfare) msg.obj;
                    if (welfare != null) {
                        // Rendering runs only for a non-null detail; a null object leaves the
                        // loading layout as it was.
                        errorLayout.hideLoadLayout();
                        ViewUtils.setTextData(libao_name, welfare.getGoods_name());
                        ViewUtils.setTextData(text_con, Html.fromHtml(welfare.getGoods_content()));
                        ViewUtils.setTextData(introduceTv, Html.fromHtml(welfare.getGoods_introduce()));
                        murl = welfare.getMurl();
                        // Plain share text: tags are stripped first, then "&nbsp;" is removed with
                        // no space left behind. For example, "<p>Free&nbsp;gift</p>" becomes
                        // "Freegift".
                        shareText = welfare.getGoods_content().replaceAll("<[^>]*>", "");
                        shareText = shareText.replaceAll("&nbsp;", "");
                        ViewUtils.setTextData(tv_persent, welfare.getAmount());
                        amount = welfare.getAmount();
                        // Shows the remaining count between a fixed prefix and suffix, for example
                        // a remain of "12" is shown as "剩余:12个".
                        ViewUtils.setTextData(Gif_num, "剩余:" + welfare.getRemain() + "个");
                        remain = welfare.getRemain();
                        welfare.setRemain(remain);
                        // The adapter and indicator are set only when the image list is non-empty;
                        // the indicator is bound after the pager has its adapter.
                        if (OtherUtils.isListNotEmpty(welfare.getImg())) {
                            if (welfare.getImg().size() > 0) {
                                ContentViewPagerAdapter adapter = new ContentViewPagerAdapter(WelfareContentActivity.this, welfare.getImg());
                                viewPager.setAdapter(adapter);
                                circlePageIndicator.setViewPager(viewPager);
                            }
                        }
                    }
                    break;
                case 222:
                    // The exchange's result, kept apart from the prize field that sharing and the
                    // next exchange read.
                    Welfare welfare = (Welfare) msg.obj;
                    welfare.getGoods_id();
                    if (welfare != null) {
                        // The first result creates the dialog through DialogUtils; later results
                        // dismiss it if it is visible and show the same Dialog again, with the
                        // code and title text replaced.
                        if (isSuccessFirstShow) {
                            isSuccessFirstShow = false;
                            dialog = DialogUtils.show(WelfareContentActivity.this,
                                    dialogView, 0, Gravity.BOTTOM, false);
                            // Kept for the copy button; the same values are written in both
                            // branches.
                            exchangecode = welfare.getExchangeCode();
                            password = welfare.getPassword();
                            ViewUtils.setTextData(comment_word_prompt_code, "兑换码:" + welfare.getExchangeCode());
                            ViewUtils.setTextData(send_comment_word_title, "恭喜您，获得" + welfare.getGoods_name());
                        } else {
                            if (dialog.isShowing()) dialog.dismiss();
                            dialog.show();
                            exchangecode = welfare.getExchangeCode();
                            password = welfare.getPassword();
                            ViewUtils.setTextData(comment_word_prompt_code, "兑换码:" + welfare.getExchangeCode());
                            ViewUtils.setTextData(send_comment_word_title, "恭喜您，获得" + welfare.getGoods_name());
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_content);
        // initView runs before the requests because the handler and callbacks use errorLayout and
        // the views it finds.
        goodId = getIntent().getStringExtra("gifId");
        initView();
        getData();
        // Runs alongside getData; the two responses may come back in either order, and the
        // exchange tap waits for entity.
        getAmounts();

    }

    /**
     * Sends the prize id with is_gift 0 and the stored crc. On an "error" of "0" it hides the
     * loading layout, parses "data" with getContent and posts the first element to the handler as
     * what 1; any other code shows the error layout with argument 2.
     */
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", goodId);
        map.put("is_gift", 0);
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        HttpUtil.Get(Constant.GIFT_CONTENT, map, new VqsCallback<String>(this, errorLayout) {

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObj = JSONObject.parseObject(result);
                String code = jsonObj.getString("error");
                if ("0".equals(code)) {
                    String data = jsonObj.getString("data");
                    errorLayout.hideLoadLayout();
                    list = getContent(data);
                    HandlerUtils.send(handler, 1, list.get(0));
                } else {
                    errorLayout.showNetErrorLayout(2);
                }
            }
        });
    }

    /**
     * Reads only the element at index 0 of the JSON array into a new Welfare, setting each field
     * only when OtherUtils.isNotEmpty accepts the value. org.json's getString throws for a missing
     * key, so one absent key ends the parse before the add and the method returns the empty list.
     * The field list is replaced on every call.
     */
    private List<Welfare> getContent(String data) {
        try {
            Welfare welfare;
            list = new ArrayList<Welfare>();
            JSONArray array = new JSONArray(data);
            welfare = new Welfare();
            int i = 0;
            org.json.JSONObject jo = (org.json.JSONObject) array.get(i);
            if (OtherUtils.isNotEmpty(jo.getString("goods_id"))) {
                welfare.setGoods_id(jo.getString("goods_id"));
            }
            if (OtherUtils.isNotEmpty(jo.getString("type"))) {
                welfare.setType(jo.getString("type"));
            }
            if (OtherUtils.isNotEmpty(jo.getString("goods_name"))) {
                welfare.setGoods_name(jo.getString("goods_name"));
            }
            if (OtherUtils
                    .isNotEmpty(jo.getString("goods_content"))) {
                welfare.setGoods_content(jo.getString("goods_content"));
            }
            if (OtherUtils
                    .isNotEmpty(jo.getString("goods_introduce"))) {
                welfare.setGoods_introduce(jo
                        .getString("goods_introduce"));
            }
            if (OtherUtils
                    .isNotEmpty(jo.getString("goods_picture"))) {
                welfare.setGoods_picture(jo.getString("goods_picture"));
            }
            if (OtherUtils.isNotEmpty(jo.getString("amount"))) {
                welfare.setAmount(jo.getString("amount"));
            }
            if (OtherUtils.isNotEmpty(jo.getString("end_time"))) {
                welfare.setEnd_time(jo.getString("end_time"));
            }
            if (OtherUtils.isNotEmpty(jo.getString("remain"))) {
                welfare.setRemain(jo.getString("remain"));
            }
            if (OtherUtils.isNotEmpty(jo.getString("murl"))) {
                welfare.setMurl(jo.getString("murl"));
            }
            imgs = new ArrayList<String>();
            if (OtherUtils.isNotEmpty(jo.getString("goods_show"))) {
                // goods_show is a comma-separated list of image addresses; for example
                // "a.jpg,b.jpg" gives the two entries "a.jpg" and "b.jpg".
                String[] tempStr = jo.getString("goods_show").split(",");
                // Arrays.asList gives a fixed-size list backed by the split array, so adding to it
                // later would throw.
                imgs = Arrays.asList(tempStr);
                welfare.setImg(imgs);
            }
            list.add(welfare);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands platform results back to the share SDK, which then calls mUmShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {
        errorLayout = ViewUtils.find(this, R.id.load_data_error_layout);
        tv_ling = ViewUtils.find(this, R.id.welfare_content_exchange);
        libao_name = ViewUtils.find(this, R.id.welfare_content_name_tv);
        tv_persent = ViewUtils.find(this, R.id.welfare_content_amount_tv);
        Gif_num = ViewUtils.find(this, R.id.welfare_content_surplus_tv);
        text_con = ViewUtils.find(this, R.id.welfare_content_content_tv);
        introduceTv = ViewUtils.find(this, R.id.welfare_content_introduce_tv);

        shareIv = ViewUtils.find(this, R.id.title_layout_share_iv);
        // The share icon in the title bar is visible on this screen and opens dialogS2 through
        // onClick.
        shareIv.setVisibility(View.VISIBLE);
        fanhui = ViewUtils.find(this, R.id.title_layout_backtv);
        backlayout = ViewUtils.find(this, R.id.title_layout_back);
        fanhui.setText("奖品详情");
        viewPager = ViewUtils.find(this, R.id.welfare_content_viewpager);
        circlePageIndicator = ViewUtils.find(this, R.id.welfare_content_indicator);
        ViewUtils.setOnClickListener(backlayout, this);
        ViewUtils.setOnClickListener(shareIv, this);
        tv_ling.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A remain of exactly "0" means the prize is gone, and the activity_over text is
                // shown instead of any exchange step.
                if ("0".equals(remain)) {
                    ToastUtil.showToast(WelfareContentActivity.this, getResources().getString(R.string.activity_over));
                } else {
                    // Until getAmounts has loaded entity the tap does nothing. Integer.valueOf
                    // throws on a non-numeric amount. For example, coin 50 and amount 80 give 50 -
                    // 80 = -30, which opens the no-coins dialog.
                    if (entity == null) return;
                    int coin = Integer.valueOf(entity.getAmount());
                    // A prize amount of zero or less cannot be exchanged and only shows a toast.
                    if (Integer.valueOf(amount) > 0) {
                        if (coin > 0) {
                            if (coin - Integer.valueOf(amount) >= 0) {
                                // Type "1" prizes need contact details first, so the form dialog
                                // opens and sendMessage does the exchange; every other type is
                                // exchanged at once by getDataGif.
                                if ("1".equals(welfare.getType())) {
                                    // isContactFirstShow marks whether dialogx exists yet. After the first show,
                                    // the same Dialog is shown again.
                                    if (isContactFirstShow) {
                                        dialogx = DialogUtils.show(WelfareContentActivity.this, dialogViewXu, 0, Gravity.CENTER, false);
                                        isContactFirstShow = false;
                                    } else {
                                        if (dialogx.isShowing())
                                            dialogx.dismiss();
                                        dialogx.show();
                                    }
                                } else {
                                    getDataGif();
                                }
                            } else {
                                // Reached when the coins fall short of the amount; while isN is
                                // true the no-coins dialog is created, otherwise the existing
                                // dialog3 is shown again.
                                if (isN) {
                                    dialog3 = DialogUtils.show(WelfareContentActivity.this, dialogView3, 85, Gravity.CENTER, false);
                                    isN = false;
                                } else {
                                    if (dialog3.isShowing())
                                        dialog3.dismiss();
                                    dialog3.show();
                                }
                            }
                        } else {
                            // A coin count of zero or less opens the same no-coins dialog without
                            // the subtraction.
                            if (isN) {
                                dialog3 = DialogUtils.show(WelfareContentActivity.this, dialogView3, 85, Gravity.CENTER, false);
                                isN = false;
                            } else {
                                if (dialog3.isShowing())
                                    dialog3.dismiss();
                                dialog3.show();
                            }
                        }
                    } else {
                        ToastUtil.showToast(WelfareContentActivity.this, "您暂时不能兑换该礼包");
                    }
                }
            }
        });
        // The contact form is inflated once; sendMessage reads its three fields and clears them
        // after a successful submit.
        dialogViewXu = ViewUtils.getLayout(this, R.layout.fuli_libao_dialog);
        down_dialogX = ViewUtils.find(dialogViewXu, R.id.dialog_downX);
        etPhone = ViewUtils.find(dialogViewXu, R.id.send_comment_phone);
        etWeixin = ViewUtils.find(dialogViewXu, R.id.send_comment_weixin);
        etQq = ViewUtils.find(dialogViewXu, R.id.send_comment_qq);

        // Success dialog: code text, title, copy, close and three share buttons, all routed to
        // onClick.
        dialogView = ViewUtils.getLayout(this, R.layout.game_getgift_success_dialog);
        //领取成功dialog
        s_prompt = (TextView) ViewUtils.find(dialogView, R.id.game_getgift_copy);
        comment_word_prompt_code = ViewUtils.find(dialogView, R.id.game_getgift_code_content_tv);
        send_comment_word_title = ViewUtils.find(dialogView, R.id.game_getgift_second_title_tv);
        success_Close = ViewUtils.find(dialogView, R.id.game_getgift_close_iv);
        success_QQ = ViewUtils.find(dialogView, R.id.game_getgift_share_to_qq);
        success_QQ.setOnClickListener(this);
        success_Qzone = ViewUtils.find(dialogView, R.id.game_getgift_share_to_qqzone);
        success_Qzone.setOnClickListener(this);
        success_Weixin = ViewUtils.find(dialogView, R.id.game_getgift_share_to_weixin);
        success_Weixin.setOnClickListener(this);
        dialogViewS = ViewUtils.getLayout(this, R.layout.share_dialog);

        t_qq = ViewUtils.find(dialogViewS, R.id.share_to_qq);
        t_weixin = ViewUtils.find(dialogViewS, R.id.share_to_weixin);
        t_qzone = ViewUtils.find(dialogViewS, R.id.share_to_qq_zone);
        t_weizone = ViewUtils.find(dialogViewS, R.id.share_to_weixin_zone);
        tv_back_share = ViewUtils.find(dialogViewS, R.id.tv_back_share);
        t_qq.setOnClickListener(this);
        t_weixin.setOnClickListener(this);
        t_qzone.setOnClickListener(this);
        t_weizone.setOnClickListener(this);


        // Inflates the same share_dialog layout a second time, so these children carry the same
        // ids as t_qq to t_weizone and tv_back_share. Clicks from both copies reach the same share_to_* and
        // tv_back_share cases in onClick.
        dialogView4 = ViewUtils.getLayout(this, R.layout.share_dialog);

        t_qq1 = ViewUtils.find(dialogView4, R.id.share_to_qq);
        t_weixin1 = ViewUtils.find(dialogView4, R.id.share_to_weixin);
        t_qzone1 = ViewUtils.find(dialogView4, R.id.share_to_qq_zone);
        t_weizone1 = ViewUtils.find(dialogView4, R.id.share_to_weixin_zone);
        tv_back_share1 = ViewUtils.find(dialogView4, R.id.tv_back_share);
        t_qq1.setOnClickListener(this);
        t_weixin1.setOnClickListener(this);
        t_qzone1.setOnClickListener(this);
        t_weizone1.setOnClickListener(this);

        down_dialogX.setOnClickListener(this);
        s_prompt.setOnClickListener(this);
        tv_back_share.setOnClickListener(this);
        success_Close.setOnClickListener(this);
        tv_back_share1.setOnClickListener(this);

        // No-coins dialog: a close icon and a button that opens TaskDownActivity.
        dialogView3 = ViewUtils.getLayout(this, R.layout.gamegift_nogold_dialog);
        tv_back_no = ViewUtils.find(dialogView3, R.id.dialog_no_glod_close_iv);
        dialog_down_task = ViewUtils.find(dialogView3, R.id.dialog_no_glod_earn_money_tv);
        ViewUtils.setOnClickListener(tv_back_no, this);
        ViewUtils.setOnClickListener(dialog_down_task, this);


    }

    /**
     * Cleared on the first creation of dialog3 in the exchange tap and of dialogS in the
     * dialog_down case.
     */
    private boolean isN = true;
    /**
     * True until dialogS2 is first created by the title-bar share icon.
     */
    private boolean isShareFirstShow = true;

    /**
     * Posts the user id, the prize id and crc to the exchange endpoint. On an "error" of "0" it
     * builds a new Welfare from "data", mapping content_name to the exchange code and
     * content_password to the password, and posts it as what 222; otherwise it toasts the server's
     * "msg". Parse exceptions are printed and swallowed, and the empty onError shows nothing on a
     * network failure.
     */
    private void getDataGif() {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        map.put("goods_id", welfare.getGoods_id());
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        HttpUtil.Post(Constant.GIFT_CONVERTFULIS, map, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Welfare welfar;
                    JSONObject jsonObj = JSONObject.parseObject(result);
                    String code = jsonObj.getString("error");
                    if ("0".equals(code)) {
                        // The top-level "amount" of the exchange response replaces the amount
                        // field, which the next exchange tap compares with the coin count.
                        amount = jsonObj.getString("amount");
                        JSONObject json;
                        json = jsonObj.getJSONObject("data");
                        welfar = new Welfare();
                        welfar.setType(json.getString("type"));
                        welfar.setExchangeCode(json.getString("content_name"));
                        welfar.setPassword(json.getString("content_password"));
                        welfar.setGoods_name(json.getString("goods_name"));
                        welfar.setGoods_log_id(json.getString("goods_log_id"));
                        HandlerUtils.send(handler, 222, welfar);

                    } else {
                        ToastUtil.showToast(WelfareContentActivity.this, jsonObj.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //复制剪贴板
    public void setClipBoard(String exchangecode) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", exchangecode);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(exchangecode);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_back:
                this.finish();
                break;
            // Reloads the detail, closes the success dialog and shows dialogS, created from
            // dialogViewS on first use.
            case R.id.dialog_down:
                getData();
                dialog.dismiss();
                if (isN) {
                    dialogS = DialogUtils.show(this, dialogViewS, 0, Gravity.BOTTOM, false);
                    isN = false;
                } else {
                    if (dialogS.isShowing())
                        dialogS.dismiss();
                    dialogS.show();
                }
                break;
            case R.id.dialog_downX:
                // Only a number accepted by validatePhone reaches sendMessage; anything else,
                // including an empty field, shows a toast.
                if (validatePhone(etPhone.getText().toString())) {//手机号
                    sendMessage();
                    // 发送请求
                } else {
                    ToastUtil.showToast(WelfareContentActivity.this, "手机号码不能为空,或号码输入有误");
                }
                break;
            // Closing the success dialog reloads the detail so the remaining count reflects the
            // exchange.
            case R.id.game_getgift_close_iv:
                if (dialog.isShowing())
                    dialog.dismiss();
                getData();
                break;
            case R.id.game_getgift_copy:
                // Copies the code from the latest exchange result and echoes it in the toast.
                setClipBoard(exchangecode);
                ToastUtil.showToast(WelfareContentActivity.this, "复制成功:" + exchangecode);
                break;
            case R.id.game_getgift_share_to_qq:
                share(qqMedia);
                break;
            case R.id.game_getgift_share_to_qqzone:
                share(qzoneMedia);
                break;
            case R.id.game_getgift_share_to_weixin:
                share(weixinMedia);
                break;
            case R.id.dialog_no_glod_close_iv:
                if (dialog3.isShowing())
                    dialog3.dismiss();
                getData();
                break;
            // Reloads the detail, opens TaskDownActivity and then closes the no-coins dialog.
            case R.id.dialog_no_glod_earn_money_tv:
                getData();
                Intent intent = new Intent(this, TaskDownActivity.class);
                startActivity(intent);
                if (dialog3.isShowing())
                    dialog3.dismiss();
                break;

            // These share_to_* ids route to share1, which builds the same payload as share.
            case R.id.share_to_qq:
                share1(qqMedia);
                break;

            case R.id.share_to_weixin:
                share1(weixinMedia);
                break;
            case R.id.share_to_weixin_zone:
                share1(weixinCircleMedia);
                break;
            case R.id.share_to_qq_zone:
                share1(qzoneMedia);
                break;
            case R.id.tv_back_share:
                if (dialogS2.isShowing())
                    dialogS2.dismiss();
                break;
            // The ids ending in 1 route to share instead of share1.
            case R.id.share_to_qq1:
                share(qqMedia);
                break;

            case R.id.share_to_weixin1:
                share(weixinMedia);
                break;
            case R.id.share_to_qq_zone1:
                share(qzoneMedia);
                break;
            case R.id.share_to_weixin_zone1:
                share(weixinCircleMedia);
                break;

            case R.id.tv_back_share1:
                if (dialogS2.isShowing())
                    dialogS2.dismiss();
                break;
            // isShareFirstShow marks whether dialogS2 has been created. The first tap builds it, and later taps
            // re-show the same Dialog.
            case R.id.title_layout_share_iv:
                if (isShareFirstShow) {
                    dialogS2 = DialogUtils.show(this, dialogView4, 85, Gravity.CENTER, false);
                    isShareFirstShow = false;
                } else {
                    if (dialogS2.isShowing())
                        dialogS2.dismiss();
                    dialogS2.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * onResult reports the share through shareInfo, then dismisses dialogS and dialogS2 whenever
     * OtherUtils.isEmpty reports them as not empty; errors and cancels do nothing.
     */
    private UMShareListener mUmShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareInfo();

            if (!OtherUtils.isEmpty(dialogS)) {
                dialogS.dismiss();
            }
            if (!OtherUtils.isEmpty(dialogS2)) {
                dialogS2.dismiss();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }


    };

    /**
     * Posts the user id and crc and, on an "error" of "0", parses "data" into entity with
     * fastjson; the exchange tap reads entity.getAmount as the coin count. The return statement
     * runs as soon as the request is queued, so it yields whatever entity held before this call;
     * onCreate ignores it.
     */
    private UserInfo getAmounts() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharedPreferencesUtils.getStringDate("uid"));
        params.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        HttpUtil.Post(Constant.USER_OTHER_INFO, params, new Callback.CommonCallback<String>() {


            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                JSONObject jo = JSON.parseObject(result);
                String code = jo.getString("error");
                if ("0".equals(code)) {
                    String data = jo.getString("data");
                    entity = JSON.parseObject(data, UserInfo.class);
                }

            }
        });
        return entity;
    }

    /**
     * Accepts 11 characters: "1", one character from the class [3|4|5|7|8], then nine digits. For
     * example "13812345678" matches, while "12812345678" (second digit 2) and "1381234567" (ten
     * digits) do not.
     */
    private boolean validatePhone(String phone) {
        Pattern pattern = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }


    /**
     * Same share payload as share(): goods name as title, the tag-stripped shareText as text, murl as
     * target, and goods_picture as image. These values come from the last detail load. Exceptions
     * are printed and swallowed.
     */
    private void share1(SHARE_MEDIA platform) {
        try {
            ShareAction action = new ShareAction(this);
            action.setPlatform(platform);
            action.withTitle(welfare.getGoods_name());
            action.withText(shareText);
            action.withTargetUrl(murl);
            action.withMedia(new UMImage(this, welfare.getGoods_picture()));
            action.setCallback(mUmShareListener);
            action.share();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the success dialog's buttons and the ids ending in 1; like share1 it registers
     * mUmShareListener, so a completed share reports to shareInfo.
     */
    private void share(SHARE_MEDIA platform) {
        try {
            ShareAction action = new ShareAction(this);
            action.setPlatform(platform);
            action.withTitle(welfare.getGoods_name());
            action.withText(shareText);
            action.withTargetUrl(murl);
            action.withMedia(new UMImage(this, welfare.getGoods_picture()));
            action.setCallback(mUmShareListener);
            action.share();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the prize id and user id to the share endpoint. When "error" is "0" and "amount" is
     * non-empty and not "0", the toast names the coins gained, for example "5" gives "分享成功，金币+5";
     * otherwise it shows the plain success text. Other error codes show nothing.
     */
    private void shareInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", welfare.getGoods_id());
        params.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        HttpUtil.Get(Constant.SHARE_INFO_URL, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = JSONObject.parseObject(result);
                    String code = jo.getString("error");
                    if ("0".equals(code)) {
                        String amout = jo.getString("amount");
                        if (OtherUtils.isNotEmpty(amout) && !"0".equals(amout)) {
                            ToastUtil.showToast(WelfareContentActivity.this, "分享成功，金币+" + amout);
                        } else {
                            ToastUtil.showToast(WelfareContentActivity.this, "分享成功");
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
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts the user id, the prize id, the three trimmed contact fields, an encrypted device value
     * and crc to the contact-exchange endpoint. On an "error" of "0" it toasts, clears the form,
     * dismisses dialogx and reloads the detail; otherwise it toasts the server's "msg".
     */
    private void sendMessage() {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        map.put("goods_id", welfare.getGoods_id());
        map.put("phone", etPhone.getText().toString().trim());
        map.put("weixin", etWeixin.getText().toString().trim());
        map.put("qq", etQq.getText().toString().trim());
        // The device IMEI and MAC are joined into one string before AppUtils.encryptData, and the
        // result is sent under the key "imie".
        map.put("imie", AppUtils.encryptData(DeviceUtils.getDeviceIMEI(getBaseContext()) + DeviceUtils.getDeviceMac(getBaseContext())));
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        HttpUtil.Post(Constant.GIFT_CONVERTFULI, map, new Callback.CommonCallback<String>() {
            @Override

            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {

                JSONObject jsonObj = JSONObject.parseObject(result);
                String code = jsonObj.getString("error");
                if ("0".equals(code)) {
                    ToastUtil.showToast(WelfareContentActivity.this, "领取成功，等待客服和您联系");
                    etWeixin.getText().clear();
                    etQq.getText().clear();
                    etPhone.getText().clear();
                    dialogx.dismiss();
                    getData();
                } else {
                    ToastUtil.showToast(WelfareContentActivity.this, jsonObj.getString("msg"));
                }

            }
        });

    }

}
