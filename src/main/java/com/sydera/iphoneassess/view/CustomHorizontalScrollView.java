/*
 * Builds the strip inside one horizontal LinearLayout, the scroll view's only child. setData
 * empties that row, splits the comma-joined url string, and adds one fixed-size ImageView per
 * non-blank url. Each image loads through Glide, with gray_bg shown while loading and on failure.
 * Every click listener carries the same url list plus its own position.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.ImgScannActivity;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The screenshot strip of an app's details: its screenshots side by side, scrolled sideways; a tap
 * opens them full screen in ImgScannActivity at the tapped one.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
	private static final int SHOT_WIDTH_DP = 110;
	private static final int SHOT_HEIGHT_DP = 195;
	private static final int SHOT_GAP_DP = 6;
	private LinearLayout container;

	public CustomHorizontalScrollView(Context context) {
		this(context, null);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView holds a single direct child, so every screenshot goes into
		// container rather than into this view.
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** Shows the app's screenshots (VqsAppInfo.getImg, urls joined by ","); an app without any shows none. */
	public void setData(final Context context, VqsAppInfo info) {
		// Cleared first so that calling setData again replaces the shots instead of adding to
		// them.
		container.removeAllViews();
		if (info.getImg() == null) {
			return;
		}
		final ArrayList<String> urls = new ArrayList<String>();
		for (String url : info.getImg().split(",")) {
			// Blank pieces are skipped: "a.jpg, ,b.jpg" gives two urls, so indexes count only real
			// screenshots and match the list handed to the viewer.
			if (url.trim().length() > 0) {
				urls.add(url.trim());
			}
		}
		float density = getResources().getDisplayMetrics().density;
		// The casts truncate: at density 2 each shot is 220 × 390 px with a 12 px gap after it.
		int width = (int) (SHOT_WIDTH_DP * density);
		int height = (int) (SHOT_HEIGHT_DP * density);
		int gap = (int) (SHOT_GAP_DP * density);
		for (int i = 0; i < urls.size(); i++) {
			// A final copy of i, so each listener keeps its own position.
			final int index = i;
			ImageView shot = new ImageView(context);
			shot.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			params.rightMargin = gap;
			container.addView(shot, params);
			Glide.with(context).load(urls.get(i)).placeholder(R.drawable.gray_bg).error(R.drawable.gray_bg).into(shot);
			shot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImgScannActivity.class);
					intent.putExtra("imageUrls", urls);
					intent.putExtra("imageIndex", index);
					context.startActivity(intent);
				}
			});
		}
	}
}
