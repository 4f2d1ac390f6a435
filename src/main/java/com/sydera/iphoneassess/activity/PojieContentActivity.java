/*
 * Shows a category browser for one game list. The intent's "type" picks the endpoint and request
 * field: "2" for the BT list, "4" for the pojie list. getCat fetches the categories, then initData
 * builds a four-column grid of labels above a ViewPager with one fragment per category, with "全部"
 * first. The grid and the pager stay in step: tapping a cell moves the pager, and selecting a page
 * recolors the cells. The error layout shows fetch failures, and its reload button calls getCat
 * again.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.CatContentAdapter;
import com.sydera.iphoneassess.adapter.MyFragmentPagerAdapter;
import com.sydera.iphoneassess.callback.HttpCallBack;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.GameCategory;
import com.sydera.iphoneassess.entity.position_data;
import com.sydera.iphoneassess.fragment.main.PojieCatContentFragment;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类内容
 */
public class PojieContentActivity extends BaseActivity implements View.OnClickListener,LoadDataErrorLayout.IReLoadBtnListener {
    private RelativeLayout backLayout;
    private String selectTitle,type;
    private TextView titleBackTv;
    private ViewPager viewPager;
    private String name;
    private LoadDataErrorLayout dataErrorLayout;
    private MyGridView gridView;
    private ArrayList<Fragment> fragments;
    private MyFragmentPagerAdapter fragmentPagerAdapter;
    private GameCategory category;
    private String url;
    /**
     * Filled by getCat from the response; initData reads it, so initData runs only after a
     * successful fetch.
     */
    List<position_data> datas;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_content);
        name=getIntent().getStringExtra("title");
        type=getIntent().getStringExtra("type");
        // Only "2" and "4" pick an endpoint, and the same two values choose the request field, the
        // response key and the fragment argument below.
        if("2".equals(type)){
            url= Constant.GAME_BT_CAT_URL;
        }else if("4".equals(type)){
            url=Constant.GAME_POJIE_CAT_URL;
        }
        initView();
        getCat();

    }


    @Override
    public void initView() {
        gridView= findViewById(R.id.cat_content_gridview);
        viewPager= findViewById(R.id.cat_content_viewpager);
        backLayout= findViewById(R.id.title_layout_back);
        backLayout.setOnClickListener(this);
        titleBackTv= findViewById(R.id.title_layout_backtv);
        dataErrorLayout= findViewById(R.id.load_data_error_layout);
        dataErrorLayout.setReLoadBtnListener(this);
        // The title falls back to the layout's text when no "title" extra is given.
        if(OtherUtils.isNotEmpty(name)){
            titleBackTv.setText(name);
        }
        gridView.setNumColumns(4);

    }

    @Override
    public void initData() {
        // Inserting "全部" at index 0 shifts every fetched category up by one, so grid cell i and
        // pager page i refer to the same entry.
        datas.add(0,new position_data("全部","0"));
        CatContentAdapter adapter=new CatContentAdapter(this,datas,"全部","pojie");
        gridView.setAdapter(adapter);
        fragments=new ArrayList<>();
        // One fragment per entry keeps the pager and grid indexes equal; type "4" passes the
        // entry's getType, and type "2" passes its getTag_id.
        for(int i=0;i<datas.size();i++){
            if("4".equals(type)){
                fragments.add(PojieCatContentFragment.getInstance(datas.get(i).getType(),"pojie"));
            }else if("2".equals(type)){
                fragments.add(PojieCatContentFragment.getInstance(datas.get(i).getTag_id(),"bt"));
            }

        }
        // A limit equal to the page count keeps every fragment alive: 9 categories means 9 pages
        // are kept in memory.
        viewPager.setOffscreenPageLimit(datas.size());
        fragmentPagerAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Cells are read through the grid's child views, and each cell's first child is
                // its label; the chosen label turns head_blue and every other one turns
                // text_black_81.
                LinearLayout linelayout = (LinearLayout) gridView.getChildAt(position);
                TextView textView = (TextView) linelayout.getChildAt(0);
                textView.setTextColor(getResources().getColor(R.color.head_blue));
                for(int i=0;i<gridView.getChildCount();i++){
                    if(i!=position){
                        LinearLayout otherCell = (LinearLayout) gridView.getChildAt(i);
                        TextView otherText = (TextView) otherCell.getChildAt(0);
                        otherText.setTextColor(getResources().getColor(R.color.text_black_81));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setCurrentItem fires onPageSelected only when the page changes, so the
                // recoloring is repeated here for a tap on the current page.
                viewPager.setCurrentItem(position);
                LinearLayout linelayout = (LinearLayout) gridView.getChildAt(position);
                TextView textView = (TextView) linelayout.getChildAt(0);
                textView.setTextColor(getResources().getColor(R.color.head_blue));
                for(int i=0;i<gridView.getChildCount();i++){
                    if(i!=position){
                        LinearLayout otherCell = (LinearLayout) gridView.getChildAt(i);
                        TextView otherText = (TextView) otherCell.getChildAt(0);
                        otherText.setTextColor(getResources().getColor(R.color.text_black_81));
                    }
                }
            }
        });
    }

    private void getCat() {
        Map<String,Object> map=new HashMap<>();
        // Type "4" sends type=0 and type "2" sends tag_id=0; every request asks for page 1.
        if("4".equals(type)){
            map.put("type",0);
        }if("2".equals(type)){
            map.put("tag_id",0);
        }

        map.put("page",1);
        HttpUtil.Get(url, map, new HttpCallBack<String>() {
            private String data;

            @Override
            public void onSuccess(String result) {
                JSONObject jo= JSON.parseObject(result);
                int code=jo.getIntValue("error");
                // On error 0 the category array is read from "category_item" for type "4" or from
                // "bt_items" for type "2", parsed into position_data and passed to initData.
                if(code==0){
                    dataErrorLayout.hideLoadLayout();
                    if("4".equals(type)){
                        data=jo.getString("category_item");
                    }else if("2".equals(type)){
                        data=jo.getString("bt_items");
                    }
                    datas= JSON.parseArray(data,position_data.class);
                    initData();
                }else {
                    // A non-zero code shows the error layout with argument 2, while a network
                    // failure uses the no-argument form.
                    dataErrorLayout.showNetErrorLayout(2);
                }

            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                dataErrorLayout.showNetErrorLayout();
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_layout_back:finish();
                break;
        }
    }

    @Override
    public void clickRefresh() {
        getCat();
    }
}
