/*
 * Shows the signed-in user's profile and links to that user's lists, tasks and rewards. The user
 * id is read once in onCreate from the stored "uid", and onResume posts it to the user-info
 * endpoint each time the screen comes back, so the header is reloaded every time. A successful
 * reply replaces entity, and initData copies its fields into the views; until then entity is null
 * and the profile taps do nothing. onClick routes each tapped view by id. The coins row fetches
 * today's gain before showing a reusable dialog built from the dialogView inflated in initView.
 */
package com.sydera.iphoneassess.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.UserInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;

public class ActivityPersonal extends BannerBaseActivity implements View.OnClickListener {

    private RelativeLayout rl_collection, rl_message, rl_updates, rl_gift, rl_coins, rl_gold_task, userInfoLayout;
    private ImageView user_avatar, personal_gender, personal_honnr;
    private TextView tv_fans, tv_attention, tv_posts, personal_nick_name, personal_sign;
    private View personal_head;
    /**
     * Profile from the last successful info request; null until then, and checked before the
     * settings screen is opened.
     */
    private UserInfo entity;
    /**
     * Read once in onCreate; an empty value skips the profile request and several of the clicks.
     */
    private String userId;
    private Dialog coinDialog;
    /**
     * Inflated once and reused for every showing of coinDialog, so each coins reply writes its
     * texts into the same views.
     */
    private View dialogView;
    private TextView tv_amount, tv_addamount, tv_gofuli, tv_gold_task, tv_name;
    private ImageView im_close;
    private boolean needCoinDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.activity_personal_layout);
        userId = SharedPreferencesUtils.getStringDate("uid");
        initView();
        setColumnText("个人资料");
        isShowLineView(View.GONE);
        hiddenIcon();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the profile is fetched
        // again whenever the screen returns.
        getData();
    }

    private void getData() {
        // With no stored user id no request is made; the views keep their layout defaults and
        // entity stays null.
        if (!OtherUtils.isEmpty(userId)) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", userId);
            HttpUtil.Post("/index.php?m=apiNew&c=user&a=info", params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String code = jo.getString("error");
                        // Only an "error" of "0" replaces entity. Other codes, parse failures and
                        // the empty onError leave the previous profile on screen.
                        if ("0".equals(code)) {
                            String data = jo.getString("data");
                            entity = JSON.parseObject(data, UserInfo.class);
                            initData();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {

                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }


    /**
     * Fills the header from entity, and is called only after entity has been set. Each field has
     * its own fallback. Everything sits in one try block, so an exception on one field stops the
     * fields after it from being set.
     */
    private void initData() {
        try {
            // Only null triggers the placeholder name here; the honor and sign fields below are
            // tested with OtherUtils.isEmpty instead.
            if (entity.getNickname() == null) {
                personal_nick_name.setText("无名氏");
            } else {
                personal_nick_name.setText(entity.getNickname());
            }
            if (OtherUtils.isEmpty(entity.getHonor())) {
                personal_honnr.setVisibility(View.GONE);
            } else {
                // A honor value that BaseUtil.isHttp accepts is loaded as a URL; any other value
                // is turned into an image source by BaseUtil.getHonorByStr. Both loads use gray_bg
                // as the placeholder and the error image.
                if (BaseUtil.isHttp(entity.getHonor())) {
                    Glide.with(this)
                            .load(entity.getHonor())
                            .asBitmap()
                            .error(R.drawable.gray_bg)
                            .placeholder(R.drawable.gray_bg)
                            .into(personal_honnr);
                } else {
                    Glide.with(this)
                            .load(BaseUtil.getHonorByStr(this, entity.getHonor()))
                            .asBitmap()
                            .error(R.drawable.gray_bg)
                            .placeholder(R.drawable.gray_bg)
                            .into(personal_honnr);
                }

            }
            if (OtherUtils.isEmpty(entity.getSign())) {
                personal_sign.setText("没有个性签名你能忍?");
            } else {
                personal_sign.setText(entity.getSign());
            }
            // Only the exact string "boy" gets the male icon; null or any other value gets the
            // female icon.
            if (entity.getGender() == null) {
                personal_gender.setBackgroundResource(R.drawable.mine_female);
            } else {
                if ("boy".equals(entity.getGender())) {
                    personal_gender.setBackgroundResource(R.drawable.mine_male);
                } else {
                    personal_gender.setBackgroundResource(R.drawable.mine_female);
                }
            }

            // With a null avatar no load starts, so the view keeps the image it already has.
            if (entity.getAvatar() != null) {
                Glide.with(this)
                        .load(entity.getAvatar())
                        .transform(new GlideCircleTransfrom(this))
                        .error(R.drawable.gray_circle)
                        .placeholder(R.drawable.gray_circle)
                        .into(user_avatar);
            }
            // Each count is appended to its label, so a fans count of 12 shows as 粉丝12.
            tv_fans.setText("粉丝" + entity.getFansCount());
            tv_attention.setText("关注" + entity.getAttentionCount());
            tv_posts.setText("帖子" + entity.getCard_num());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // The dialog layout is built here, before any dialog exists. Its three clickable views get
        // this activity as their listener, and the texts set by later coins replies land in this
        // same view tree.
        dialogView = ViewUtils.getLayout(this, R.layout.my_goldslayout);
        im_close = ViewUtils.find(dialogView, R.id.im_close);
        tv_name = ViewUtils.find(dialogView, R.id.tv_name);
        tv_amount = ViewUtils.find(dialogView, R.id.tv_amount);
        tv_addamount = ViewUtils.find(dialogView, R.id.tv_addamount);
        tv_gofuli = ViewUtils.find(dialogView, R.id.tv_gofuli);
        tv_gold_task = ViewUtils.find(dialogView, R.id.tv_gold_task);
        ViewUtils.setOnClickListener(im_close, this);
        ViewUtils.setOnClickListener(tv_gofuli, this);
        ViewUtils.setOnClickListener(tv_gold_task, this);

        rl_collection = ViewUtils.find(this, R.id.rl_collection);
        rl_message = ViewUtils.find(this, R.id.rl_message);
        rl_updates = ViewUtils.find(this, R.id.rl_updates);
        rl_gift = ViewUtils.find(this, R.id.rl_gift);
        rl_coins = ViewUtils.find(this, R.id.rl_coins);
        rl_gold_task = ViewUtils.find(this, R.id.rl_gold_task);

        userInfoLayout = ViewUtils.find(this, R.id.llll);

        user_avatar = ViewUtils.find(this, R.id.user_avatar);
        tv_fans = ViewUtils.find(this, R.id.tv_fans);
        tv_attention = ViewUtils.find(this, R.id.tv_attention);
        tv_posts = ViewUtils.find(this, R.id.tv_posts);
        personal_nick_name = ViewUtils.find(this, R.id.nick_name);
        personal_gender = ViewUtils.find(this, R.id.gender);
        personal_honnr = ViewUtils.find(this, R.id.honnr);
        personal_sign = ViewUtils.find(this, R.id.sign);


        // Each view registered here is handled by its id in onClick.
        ViewUtils.setOnClickListener(userInfoLayout, this);
        ViewUtils.setOnClickListener(personal_honnr, this);
        ViewUtils.setOnClickListener(personal_sign, this);
        ViewUtils.setOnClickListener(user_avatar, this);
        ViewUtils.setOnClickListener(tv_fans, this);
        ViewUtils.setOnClickListener(tv_attention, this);
        ViewUtils.setOnClickListener(tv_posts, this);
        ViewUtils.setOnClickListener(rl_collection, this);
        ViewUtils.setOnClickListener(rl_message, this);
        ViewUtils.setOnClickListener(rl_updates, this);
        ViewUtils.setOnClickListener(rl_gift, this);
        ViewUtils.setOnClickListener(rl_coins, this);
        ViewUtils.setOnClickListener(rl_gold_task, this);

    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        Intent intent;
        switch (v.getId()) {
            // The profile cases (name, sign, info block, avatar) all open UserSettingActivity with
            // entity under "info". They act only once the profile has loaded; before that the tap
            // is ignored.
            case R.id.nick_name:
                if (OtherUtils.isNotEmpty(entity)) {
                    intent = new Intent(this, UserSettingActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("info", entity);
                    intent.putExtras(bundle2);
                    startActivity(intent);
                }
                break;
            case R.id.sign:
                if (OtherUtils.isNotEmpty(entity)) {
                    intent = new Intent(this, UserSettingActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("info", entity);
                    intent.putExtras(bundle2);
                    startActivity(intent);
                }
                break;
            case R.id.llll:
                if (OtherUtils.isNotEmpty(entity)) {
                    intent = new Intent(this, UserSettingActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("info", entity);
                    intent.putExtras(bundle2);
                    startActivity(intent);
                }
                break;
            case R.id.user_avatar:
                if (OtherUtils.isNotEmpty(entity)) {
                    intent = new Intent(this, UserSettingActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("info", entity);
                    intent.putExtras(bundle2);
                    startActivity(intent);
                }
                break;
            // Both counts open GuanzhuActivity with the user id under "id"; "extra" is "2" from
            // the fans count and "1" from the attention count.
            case R.id.tv_fans:
                intent = new Intent();
                intent.putExtra("extra", "2");
                intent.putExtra("id", userId);
                intent.setClass(this, GuanzhuActivity.class);
                startActivity(intent);

                break;
            case R.id.tv_attention:
                try {
                    intent = new Intent();
                    intent.putExtra("extra", "1");
                    intent.putExtra("id", userId);
                    intent.setClass(this, GuanzhuActivity.class);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Posts and updates both open PostTrendsActivity with the user id; the "other" extra
            // is "1" for posts and "4" for updates.
            case R.id.tv_posts:
                if (!OtherUtils.isEmpty(userId)) {
                    intent = new Intent();
                    intent.putExtra("userId", userId);
                    intent.putExtra("other", "1");
                    intent.setClass(this, PostTrendsActivity.class);
                    startActivity(intent);
                }
                break;


            case R.id.rl_message:
                if (!OtherUtils.isEmpty(userId)) {
                    bundle = new Bundle();
                    bundle.putString("uid", userId);
                    IntentUtils.goTo(this, MessageforMeActivity.class, bundle);
                }
                break;
            case R.id.rl_updates:
                if (!OtherUtils.isEmpty(userId)) {
                    intent = new Intent();
                    intent.putExtra("userId", userId);
                    intent.putExtra("other", "4");
                    intent.setClass(this, PostTrendsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_gift:
                bundle = new Bundle();
                // Passes userId under "userId" whatever its value.
                bundle.putString("userId", userId);
                IntentUtils.goTo(this, MyGiftActivity.class, bundle);
                break;
            case R.id.rl_collection:
                if (!OtherUtils.isEmpty(userId)) {
                    intent = new Intent();
                    intent.putExtra("userId", userId);
                    // The collection screen gets the user id with "type" set to "1".
                    intent.putExtra("type", "1");
                    intent.setClass(this, GameCollectionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_coins:
                // The coins row asks amountLog for today's gain before showing anything. The
                // dialog appears only after a reply whose "error" is "0"; other codes show a
                // toast, and a failed request shows nothing.
                if (!OtherUtils.isEmpty(userId)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userId", userId);
                    HttpUtil.Post("/index.php?m=apiNew&c=score&a=amountLog", params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jo = new JSONObject(result);
                                String code = jo.getString("error");
                                if ("0".equals(code)) {
                                    String amount = jo.getString("amount");
                                    // Today's gain comes from this reply, while the total and the
                                    // name come from entity, which the info request filled
                                    // earlier.
                                    tv_addamount.setText("今天又增加了" + amount + "枚");
                                    tv_amount.setText(entity.getAmount());
                                    tv_name.setText("嗨!" + entity.getNickname());
                                    // The first success creates the dialog through
                                    // DialogUtils.show. Later successes reshow the same instance,
                                    // which keeps the dialog and the needCoinDialog flag in step.
                                    if (needCoinDialog) {
                                        coinDialog = DialogUtils.show(ActivityPersonal.this, dialogView, 50, Gravity.CENTER, false);
                                        needCoinDialog = false;
                                    } else {
                                        coinDialog.show();
                                    }
                                } else {
                                    ToastUtil.showToast(ActivityPersonal.this, "获取信息异常");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable arg0, boolean arg1) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException arg0) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                }
                break;
            case R.id.rl_gold_task:
                // Opens the same GetMoneyActivity as the task button inside the coins dialog.
                IntentUtils.goTo(this, GetMoneyActivity.class);
                break;
            // These three views exist only in dialogView, which is displayed only through coinDialog.
            // So coinDialog has been created by the time they can be clicked.
            case R.id.im_close:
                // im_close only dismisses the dialog. tv_gofuli and tv_gold_task dismiss it first
                // and then navigate, so the dialog is not left open behind the new screen.
                if (coinDialog.isShowing()) {
                    coinDialog.dismiss();
                }
                break;
            case R.id.tv_gofuli:
                if (coinDialog.isShowing()) {
                    coinDialog.dismiss();
                }
                IntentUtils.goTo(this, WelfareActivity.class);
                break;
            case R.id.tv_gold_task:
                if (coinDialog.isShowing()) {
                    coinDialog.dismiss();
                }
                IntentUtils.goTo(this, GetMoneyActivity.class);
                break;

        }
    }


}
