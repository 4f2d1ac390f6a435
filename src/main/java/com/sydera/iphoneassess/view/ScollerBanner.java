/*
 * Image carousel made of a ViewPager with a row of dot views stacked over it in a FrameLayout.
 * setData installs a fresh BannerAdapter over the list, builds one dot per entry and schedules
 * switchTask, which advances one page every SWITCH_TIME and posts itself again. The page-change
 * listener repaints the dots. The timer is cancelled on touch down and on detach, and rescheduled
 * on touch up, cancel and attach. Nothing switches while there are fewer than two entries.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.entity.position_data;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：one page per entry (its thumb through Glide), dots for the current page, switching
 * by itself every 4 s while shown and not touched; a tap reports the entry's index.
 */
public class ScollerBanner extends FrameLayout {

	/**
	 * Delay between page changes, in milliseconds.
	 */
	private static final int SWITCH_TIME = 4000;

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	/**
	 * Read by the adapter, the dots and switchTask; it starts empty so the size checks work before
	 * setData is called.
	 */
	private List<position_data> datas = new ArrayList<>();
	private OnItemClickListener onItemClickListener;

	private final Runnable switchTask = new Runnable() {
		@Override
		public void run() {
			int count = datas.size();
			if (count > 1) {
				int next = viewPager.getCurrentItem() + 1;
				// Past the last page it jumps straight back to page 0 without animation; e.g. with
				// 3 entries, from page 2 next is 3, so page 0 is shown.
				if (next >= count) {
					viewPager.setCurrentItem(0, false);
				} else {
					viewPager.setCurrentItem(next);
				}
				// Reposts itself only while there are at least two entries, so a list that shrank
				// to one stops the loop.
				postDelayed(this, SWITCH_TIME);
			}
		}
	};

	public ScollerBanner(Context context) {
		this(context, null);
	}

	public ScollerBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dotLayout = new LinearLayout(context);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotParams.bottomMargin = dp(8);
		addView(dotLayout, dotParams);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
			}
		});
	}

	/**
	 * 设置轮播数据，从第一张开始
	 */
	public void setData(List<position_data> list) {
		// A null list is treated as empty; a non-null list is kept by reference.
		datas = list == null ? new ArrayList<position_data>() : list;
		viewPager.setAdapter(new BannerAdapter());
		dotLayout.removeAllViews();
		// A single entry gets no dots, so updateDots then has nothing to paint.
		if (datas.size() > 1) {
			for (int i = 0; i < datas.size(); i++) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
				lp.leftMargin = dp(3);
				lp.rightMargin = dp(3);
				dotLayout.addView(dot, lp);
			}
		}
		updateDots(0);
		// startSwitch drops any pending switch first, so repeated setData calls never leave two
		// timers running.
		startSwitch();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	private void updateDots(int position) {
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// Each call builds new oval drawables: white for the current page, translucent white
			// for the rest.
			dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
			dotLayout.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private void startSwitch() {
		// Removing first keeps at most one pending post of switchTask.
		removeCallbacks(switchTask);
		if (datas.size() > 1) {
			postDelayed(switchTask, SWITCH_TIME);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// No switching under the finger; it starts again once the finger is lifted.
		int action = ev.getActionMasked();
		// dispatchTouchEvent sees the gesture before the ViewPager child does, so the timer stops
		// even when the pager consumes the swipe.
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(switchTask);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startSwitch();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startSwitch();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelled before the view leaves the window, so the Runnable does not keep reposting
		// while detached.
		removeCallbacks(switchTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a fixed height the banner takes 2/5 of its width.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Example: width 1000 with a wrap_content height gives a banner 400 px tall.
			int height = MeasureSpec.getSize(widthMeasureSpec) * 2 / 5;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int dp(float value) {
		// Rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Creates one ImageView per entry on demand and removes it when the pager drops it; the view
	 * itself serves as the page key.
	 */
	private class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position);
					}
				}
			});
			// No placeholder is set, so a page stays blank until its thumb arrives.
			Glide.with(getContext()).load(datas.get(position).getThumb()).into(imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播图点击，position是setData列表中的下标
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
