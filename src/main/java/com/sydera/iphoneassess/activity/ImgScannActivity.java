/*
 * Shows the "imageUrls" extra as swipeable full-size pages loaded by Glide, with an "n/total"
 * label that the page-change listener keeps up to date. Tapping any image closes the screen.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 看图: 左右翻看"imageUrls"里的图片, 从"imageIndex"那张开始, 点图关闭
 */
public class ImgScannActivity extends BaseActivity {
	private ViewPager viewPager;
	private TextView indexTv;
	private List<String> imageUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_scann);
		initView();
		initData();
	}

	@Override
	public void initView() {
		viewPager = findViewById(R.id.img_scann_viewpager);
		indexTv = findViewById(R.id.img_scann_index_tv);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		Object urls = getIntent().getSerializableExtra("imageUrls");
		// Any other extra type, or none, leaves the list empty, so the pager has no pages and the
		// label is blank.
		if (urls instanceof List) {
			imageUrls.addAll((List<String>) urls);
		}
		int index = getIntent().getIntExtra("imageIndex", 0);
		// An index outside the list falls back to the first image: with 3 images, an index of 5 or
		// -1 starts at 0.
		if (index < 0 || index >= imageUrls.size()) {
			index = 0;
		}
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		viewPager.setCurrentItem(index);
		// Set directly so the label is right from the start, even when no page change gets
		// reported.
		showIndex(index);
	}

	private void showIndex(int position) {
		if (imageUrls.isEmpty()) {
			indexTv.setText("");
		} else {
			// The label is 1-based: position 0 of 4 images reads "1/4".
			indexTv.setText((position + 1) + "/" + imageUrls.size());
		}
	}

	class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImgScannActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Glide.with(ImgScannActivity.this).load(imageUrls.get(position))
					.placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image)
					.into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The pager keeps this view as the page's key object, which isViewFromObject compares
			// and destroyItem removes.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
