package com.sydera.iphoneassess.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.List;

/**
 * 顶部广告图轮播：BannerViewPager's pages (each app's thumb through Glide), switched every
 * switchTime ms by this view's own timer instead of BannerViewPager's fixed 5 s; after the last
 * picture it goes back to the first.
 */
public class HomeAdGallery extends BannerViewPager {

	private int switchTime;
	private boolean autoPlay;

	private final Runnable switchTask = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				int next = getCurrentItem() + 1;
				if (next >= count) {
					// Back to the first picture without sliding through all the others.
					setCurrentItem(0, false);
				} else {
					setCurrentItem(next);
				}
				postDelayed(this, switchTime);
			}
		}
	};

	public HomeAdGallery(Context context) {
		super(context);
	}

	public HomeAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param ads        the pictures (thumb of each app)
	 * @param switchTime ms between two pictures
	 * @param autoPlay   whether the pictures switch by themselves
	 */
	public void init(List<VqsAppInfo> ads, int switchTime, boolean autoPlay) {
		this.switchTime = switchTime;
		this.autoPlay = autoPlay;
		removeCallbacks(switchTask);
		setData(ads);
		// BannerViewPager's own 5 s loop is replaced by switchTask, and its page listener, which
		// only serves that loop, is dropped.
		stopAutoPlay();
		clearOnPageChangeListeners();
		startSwitch();
	}

	private void startSwitch() {
		removeCallbacks(switchTask);
		if (autoPlay && switchTime > 0 && getAdapter() != null && getAdapter().getCount() > 1) {
			postDelayed(switchTask, switchTime);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startSwitch();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(switchTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A ViewPager has no height of its own; without a fixed one it takes 2/5 of its width.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = MeasureSpec.getSize(widthMeasureSpec) * 2 / 5;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
