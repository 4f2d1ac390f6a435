/*
 * Pager adapter that shows one centre-cropped image per URL. instantiateItem creates each page's
 * ImageView, adds it to the pager and returns it as the page key. destroyItem removes that view
 * again.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;

import java.util.List;

/**
 * 福利详情页顶部的图片轮播，一页一张图
 */
public class ContentViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<String> imgs;

	public ContentViewPagerAdapter(Context context, List<String> imgs) {
		this.context = context;
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return imgs == null ? 0 : imgs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the view itself, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Pages are never reused: each instantiation loads its URL again and shows gray_bg on
		// failure.
		Glide.with(context).load(imgs.get(position)).error(R.drawable.gray_bg).dontAnimate().into(imageView);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
