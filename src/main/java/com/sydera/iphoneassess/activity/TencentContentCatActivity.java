/*
 * Shows one category's tags as a grid of labels above a ViewPager that holds one
 * TencentCatContentFragment per tag, with an added "全部" entry first. The category object, the
 * selected title and the starting page come from the launching intent's extras "cat", "title" and
 * "position". initView must run before initData, which fills both the grid and the pager from the
 * same list so that index i means the same tag in each. Swiping a page and tapping a grid cell
 * both recolor the labels: the current one in head_blue and every other attached one in
 * text_black_81.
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
import com.sydera.iphoneassess.adapter.MyFragmentPagerAdapter;
import com.sydera.iphoneassess.adapter.TencentCatContentAdapter;
import com.sydera.iphoneassess.entity.Foot_tag;
import com.sydera.iphoneassess.entity.TencentSoftCat;
import com.sydera.iphoneassess.fragment.main.TencentCatContentFragment;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class TencentContentCatActivity extends BaseActivity implements View.OnClickListener, LoadDataErrorLayout.IReLoadBtnListener {
    private RelativeLayout backLayout;
    private TextView titleBackTv;
    private LoadDataErrorLayout dataErrorLayout;
    private MyGridView gridView;
    private ViewPager viewPager;
    /**
     * One fragment per entry of the tag list, in the same order, handed to fragmentPagerAdapter.
     */
    private ArrayList<Fragment> fragments;
    private TencentSoftCat category;
    private MyFragmentPagerAdapter fragmentPagerAdapter;
    private String selectTitle;
    private int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_content);
        category = (TencentSoftCat) getIntent().getExtras().get("cat");
        selectTitle = getIntent().getStringExtra("title");
        // Starting page index; without the extra it is 0, which is the "全部" page.
        position = getIntent().getIntExtra("position", 0);
        initView();
        initData();
    }

    @Override
    public void initView() {
        gridView = findViewById(R.id.cat_content_gridview);
        viewPager = findViewById(R.id.cat_content_viewpager);
        backLayout = findViewById(R.id.title_layout_back);
        backLayout.setOnClickListener(this);
        titleBackTv = findViewById(R.id.title_layout_backtv);
        dataErrorLayout = findViewById(R.id.load_data_error_layout);
        dataErrorLayout.setReLoadBtnListener(this);
    }

    @Override
    public void initData() {
        dataErrorLayout.hideLoadLayout();
        titleBackTv.setText(category.getCategoryName());
        List<Foot_tag> list = new ArrayList<>(category.getTagList());
        // Inserts "全部" at index 0 of a copy of the category's tag list, so grid item i and pager
        // page i refer to the same tag, and a screen built again from the same extras adds it once.
        list.add(0, new Foot_tag("全部"));
        TencentCatContentAdapter adapter = new TencentCatContentAdapter(TencentContentCatActivity.this, list, selectTitle);
        gridView.setAdapter(adapter);
        fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each fragment receives the tag's name, the tag's id and the category name.
            fragments.add(TencentCatContentFragment.getInstance(list.get(i).getName(), list.get(i).getId(), category.getCategoryName()));
        }
        // Keeps every page's fragment alive rather than only its neighbours, so swiping back does
        // not rebuild it; with 5 tags plus "全部" the limit is 6.
        viewPager.setOffscreenPageLimit(list.size());
        fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        // The page listener is attached after this call, so it does not run for the starting page;
        // the starting grid highlight is left to the adapter, which was given selectTitle.
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LinearLayout linelayout = (LinearLayout) gridView.getChildAt(
                        position);
                TextView textView = (TextView) linelayout.getChildAt(0);
                textView.setTextColor(getResources().getColor(
                        R.color.head_blue));

                // getChildCount covers the cells currently attached to the grid, and each one
                // except the selected cell is reset to the normal color.
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    if (i != position) {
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
                // Changing the page also fires onPageSelected, which recolors too. The recoloring
                // here still matters when the tapped cell is already the current page, because
                // setCurrentItem then triggers no selection callback.
                viewPager.setCurrentItem(position);
                LinearLayout linelayout = (LinearLayout) gridView.getChildAt(position);
                TextView textView = (TextView) linelayout.getChildAt(0);
                textView.setTextColor(getResources().getColor(R.color.head_blue));

                for (int i = 0; i < gridView.getChildCount(); i++) {
                    if (i != position) {
                        LinearLayout otherCell = (LinearLayout) gridView.getChildAt(i);
                        TextView otherText = (TextView) otherCell.getChildAt(0);
                        otherText.setTextColor(getResources().getColor(R.color.text_black_81));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled; other ids fall through.
        switch (v.getId()) {
            case R.id.title_layout_back:
                finish();
                break;
        }
    }

    @Override
    public void clickRefresh() {

    }
}
