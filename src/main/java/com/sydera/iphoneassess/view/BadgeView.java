/*
 * Shows a count as a small white-on-colour label that hides itself unless the count is above zero,
 * and pins itself to a corner of another view. The constructor gives it FrameLayout.LayoutParams
 * (top right), so setBadgeGravity and setBadgeMargin can edit those params in place. setTargetView
 * re-parents the badge over the target, wrapping the target in a new FrameLayout when its parent
 * is not one already. Sizes are given in dp and converted by dip2Px.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：显示未读数，数为0时隐藏。setTargetView puts it over the corner of another view.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
		setLayoutParams(lp);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		int padding = dip2Px(4);
		setPadding(padding, 0, padding, 0);
		setMinWidth(dip2Px(16));
		setMinHeight(dip2Px(16));
		// Starts hidden, so nothing shows until setBadgeCount gets a positive count.
		setVisibility(View.GONE);
	}

	/**
	 * 显示数字，0及以下隐藏
	 */
	public void setBadgeCount(int count) {
		// The text is set even for zero or a negative count; the view is then GONE, so it takes no
		// space.
		setText(String.valueOf(count));
		setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 角标在目标上的位置，如 Gravity.RIGHT | Gravity.TOP
	 */
	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = gravity;
		setLayoutParams(lp);
	}

	/**
	 * 边距，单位dp
	 */
	public void setBadgeMargin(int leftDipMargin, int topDipMargin, int rightDipMargin, int bottomDipMargin) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.leftMargin = dip2Px(leftDipMargin);
		lp.topMargin = dip2Px(topDipMargin);
		lp.rightMargin = dip2Px(rightDipMargin);
		lp.bottomMargin = dip2Px(bottomDipMargin);
		setLayoutParams(lp);
	}

	/**
	 * Puts the badge over target: into target's FrameLayout parent, or else into a new FrameLayout
	 * that takes target's place and holds both. A null target leaves the badge unattached.
	 */
	public void setTargetView(View target) {
		// Detaches from any earlier target first, since a view can have only one parent and
		// calling again must move the badge.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		ViewParent parent = target.getParent();
		if (parent instanceof FrameLayout) {
			((FrameLayout) parent).addView(this);
		} else if (parent instanceof ViewGroup) {
			ViewGroup parentContainer = (ViewGroup) parent;
			// The index is read before the removal so the wrapper can take the target's exact slot
			// among its siblings.
			int groupIndex = parentContainer.indexOfChild(target);
			parentContainer.removeView(target);

			FrameLayout badgeContainer = new FrameLayout(getContext());
			ViewGroup.LayoutParams parentLayoutParams = target.getLayoutParams();
			// The wrapper takes over the target's own params so it is sized and placed as the
			// target was, while the target then fills the wrapper.
			badgeContainer.setLayoutParams(parentLayoutParams);
			target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			parentContainer.addView(badgeContainer, groupIndex, parentLayoutParams);
			badgeContainer.addView(target);
			// Added after the target, so the badge is drawn on top of it.
			badgeContainer.addView(this);
		}
	}

	private int dip2Px(float dip) {
		// Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8.0, so 8 px.
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
