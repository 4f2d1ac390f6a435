/*
 * Rebuilds a horizontal LinearLayout, the scroll view's only child, with one inflated item per
 * game. Each item shows its title and an icon rounded by GlideCircleCorner, with def_app_item_icon
 * shown while loading and on failure. A click starts AppContentPagerActivity with the game's id
 * under "appId". An empty list leaves the row empty.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AppContentPagerActivity;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.util.List;

/**
 * A sideways row of games (icon over name), such as the games a user follows; a tap opens the
 * game's details.
 */
public class GridHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout container;

	public GridHorizontalScrollView(Context context) {
		this(context, null);
	}

	public GridHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** Replaces the row with the given games. */
	public void setData(List<VqsAppInfo> apps, final Context context) {
		// Emptied first, so every call replaces the row.
		container.removeAllViews();
		// app is final so each item's listener keeps its own game.
		for (final VqsAppInfo app : apps) {
			// Passing container with attachToRoot false lets the item's XML layout params fit the
			// LinearLayout; the item is attached later, after its listener is set.
			View item = LayoutInflater.from(context).inflate(R.layout.grid_horizontal_scroll_view_item, container, false);
			ImageView iconIv = item.findViewById(R.id.grid_horizontal_item_icon_iv);
			TextView titleTv = item.findViewById(R.id.grid_horizontal_item_title_tv);
			titleTv.setText(app.getTitle());
			Glide.with(context).load(app.getIcon()).transform(new GlideCircleCorner(context))
					.placeholder(R.drawable.def_app_item_icon).error(R.drawable.def_app_item_icon).into(iconIv);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AppContentPagerActivity.class);
					intent.putExtra("appId", app.getAppID());
					context.startActivity(intent);
				}
			});
			container.addView(item);
		}
	}
}
