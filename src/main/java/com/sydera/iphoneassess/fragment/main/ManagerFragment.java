/*
 * Builds the manager tab, which has three parts: a cleaning gauge whose score comes from how many
 * packages run in other processes, shortcuts to other screens, and buttons that share to social
 * platforms. On start a Handler counts the gauge down from 100 to the score, one message per step.
 * Tapping the gauge counts it up toward 90 and stops the background processes of other packages.
 * Red dots on two shortcuts follow counts kept in shared preferences, and a finished share is
 * reported to a server whose reply may add a coin amount to the toast.
 */
package com.sydera.iphoneassess.fragment.main;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AboutActivity;
import com.sydera.iphoneassess.activity.CrackAppActivity;
import com.sydera.iphoneassess.activity.MyWebViewActivity;
import com.sydera.iphoneassess.activity.SystemSetActivity;
import com.sydera.iphoneassess.activity.UpdateAppActivity;
import com.sydera.iphoneassess.activity.VertualActivity;
import com.sydera.iphoneassess.activity.WelfareActivity;
import com.sydera.iphoneassess.app.VqsApp;
import com.sydera.iphoneassess.appuninstalls.AppUnInstallManagerActivity;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.mobilephoneclears.MobilePhoneCacheClearActivity;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.BadgeView;
import com.sydera.iphoneassess.view.CleanView;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.ManagerItemView;
import com.sydera.iphoneassess.weixinhb.WeiXinHongBaoActivity;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerFragment extends Fragment implements LoadDataErrorLayout.IReLoadBtnListener, View.OnClickListener {

    private View view;
    private ManagerItemView managerItemView;
    private BadgeView CrackBadgeView;
    private BadgeView updateBadgeView;
    private CleanView cleanView;
    private Dialog dialog;
    private View dialogView;
    TextView share_to_qq, share_to_weixin, share_to_qq_zone, share_to_weixin_zone, tv_back_share;
    SHARE_MEDIA qqMedia = SHARE_MEDIA.QQ;
    SHARE_MEDIA weixinMedia = SHARE_MEDIA.WEIXIN;
    SHARE_MEDIA qzoneMedia = SHARE_MEDIA.QZONE;
    SHARE_MEDIA weixinCircleMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation. Before it is returned again it is
        // detached from its old parent, because a View can have only one parent and adding it a
        // second time would throw.
        if (view == null) {
            view = inflater.inflate(R.layout.main_managerf_layout, container, false);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initView must run first: it finds managerItemView, which initHeadData then uses. It also
        // turns on the update red dot, which initHeadData then resets to match the stored count.
        initView();
        initHeadData();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * shownScore is the value currently drawn. It counts down from 100 to score on open and up to 90 when
     * the clean button is tapped.
     */
    int shownScore = 100;
    /**
     * Target score of the gauge, set once in initView from count. It ranges from 15 to 99, and the
     * count-up on tapping leaves it unchanged.
     */
    int score = 0;
    private void setScoreLess(int a) {
        // Example with score 85: start is called with 100, 99, … 85, then shownScore becomes 84, which is
        // below 85, so finish runs.
        if (a >= score) {
            handler.sendEmptyMessage(0);
        } else {
            cleanView.finish();
        }
    }

    private void setScorePlus(int a) {
        // Callers pass score first, then shownScore. From shownScore 84 the steps draw 84 … 90, and at 91
        // Scorefinish runs. If score is above 90 (it can reach 99), Scorefinish runs at once with
        // no climb.
        if (a <= 90) {
            handler.sendEmptyMessage(1);
        } else {
            cleanView.Scorefinish();
        }
    }

    FrameLayout managerf_icon_layout, managerf_setting_layout;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the fragment. Each step is a separate message, which lets the view redraw between
     * steps. Message 0 steps down through setScoreLess and message 1 steps up through
     * setScorePlus, and each handled message sends the next one until the finish test is met.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    cleanView.start(shownScore);
                    shownScore--;
                    setScoreLess(shownScore);
                    break;
                case 1:
                    cleanView.start(shownScore);
                    shownScore++;
                    setScorePlus(shownScore);
                    break;
                default:
                    break;
            }
        }
    };
    private void initView() {
        countPackages(VqsApp.mContext);
        cleanView = view.findViewById(R.id.manager_clean_view);
        managerItemView = view.findViewById(R.id.manager_item_layout);
        try {
            // Examples: count 0 gives 15; count 30 gives 30 plus a random 0 to 49, so 30 to 79;
            // count 60 gives 60 to 69; count 85 stays 85; count 120 drops to 15.
            if (count >= 50) {
                if (count >= 80) {
                    if (count <= 99) {
                        score = count;
                    } else {
                        score = 15;
                    }
                } else {
                    score = (int) (count + Math.random() * 10);
                }
            } else if (count > 0) {
                score = (int) (count + Math.random() * 50);
            } else {
                score = 15;
            }
        } catch (Exception e) {
            score = 15;
        }
        // Starts the countdown from the initial shownScore of 100.
        setScoreLess(shownScore);
        managerItemView.setUpdataRed(true);
        cleanView.setStartListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                setScorePlus(score);
                // Runs right after the count-up begins. The count-up goes on through later handler
                // messages, so the gauge keeps animating while processes are stopped.
                killAll(VqsApp.mContext);
            }
        });

        cleanView.setStartUpListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                IntentUtils.goTo(getActivity(), MobilePhoneCacheClearActivity.class);
            }
        });

        // The share buttons in this inflated layout are wired to this fragment's onClick, which
        // maps each button id to a platform.
        dialogView = ViewUtils.getLayout(getActivity(), R.layout.share_dialog);
        share_to_qq = ViewUtils.find(dialogView, R.id.share_to_qq);
        share_to_weixin = ViewUtils.find(dialogView, R.id.share_to_weixin);
        share_to_qq_zone = ViewUtils.find(dialogView, R.id.share_to_qq_zone);
        share_to_weixin_zone = ViewUtils.find(dialogView, R.id.share_to_weixin_zone);
        share_to_qq.setOnClickListener(this);
        share_to_weixin.setOnClickListener(this);
        share_to_qq_zone.setOnClickListener(this);
        share_to_weixin_zone.setOnClickListener(this);

        Config.dialog = DialogUtils.showShareDialog(getActivity());
        managerItemView.setOnItemclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    //value set item click event
                    case R.id.manage_update_app_rl:
                        IntentUtils.goTo(getActivity(), UpdateAppActivity.class);
                        // The red dot goes and the stored count is reset. initHeadData reads
                        // "updataCount" and "crackCount" to decide the red dots.
                        if (!OtherUtils.isEmpty(managerItemView)) {
                            managerItemView.setUpdataRed(false);
                            SharedPreferencesUtils.setIntDate("updataCount", 0);
                        }
                        break;
                    case R.id.manage_pojie_app_rl:
                        IntentUtils.goTo(getActivity(), CrackAppActivity.class);
                        if (!OtherUtils.isEmpty(managerItemView)) {
                            managerItemView.setCrackRed(false);
                            SharedPreferencesUtils.setIntDate("crackCount", 0);
                        }
                        break;
                    case R.id.manage_uninstall_app_rl:
                        IntentUtils.goTo(getActivity(), AppUnInstallManagerActivity.class);
                        break;
                    case R.id.manage_setting_app_rl:
                        IntentUtils.goTo(getActivity(), SystemSetActivity.class);
                        break;
                    case R.id.manage_redbag_rl:
                        IntentUtils.goTo(getActivity(), WeiXinHongBaoActivity.class);
                        break;
                    case R.id.manage_get_profit_rl:
                        IntentUtils.goTo(getActivity(), WelfareActivity.class);
                        break;
                    case R.id.manage_share_rl:
                        Bundle bundle1 = new Bundle();
                        // The share page URL is built from the SHARE_VQS_INFO prefix, then the
                        // stored uid, then the stored crc as a query parameter. Type "2" is passed
                        // through to MyWebViewActivity.
                        bundle1.putString("url", Constant.SHARE_VQS_INFO + SharedPreferencesUtils.getStringDate("uid") + "&crc=" + SharedPreferencesUtils.getStringDate("crc"));
                        bundle1.putString("type", "2");
                        IntentUtils.goTo(getActivity(), MyWebViewActivity.class, bundle1);
                        break;
                    case R.id.manage_aboutvqs_rl:
                        IntentUtils.goTo(getActivity(), AboutActivity.class);
                        break;
                    case R.id.manage_vertual_rl:
                        IntentUtils.goTo(getActivity(), VertualActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Running package total filled by countPackages and read by initView to derive score.
     * countPackages only adds to it and never clears it.
     */
    int count = 0;
    @SuppressLint("NewApi")
    public void countPackages(Context activity) {
        ActivityManager activityManager = (ActivityManager) VqsApp.mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager
                .getRunningAppProcesses();
        // Skips processes whose name contains "com.android.system", and this app's own process. It
        // counts every package name listed for each remaining process, so a process hosting two
        // packages adds 2.
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if ((!appProcessInfo.processName.contains("com.android.system")) &&
                    appProcessInfo.pid != android.os.Process.myPid()) {
                // 迭代 pkgList
                String[] pkNameList = appProcessInfo.pkgList; // 获得运行在该进程的所有包名
                for (int i = 0; i < pkNameList.length; i++) {
                    count++;
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public void killAll(Context activity) {
        ActivityManager activityManager = (ActivityManager) VqsApp.mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager
                .getRunningAppProcesses();
        // Uses the same process filter as countPackages. It also skips this app's own package name
        // wherever it appears, then asks the system to stop the background processes of each other
        // package. This call needs the KILL_BACKGROUND_PROCESSES permission.
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if ((!appProcessInfo.processName.contains("com.android.system")) &&
                    appProcessInfo.pid != android.os.Process.myPid()) {
                // 迭代 pkgList
                String[] pkNameList = appProcessInfo.pkgList; // 获得运行在该进程的所有包名
                for (int i = 0; i < pkNameList.length; i++) {
                    String pkName = pkNameList[i];
                    if (pkName.equals(activity.getPackageName())) {
                        continue;
                    }
                    activityManager.killBackgroundProcesses(pkName);
                }
            }
        }
    }

    @Override
    public void clickRefresh() {

    }


    /**
     * A stored count above 0 turns a red dot on, and 0 or a missing value turns it off. The
     * shortcut click handlers in initView set these counts back to 0.
     */
    private void initHeadData() {
        if (SharedPreferencesUtils.getIntDate("updataCount") > 0) {
            managerItemView.setUpdataRed(true);
        } else {
            managerItemView.setUpdataRed(false);
        }
        if (SharedPreferencesUtils.getIntDate("crackCount") > 0) {
            managerItemView.setCrackRed(true);
        } else {
            managerItemView.setCrackRed(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Each share button first logs an analytics event under its own key, then starts the share
        // for the matching platform.
        switch (v.getId()) {
            case R.id.share_to_qq:
                MobclickAgent.onEvent(getActivity(), "KeyShareQQ");
                share(qqMedia);
                break;
            case R.id.share_to_weixin:
                MobclickAgent.onEvent(getActivity(), "KeyShareWeChat");
                share(weixinMedia);
                break;
            case R.id.share_to_weixin_zone:
                MobclickAgent.onEvent(getActivity(), "KeyShareWeChatZ");
                share(weixinCircleMedia);
                break;
            case R.id.share_to_qq_zone:
                MobclickAgent.onEvent(getActivity(), "KeyShareQZ");
                share(qzoneMedia);
                break;
            case R.id.tv_back_share:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds one share of a fixed title, text, target URL and the app icon, with results sent to
     * mUmShareListener. Any exception while building or starting the share is printed and dropped.
     */
    private void share(SHARE_MEDIA platform) {
        try {
            ShareAction action = new ShareAction(getActivity());
            action.setPlatform(platform);
            action.withTitle("快来和我一起玩[骑士助手]吧，很不错哦");
            action.withText("骑士助手，破解游戏多多，微信红包自动枪，还能赚取Q币哦，一起来玩！");
            action.withTargetUrl("http://www.share-host.example/hb/index.html");
            action.withMedia(new UMImage(getActivity(), R.drawable.icon));
            action.setCallback(mUmShareListener);
            action.share();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A success reports the share to the server through shareInfo. An error only shows a toast and
     * logs the message. A cancel closes the dialog if one is set and shows a toast.
     */
    private UMShareListener mUmShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (dialog != null) {
                dialog.dismiss();
            }
            shareInfo();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Toast.makeText(getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Sends the fixed id and the stored uid. The error, cancel and finish callbacks are empty, so
     * a failed report shows nothing to the user.
     */
    private void shareInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", "80103");
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        HttpUtil.Get(Constant.SHARE_INFO_URL, map, new Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jo = JSONObject.parseObject(s);

                    if ("0".equals(jo.getString("error"))) {
                        String amout = jo.getString("amount");
                        // Example: an amount of "5" shows the coin toast with +5. An amount of "0"
                        // or an empty one falls back to the plain success toast.
                        if (OtherUtils.isNotEmpty(amout) && !"0".equals(amout)) {
                            ToastUtil.showToast(getContext(), "分享成功金币+" + amout);
                        } else {
                            ToastUtil.showToast(getContext(), "分享成功");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
