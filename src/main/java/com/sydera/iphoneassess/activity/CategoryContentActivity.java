/*
 * Shows one game category as a grid of tag labels above a swipeable pager with one
 * CatContentFragment per tag. onCreate reads the category, a selected title and a start index from
 * the intent. initView then binds the views, and it must come before initData, which reads them.
 * initData builds the tag list and fills both the grid and the pager from that same list. Its two
 * listeners recolour the grid cells so that choosing a cell or swiping a page marks the current
 * index.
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

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.CatContentAdapter;
import com.sydera.iphoneassess.adapter.MyFragmentPagerAdapter;
import com.sydera.iphoneassess.entity.GameCategory;
import com.sydera.iphoneassess.entity.position_data;
import com.sydera.iphoneassess.fragment.main.CatContentFragment;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CategoryContentActivity extends BaseActivity implements View.OnClickListener,LoadDataErrorLayout.IReLoadBtnListener{

    private MyGridView gridView;
    private RelativeLayout backLayout;
    private TextView titleBackTv;
    private GameCategory category;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private MyFragmentPagerAdapter fragmentPagerAdapter;
    private int position;
    private String selectTitle;
    private LoadDataErrorLayout dataErrorLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_content);
        // The intent must carry extras holding a GameCategory under "cat", since getExtras() is
        // dereferenced directly; "position" falls back to page 0 when absent.
        category = (GameCategory) getIntent().getExtras().get("cat");
        selectTitle=getIntent().getStringExtra("title");
        position= getIntent().getIntExtra("position",0);
        initView();
        initData();
    }

    @Override
    public void initView() {
        gridView=findViewById(R.id.cat_content_gridview);
        viewPager=findViewById(R.id.cat_content_viewpager);
        backLayout=findViewById(R.id.title_layout_back);
        backLayout.setOnClickListener(this);
        titleBackTv=findViewById(R.id.title_layout_backtv);
        dataErrorLayout=findViewById(R.id.load_data_error_layout);
        dataErrorLayout.setReLoadBtnListener(this);
    }

    @Override
    public void initData() {
        dataErrorLayout.hideLoadLayout();
        titleBackTv.setText(category.getPosition_info().getTitle());
        List<position_data> list=category.getPosition_data();
        // A new entry built from a fixed label is inserted at index 0 of the category's list,
        // shifting every tag up by one so that grid cell i and pager page i both match list index
        // i; with three tags, the list, grid and pager each end up with four items.
        list.add(0,new position_data("全部"));
        CatContentAdapter adapter=new CatContentAdapter(this,list,selectTitle);
        gridView.setAdapter(adapter);

        fragments=new ArrayList<Fragment>();
        for (int i=0;i<list.size();i++){
            // Each page receives the category's second title plus its entry's tag id, so the page
            // order mirrors the list order built above.
            fragments.add(CatContentFragment.getInstance(category.getPosition_info().getSecond_title(), list.get(i).getTag_id()));
        }
        // The limit equals the page count, so the pager keeps every fragment alive instead of
        // recreating pages as the user swipes away.
        viewPager.setOffscreenPageLimit(list.size());
        fragmentPagerAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);

        // The intent index is applied to the shifted list, so 0 opens the inserted leading page.
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Colours the cell at the selected index head_blue and every other grid child
                // text_black_81; the casts require each grid cell to be a LinearLayout whose first
                // child is a TextView.
                LinearLayout linelayout=(LinearLayout)gridView.getChildAt(position);
                TextView textView=(TextView) linelayout.getChildAt(0);
                textView.setTextColor(getResources().getColor(R.color.head_blue));
                for (int i=0;i<gridView.getChildCount();i++){
                    if (i!=position){
                        LinearLayout otherCell=(LinearLayout)gridView.getChildAt(i);
                        TextView otherText=(TextView) otherCell.getChildAt(0);
                        otherText.setTextColor(getResources().getColor(R.color.text_black_81));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap moves the pager to the same index and applies the same recolouring as
                // onPageSelected, which the pager also calls when the page actually changes.
                viewPager.setCurrentItem(position);
                LinearLayout linelayout=(LinearLayout)gridView.getChildAt(position);
                TextView textView=(TextView) linelayout.getChildAt(0);
                textView.setTextColor(getResources().getColor(R.color.head_blue));
                for (int i=0;i<gridView.getChildCount();i++){
                    if (i!=position){
                        LinearLayout otherCell=(LinearLayout)gridView.getChildAt(i);
                        TextView otherText=(TextView) otherCell.getChildAt(0);
                        otherText.setTextColor(getResources().getColor(R.color.text_black_81));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back area is handled, and it closes the activity.
        switch (v.getId()){
            case R.id.title_layout_back:
                finish();
                break;
        }
    }

    @Override
    public void clickRefresh() {
    }
}
