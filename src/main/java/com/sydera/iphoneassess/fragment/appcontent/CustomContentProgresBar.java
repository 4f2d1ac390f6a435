/*
 * The platform draws the bar first, then onDraw paints white 12sp text over it, recomputed on
 * every redraw.
 */
package com.sydera.iphoneassess.fragment.appcontent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar of a content screen's download bar, with the percentage written in its
 * middle (e.g. "45%").
 */
public class CustomContentProgresBar extends ProgressBar {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomContentProgresBar(Context context) {
		this(context, null);
	}

	public CustomContentProgresBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division truncates, e.g. progress 45 of max 46 draws 97%. A max of 0 draws 0%
		// instead of dividing by zero.
		int percent = getMax() == 0 ? 0 : getProgress() * 100 / getMax();
		// ascent is negative and descent positive, so subtracting their mean from half the height
		// centres the text vertically on the bar.
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(percent + "%", getWidth() / 2f, y, textPaint);
	}
}
