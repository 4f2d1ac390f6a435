/*
 * Shows the user's installed games in a list and, in a footer, up to four games from a server
 * list. Installed apps come from VertualUtils.findAllApps and go to BoxAdapter together with the
 * title view, and onResume repeats this through refreshMygames so the list follows installs.
 * getBoxGames posts a request for page 1 with 30 items and, on error "0", stores the games and
 * calls setFooterItem. setFooterItem drops games whose package name matches an installed app and
 * fills the four footer slots, giving each slot's download button a BaseDownloadHViewHolders for
 * its game.
 */
package com.sydera.iphoneassess.fragment.main;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.virtual.AppModel;
import com.virtual.VertualUtils;
import com.sydera.download.box.BoxDownButton;
import com.sydera.download.box.BoxViewHolder;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.BoxGameActivity;
import com.sydera.iphoneassess.adapter.BoxAdapter;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.ImageUtil;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

public class BoxFragment extends Fragment {

    private View view;

    private ListView listview;
    private BoxAdapter adapter;
    private TextView mygame_title;//我的游戏标题

    /**
     * Replaced as a whole by each getInstalledModel; if findAllApps throws, the previous list
     * stays.
     */
    private List<AppModel> mygames = new ArrayList<>();//我的游戏内容
    private List<VqsAppInfo> boxgames = new ArrayList<>();//福利社游戏
    /**
     * The four footer slot views, added once by initFooterView; setFooterItem and reSetFooter use
     * each slot's index as the index into boxgames.
     */
    private List<View> items = new ArrayList<>();
    private View footerview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.box_fragment_layout, container, false);
            // The title is looked up only on the first inflate, because the same view is returned
            // afterwards.
            mygame_title = ViewUtils.find(view, R.id.mygame_title);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Installed games are loaded first, so initView can hand them to the new adapter; initView
        // also needs mygame_title from onCreateView.
        getInstalledModel();
        initView();
        super.onActivityCreated(savedInstanceState);
    }
    //获取已安装的游戏
    private void getInstalledModel() {
        try {
            mygames = VertualUtils.findAllApps(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //刷新已安装的游戏
    public void refreshMygames(){
        // Refreshes the installed list, pushes it to the adapter, and then rechecks the footer
        // against the new installs.
        getInstalledModel();
        adapter.updata(mygames,mygame_title);
        adapter.notifyDataSetChanged();
        setFooterItem();
    }


    @Override
    public void onResume() {
        // onResume runs after onActivityCreated, so the adapter that refreshMygames uses already
        // exists.
        refreshMygames();
        super.onResume();
    }



    @SuppressLint("NewApi")
    private void setColor(int colorstart, int colorend) {
        // 设置渐变
        int[] colors = new int[]{colorstart, colorend};
        // 颜色方向可定义为左右、上下、对角线等
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

        // setBackground exists from API 16; older versions use setBackgroundDrawable instead. The
        // gradient runs top to bottom between the two colors passed in by initView.
        if (Build.VERSION.SDK_INT >= 16) {
            // setBackgroundDrawable弃用
            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
    }

    private void initView() {
        listview = ViewUtils.find(view, R.id.listview);
        // A new adapter is made each time onActivityCreated runs, while the footer views are kept.
        adapter = new BoxAdapter(getActivity());
        adapter.updata(mygames,mygame_title);
        listview.setAdapter(adapter);

        // The kept view keeps its footer and slots when it comes back, so they are made once.
        if (footerview == null) {
            initFooterView();
            listview.addFooterView(footerview);
        }

        setColor(-9928981, -14665352);
        getBoxGames();
    }

    //获取福利社游戏
    private void getBoxGames(){
        Map<String,Object> map=new HashMap<>();
        // Always asks for the first page with 30 games, sent as strings.
        map.put("page" , "1");
        map.put("page_count" , "30");
        HttpUtil.Post(Constant.BOX_GAMES, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg0) {
                JSONObject json=JSONObject.parseObject(arg0);
                // onError, onCancelled and onFinished do nothing, so a failed request leaves the
                // footer as it was.
                if (json.getString("error").equals("0")){
                    JSONArray jsonArray=json.getJSONArray("data");
                    boxgames=JSONArray.parseArray(jsonArray.toString(),VqsAppInfo.class);
                    setFooterItem();
                }
            }
            @Override
            public void onFinished() {}
            @Override
            public void onError(Throwable arg0, boolean arg1) {}
            @Override
            public void onCancelled(CancelledException arg0) {}
        });
    }

    private void initFooterView(){
        footerview=View.inflate(getActivity(),R.layout.box_footer_view,null);
        View item1=ViewUtils.find(footerview,R.id.item1);
        View item2=ViewUtils.find(footerview,R.id.item2);
        View item3=ViewUtils.find(footerview,R.id.item3);
        View item4=ViewUtils.find(footerview,R.id.item4);
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        TextView box_more = ViewUtils.find(footerview, R.id.box_more);
        ImageView box_image = ViewUtils.find(footerview, R.id.box_image);
        // Both the footer image and the "more" text open BoxGameActivity.
        box_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goTo(getActivity(), BoxGameActivity.class);
            }
        });
        box_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goTo(getActivity(), BoxGameActivity.class);
            }
        });
    }

    /**
     * 重置footer数据
     */
    private void reSetFooter(){
        // Rebinds only each slot's download button to its game, without touching the icons or
        // titles; it uses the same size check as setFooterItem.
        for (int i=0;i<items.size();i++){
            BoxDownButton button = ViewUtils.find(items.get(i), R.id.button);
            if (boxgames.size()>4&&!OtherUtils.isEmpty(boxgames.get(i))){
                holder=new BaseDownloadHViewHolders(button,boxgames.get(i));
                holder.update();
            }
        }
    }

    private  void setFooterItem(){
        // Removes every box game whose package name equals an installed app's. For example, with a
        // installed and box games a, b, c, d, e, f, the list becomes b, c, d, e, f, which has 5
        // entries and so fills the slots with b to e.
        for (int i=0;i<mygames.size(); i++) {
            for (int j = 0; j < boxgames.size(); j++) {
                if (boxgames.get(j).getPackName().equals(mygames.get(i).packageName)) {
                    boxgames.remove(j);
                }
            }
        }

        for (int i=0;i<items.size();i++){
            // j is a final copy of the slot index for the click listener, which reads boxgames
            // when the click happens, so it sees the list as it is at that time.
            final  int j=i;
            ImageView image = ViewUtils.find(items.get(i),R.id.image);
            TextView title = ViewUtils.find(items.get(i), R.id.title);
            BoxDownButton button = ViewUtils.find(items.get(i), R.id.button);
            // Slots are filled only when more than four games remain, that is at least five. With
            // four or fewer, no slot is set, and each slot keeps whatever it showed before.
            if (boxgames.size()>4&&!OtherUtils.isEmpty(boxgames.get(i))){
                ImageUtil.display(image,boxgames.get(i).getIcon(),10);
                title.setText(boxgames.get(i).getTitle());
                // The holder field is overwritten for each slot; each button is handed its own
                // holder through setOnClick inside update.
                holder=new BaseDownloadHViewHolders(button,boxgames.get(i));
                holder.update();
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.goToAppContentPagerOrCompilationsPager(boxgames.get(j), getContext());
                    }
                });
            }
        }
    }

    /**
     * Refers to the holder built most recently by setFooterItem or reSetFooter.
     */
    private BaseDownloadHViewHolders holder;

    /**
     * 福利社下载按钮的ViewHolder
     */
    public class BaseDownloadHViewHolders extends BoxViewHolder {
        private BoxDownButton downButton;
        private VqsAppInfo appInfo;


        public BaseDownloadHViewHolders(BoxDownButton downButton, VqsAppInfo appInfo
        ) {

            this.downButton = downButton;
            this.appInfo = appInfo;
        }

        public void update() {
            initBaseHolder(BoxFragment.this.getActivity(), appInfo, downButton, BoxFragment.this);
            downButton.setOnClick(appInfo, this, BoxFragment.this.getActivity());
        }


    }
}
