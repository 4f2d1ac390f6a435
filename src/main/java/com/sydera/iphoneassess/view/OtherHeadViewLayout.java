package com.sydera.iphoneassess.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydera.download.DownloadManager;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AppDownManagerActivity;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.OtherUtils;

/**
 * Title bar of the secondary screens: back button, title, and on the right the download manager
 * button with a red point while downloads are listed; a thin line under the bar.
 */
public class OtherHeadViewLayout extends LinearLayout implements View.OnClickListener {
	private Activity activity;
	private ImageView backIv;
	private TextView titleTv;
	private View downLayout;
	private ImageView downIv;
	private ImageView downPointIv;
	private View lineView;
	private final int barColor;

	public OtherHeadViewLayout(Context context) {
		this(context, null);
	}

	public OtherHeadViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.other_head_view_layout, this);
		barColor = ContextCompat.getColor(context, R.color.head_blue);
		setBackgroundColor(barColor);
		backIv = findViewById(R.id.other_head_view_back_iv);
		titleTv = findViewById(R.id.other_head_view_title_tv);
		downLayout = findViewById(R.id.other_head_view_down_layout);
		downIv = findViewById(R.id.other_head_view_down_iv);
		downPointIv = findViewById(R.id.other_head_view_down_point_iv);
		lineView = findViewById(R.id.other_head_view_line);
		backIv.setOnClickListener(this);
		downLayout.setOnClickListener(this);
	}

	/** The screen the back button closes and the download button starts from. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public OtherHeadViewLayout getOtherHeadViewLayout() {
		return this;
	}

	/** Shows the red point on the download button while the download list has entries. */
	public void isHaveDown() {
		if (OtherUtils.isListNotEmpty(BaseUtil.getDownManager(DownloadManager.getInstance().getDownloadlist()))) {
			downPointIv.setVisibility(View.VISIBLE);
		} else {
			downPointIv.setVisibility(View.GONE);
		}
	}

	public void setTitleText(String title) {
		titleTv.setText(title);
	}

	/**
	 * With true the back and download buttons get a round backdrop, so they stay visible over a
	 * picture; with false they have none.
	 */
	public void setIconBackground(boolean withBackdrop) {
		if (withBackdrop) {
			backIv.setBackgroundResource(R.drawable.other_head_view_icon_bg);
			downIv.setBackgroundResource(R.drawable.other_head_view_icon_bg);
		} else {
			backIv.setBackgroundResource(0);
			downIv.setBackgroundResource(0);
		}
	}

	/** Opacity (0 to 1) of the buttons' round backdrop set by setIconBackground(true). */
	public void setIconBackgroundAlpha(float alpha) {
		int value = (int) (alpha * 255);
		setDrawableAlpha(backIv.getBackground(), value);
		setDrawableAlpha(downIv.getBackground(), value);
	}

	private void setDrawableAlpha(Drawable drawable, int alpha) {
		if (drawable != null) {
			drawable.mutate().setAlpha(alpha);
		}
	}

	/**
	 * Fades the bar in over a header picture: at percentage 0 the bar and its title are clear, at
	 * 100 fully drawn. Example: 30 draws them at alpha 76 of 255.
	 */
	public void replacementBackground(int percentage) {
		int alpha = percentage * 255 / 100;
		setBackgroundColor(Color.argb(alpha, Color.red(barColor), Color.green(barColor), Color.blue(barColor)));
		titleTv.setAlpha(percentage / 100f);
	}

	public void isShowLineView(int visibility) {
		lineView.setVisibility(visibility);
	}

	/** Hides the download button on the right. */
	public void hiddenIcon() {
		downLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.other_head_view_back_iv) {
			if (activity != null) {
				activity.finish();
			}
		} else if (id == R.id.other_head_view_down_layout) {
			getContext().startActivity(new Intent(getContext(), AppDownManagerActivity.class));
		}
	}
}
