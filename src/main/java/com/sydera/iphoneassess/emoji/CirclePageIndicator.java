/*
 * Draws one dot per ViewPager page, with the current page's dot in the selected colour.
 * setViewPager records the current page and adds a page-change listener that updates it and
 * redraws. The dot count is read from the pager's adapter on every draw, so nothing is drawn
 * before setViewPager or while there is no adapter.
 */
package com.sydera.iphoneassess.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.sydera.iphoneassess.R;

/**
 * A row of small circles under a ViewPager, one per page, the current page's circle filled.
 */
public class CirclePageIndicator extends View {
	private ViewPager viewPager;
	private int currentPage;
	private final float radius;
	private final float gap;
	private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes scale with screen density: at density 2 the radius is 6 px, the gap 16 px and the
		// dot-to-dot step 28 px.
		radius = 3 * density;
		gap = 8 * density;
		normalPaint.setColor(ContextCompat.getColor(context, R.color.circle_page_indicator_normal));
		selectedPaint.setColor(ContextCompat.getColor(context, R.color.circle_page_indicator_selected));
	}

	/** Follows the pager's pages from now on; the pager's adapter gives the circle count. */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		currentPage = pager.getCurrentItem();
		// Each call adds another listener; none is ever removed.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				invalidate();
			}
		});
		requestLayout();
		invalidate();
	}

	private int getCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One dot diameter plus one gap, plus padding: 28 px at density 2 with no padding.
		int height = (int) (2 * radius + gap) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// A single page shows no dot at all.
		if (count <= 1) {
			return;
		}
		// The row is centred: with 3 pages and a 14px step, the circles sit at centre -14, 0, +14.
		float step = 2 * radius + gap;
		// With 4 pages, a 28 px step and a 200 px wide view, the first dot sits at 100 - 42 = 58
		// and the others at 86, 114 and 142.
		float firstX = getWidth() / 2f - step * (count - 1) / 2f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(firstX + i * step, y, radius, i == currentPage ? selectedPaint : normalPaint);
		}
	}
}
