/*
 * Lays out up to nine pictures as a three-column grid of square cells. setImagesData rebuilds the
 * child ImageViews and starts a Glide load for each one. onMeasure and onLayout both derive the
 * cell size from the width through cellSize, so measurement and placement agree, and the height
 * follows the number of rows.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.Image;

import java.util.List;

/**
 * The pictures of a post in a grid of three columns (up to nine), square cells; a tap on a picture
 * reports its position to the OnItemClickListerner.
 */
public class PostGridlayout extends ViewGroup {
	private static final int COLUMNS = 3;
	private static final int MAX_IMAGES = 9;
	/**
	 * Space between cells in pixels, 4dp converted with the screen density.
	 */
	private final int gap;
	private OnItemClickListerner monItemClickListerner;

	public interface OnItemClickListerner {
		void onItemClick(View v, int postion);
	}

	public PostGridlayout(Context context) {
		this(context, null);
	}

	public PostGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (4 * context.getResources().getDisplayMetrics().density);
	}

	public void setMonItemClickListerner(OnItemClickListerner listener) {
		this.monItemClickListerner = listener;
	}

	/** Shows the pictures (the first nine). */
	public void setImagesData(List<Image> images) {
		removeAllViews();
		// images must not be null; entries past the ninth are ignored.
		int count = Math.min(images.size(), MAX_IMAGES);
		for (int i = 0; i < count; i++) {
			// Copied into a final local so each click listener reports its own index.
			final int position = i;
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (monItemClickListerner != null) {
						monItemClickListerner.onItemClick(v, position);
					}
				}
			});
			addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			Glide.with(getContext()).load(images.get(i).getUrl()).placeholder(R.drawable.gray_bg)
					.error(R.drawable.gray_bg).into(iv);
		}
	}

	private int cellSize(int width) {
		// Example: width 300, no padding and density 2 give a gap of 8, so each cell is (300 - 16)
		// / 3 = 94 px; the remainder of the integer division is left unused.
		return (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = cellSize(width);
		int count = getChildCount();
		// Rounds up: 4 pictures give 2 rows, and 9 give 3.
		int rows = (count + COLUMNS - 1) / COLUMNS;
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		// With no pictures only the padding remains; otherwise the height is the cells plus the
		// gaps between them, e.g. 2 rows of 94 with gap 8 give 196.
		int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
		setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellSize(r - l);
		for (int i = 0; i < getChildCount(); i++) {
			// i % 3 picks the column and i / 3 the row, so the fifth picture (i = 4) lands in
			// column 1, row 1.
			int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
			int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
			getChildAt(i).layout(left, top, left + cell, top + cell);
		}
	}
}
