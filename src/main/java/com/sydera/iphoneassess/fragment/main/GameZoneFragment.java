package com.sydera.iphoneassess.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.ActivityPersonal;
import com.sydera.iphoneassess.activity.MessageforMeActivity;
import com.sydera.iphoneassess.activity.ZoneDetailActivity;
import com.sydera.iphoneassess.adapter.CommonAdapter;
import com.sydera.iphoneassess.adapter.CommonViewHolder;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.ZoneInfo;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.LogUtil;
import com.sydera.iphoneassess.util.ReceiverUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.BadgeView;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏主题
 */
public class GameZoneFragment extends Fragment implements LoadDataErrorLayout.IReLoadBtnListener, View.OnClickListener {

    private final String TAG = "GameZoneFragment";
    private View view;
    private LoadDataErrorLayout dataErrorLayout;
    private CommonAdapter<ZoneInfo> adapter;
    private MyGridView gridview;
    private List<ZoneInfo> topicInfos;
    private FrameLayout iconLayout, msgLayout;
    private ImageView userIconIv, msgIv;
    private int pageNum = 1;
    private String userId;
    private boolean isFirstLoad = true;
    private MsgReceiver msgReceiver;
    private BadgeView badgeView;
    private int msgCount;//未读消息

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.main_gamezonef_layout, container, false);
        }
        ViewGroup vg = (ViewGroup) view.getParent();

        if (null != vg) {
            vg.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy. Keep both calls on the same receiver
        // instance.
        msgReceiver = new MsgReceiver();
        ReceiverUtils.registerReceiver(getActivity(), msgReceiver, Constant.MSG_ACTION, Constant.USER_ICON_ACTION);
        super.onActivityCreated(savedInstanceState);

        initView();

        // The zone list and the unread badge load only once per fragment instance. Later runs of
        // onActivityCreated keep the reused view as it is.
        if (isFirstLoad) {
            isFirstLoad = false;
            //加载游戏主题数据
            getGameZoneData(userId, 1);
            //获取未读消息
            getunReadMsg(msgCount);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        ReceiverUtils.unregisterReceiver(getActivity(), msgReceiver);
        super.onDestroy();
    }

    private void initView() {

        iconLayout = view.findViewById(R.id.gamezonef_icon_layout);
        msgLayout = view.findViewById(R.id.gamezonef_msg_layout);
        dataErrorLayout = view.findViewById(R.id.gamezonef_load_data_error);
        gridview = view.findViewById(R.id.gamezonef_gridview);
        userIconIv = view.findViewById(R.id.gamezonef_icon_iv);
        msgIv = view.findViewById(R.id.gamezonef_msg_iv);

        iconLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        dataErrorLayout.setReLoadBtnListener(this);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked ZoneInfo is passed on as "catid" (its id) and "name" (its hub name).
                ZoneInfo info = (ZoneInfo) parent.getItemAtPosition(position);

                Bundle bundle = new Bundle();
                bundle.putString("catid", info.getId());

                bundle.putString("name", info.getHub_name());
                IntentUtils.goTo(getActivity(), ZoneDetailActivity.class, bundle);
            }
        });


        // The user id and the unread count are read from preferences every time initView runs.
        userId = SharedPreferencesUtils.getStringDate("uid");
        msgCount = SharedPreferencesUtils.getIntDate("count");

        String icon = SharedPreferencesUtils.getStringDate("ua");
        // When the "ua" avatar URL is missing or fails to load, the gray circle stays in place.
        Glide.with(getActivity()).load(icon).transform(new GlideCircleTransfrom(getActivity())).placeholder(R.drawable.gray_circle).error(R.drawable.gray_circle).into(userIconIv);

    }

    @Override
    public void clickRefresh() {
        //加载游戏主题数据
        getGameZoneData(userId, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gamezonef_icon_layout://个人中心
                IntentUtils.goTo(getActivity(), ActivityPersonal.class);
                break;
            case R.id.gamezonef_msg_layout:
                Bundle bundle = new Bundle();
                bundle.putString("uid",userId);
                IntentUtils.goTo(getActivity(), MessageforMeActivity.class,bundle);
                break;
        }
    }


    /*
    * 加载游戏主题数据
    * */
    private void getGameZoneData(String userid, int page) {

        // All parameters are sent as strings: userid, the stored "crc" value, and the page number.
        Map<String, Object> map = new HashMap<>();
        map.put("userid", userId);
        map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
        map.put("page", String.valueOf(page));

        HttpUtil.Get(Constant.GAME_ZONE_URL, map, new VqsCallback<String>(getActivity(), dataErrorLayout) {
            @Override
            public void onSuccess(String result) {

                JSONObject jo = JSON.parseObject(result);
                String data = jo.getString("data");
                // The response must contain "error". getInteger returns an Integer, and a null
                // value would throw when unboxed to int.
                int code = jo.getInteger("error");

                if (code == 0) {
                    dataErrorLayout.hideLoadLayout();
                    //主题列表数据
                    topicInfos = JSON.parseArray(data, ZoneInfo.class);

                    // A new adapter is built on every successful load, and it replaces the
                    // previous grid contents.
                    adapter = new CommonAdapter<ZoneInfo>(getActivity(), topicInfos, R.layout.gamezonef_grid_item) {
                        @Override
                        public void convert(CommonViewHolder holder, ZoneInfo t) {
                            //封面
                            ImageView imageView = (ImageView) holder.getView(R.id.game_zone_item_icon_iv);
                            Glide.with(GameZoneFragment.this).load(t.getHub_img()).asBitmap().error(R.drawable.gray_bg).dontAnimate().into(imageView);

                            //专区名字
                            TextView topicnameTv = (TextView) holder.getView(R.id.game_zone_item_topic_name_tv);

                            topicnameTv.setText(t.getHub_name());
                            //总话题
                            TextView topicNumTv = (TextView) holder.getView(R.id.game_zone_item_topic_tv);
                            topicNumTv.setText("话题：" + t.getCard_num());

                            //今日话题
                            TextView todayNumTv = (TextView) holder.getView(R.id.game_zone_item_today_topicnum_tv);
                            todayNumTv.setText("今日：" + t.getToday_count());

                        }
                    };

                    gridview.setAdapter(adapter);

                } else {
                    dataErrorLayout.showNetErrorLayout(2);
                }
            }
        });

    }

    /**
     * 获取未读消息
     */

    private void getunReadMsg(int msgCount) {

        // The first call creates the badge on msgIv, using the count stored under "count" rather
        // than the argument. Every later call hides the badge.
        if (badgeView == null) {
            badgeView = new BadgeView(getActivity());
            badgeView.setTargetView(msgIv);
            badgeView.setBackgroundResource(R.drawable.msg_point_bg);
            badgeView.setBadgeMargin(10, 5, 8, 10);
            badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            badgeView.setBadgeCount(SharedPreferencesUtils.getIntDate("count"));
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    private class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // MSG_ACTION goes through getunReadMsg, which only hides the badge once it exists.
            // USER_ICON_ACTION reloads the avatar with the circle transform.
            if (intent.getAction().equals(Constant.MSG_ACTION)) {
                int msg = intent.getIntExtra("msg", 0);
                getunReadMsg(msg);
            } else if (intent.getAction().equals(Constant.USER_ICON_ACTION)) {
                String icon = intent.getStringExtra("icon");
                LogUtil.e("gamezone:", icon);
                Glide.with(getContext()).load(icon).transform(new GlideCircleTransfrom(getContext())).placeholder(R.drawable.gray_bg).error(R.drawable.gray_bg).into(userIconIv);
            }
        }
    }

}
