package com.sydera.iphoneassess.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView whose left drawable and text are centred together, as one block, in the view's width
 * (a plain TextView keeps the drawable at the left edge).
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		this(context, null);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The block is laid out from the left and moved to the centre in onDraw.
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			float textWidth = getPaint().measureText(getText().toString());
			float bodyWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
			float room = getWidth() - getPaddingLeft() - getPaddingRight();
			canvas.translate((room - bodyWidth) / 2, 0);
		}
		super.onDraw(canvas);
	}
}
