package com.sydera.iphoneassess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * One-line news ticker: shows the given views one at a time, each sliding up and out as the
 * next slides in from below, every three seconds.
 */
public class UpMarqueeView extends ViewFlipper {
	private static final int INTERVAL = 3000;
	private static final int ANIM_DURATION = 500;

	public UpMarqueeView(Context context) {
		this(context, null);
	}

	public UpMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(INTERVAL);
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(ANIM_DURATION);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(ANIM_DURATION);
		setInAnimation(in);
		setOutAnimation(out);
	}

	/** Replaces the shown views; with more than one, they start rolling. */
	public void setViews(List<View> views) {
		stopFlipping();
		removeAllViews();
		for (View view : views) {
			addView(view);
		}
		if (views.size() > 1) {
			startFlipping();
		}
	}
}
