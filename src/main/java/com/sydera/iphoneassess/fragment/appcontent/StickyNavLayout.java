package com.sydera.iphoneassess.fragment.appcontent;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.sydera.iphoneassess.R;

/**
 * The app details body: a top view (id_stickynavlayout_topview), the tab row
 * (id_stickynavlayout_indicator) and the tab pager (id_stickynavlayout_viewpager), stacked. The
 * pager is as tall as the layout less the tab row, so dragging up first scrolls the top view away
 * (mTopViewHeight pixels) and the tab row then stays pinned at the top while the page's list
 * (id_stickynavlayout_innerscrollview) scrolls. Dragging down brings the top view back once that
 * list is at its top.
 */
public class StickyNavLayout extends LinearLayout {
	private View mTop;
	private View mNav;
	private ViewPager mViewPager;
	private int mTopViewHeight;
	private final int mTouchSlop;
	private float mLastY;
	private boolean mDragging;

	public StickyNavLayout(Context context) {
		this(context, null);
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTop = findViewById(R.id.id_stickynavlayout_topview);
		mNav = findViewById(R.id.id_stickynavlayout_indicator);
		mViewPager = findViewById(R.id.id_stickynavlayout_viewpager);
	}

	public int getmTopViewHeight() {
		return mTopViewHeight;
	}

	/** The distance the top view scrolls away; it is measured again on the next layout. */
	public void setmTopViewHeight(int mTopViewHeight) {
		this.mTopViewHeight = mTopViewHeight;
		scrollTo(0, getScrollY());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mTop != null) {
			mTopViewHeight = mTop.getMeasuredHeight();
		}
		if (mViewPager != null) {
			int navHeight = mNav == null ? 0 : mNav.getMeasuredHeight();
			mViewPager.measure(MeasureSpec.makeMeasureSpec(mViewPager.getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - navHeight), MeasureSpec.EXACTLY));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			if (Math.abs(dy) > mTouchSlop) {
				boolean upWhileTopShows = dy < 0 && getScrollY() < mTopViewHeight;
				boolean downToRevealTop = dy > 0 && getScrollY() > 0 && innerListAtTop();
				if (upWhileTopShows || downToRevealTop) {
					mDragging = true;
					mLastY = ev.getY();
					return true;
				}
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mLastY;
			if (!mDragging && Math.abs(dy) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				scrollBy(0, (int) -dy);
				mLastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** Keeps the scroll between 0 (top view shown) and mTopViewHeight (tab row pinned). */
	@Override
	public void scrollTo(int x, int y) {
		if (y > mTopViewHeight) {
			y = mTopViewHeight;
		}
		if (y < 0) {
			y = 0;
		}
		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
	}

	/** Whether the current page's list is scrolled to its top (or the page has no list). */
	private boolean innerListAtTop() {
		if (mViewPager == null) {
			return true;
		}
		for (int i = 0; i < mViewPager.getChildCount(); i++) {
			View page = mViewPager.getChildAt(i);
			// The page on screen is the one whose left edge is at the pager's scroll position.
			if (page.getLeft() - mViewPager.getPaddingLeft() == mViewPager.getScrollX()) {
				View inner = page.findViewById(R.id.id_stickynavlayout_innerscrollview);
				return inner == null || !inner.canScrollVertically(-1);
			}
		}
		return true;
	}
}
