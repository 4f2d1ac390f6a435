/*
 * Inflates its content into itself and keeps the avatar, search text and download red dot. Clicks
 * on the avatar and on the download area come to this view's own onClick, which tells them apart
 * by id. The red dot changes only when isHaveDown is called.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.download.DownloadManager;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.ActivityPersonal;
import com.sydera.iphoneassess.activity.AppDownManagerActivity;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.OtherUtils;

/**
 * 首页头部：用户头像（进个人中心）、热门搜索框、下载管理按钮（有下载时显示红点）。
 */
public class HomeHeadLayout extends LinearLayout implements View.OnClickListener {

	private ImageView userIv;
	private TextView searchTextTV;
	private ImageView downPointIv;

	public HomeHeadLayout(Context context) {
		this(context, null);
	}

	public HomeHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 8 dp above and below, cast down: at density 2 that is 16 px.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(0, padding, 0, padding);
		// The content is attached to this layout, so the findViewById calls below find its views.
		inflate(context, R.layout.home_head_layout_content, this);
		userIv = findViewById(R.id.home_head_layout_user_iv);
		searchTextTV = findViewById(R.id.main_title_head_searchtitle_tv);
		downPointIv = findViewById(R.id.home_head_layout_down_point_iv);
		userIv.setOnClickListener(this);
		findViewById(R.id.home_head_layout_down_layout).setOnClickListener(this);
	}

	/**
	 * 头像、搜索框、下载按钮所在的布局
	 */
	public HomeHeadLayout getHomeHeadIconLayout() {
		// Returns this view itself.
		return this;
	}

	public TextView getSearchTextTV() {
		return searchTextTV;
	}

	/**
	 * 圆形头像；空地址显示默认图
	 */
	public void setUserIcon(String url) {
		// The picture is cropped to a circle by GlideCircleTransfrom.
		Glide.with(getContext()).load(url).transform(new GlideCircleTransfrom(getContext()))
				.placeholder(R.drawable.gray_circle).error(R.drawable.gray_circle).into(userIv);
	}

	/**
	 * 下载列表有任务时显示红点
	 */
	public void isHaveDown() {
		// The dot shows when the list BaseUtil.getDownManager builds from the download manager's
		// list is not empty.
		if (OtherUtils.isListNotEmpty(BaseUtil.getDownManager(DownloadManager.getInstance().getDownloadlist()))) {
			downPointIv.setVisibility(View.VISIBLE);
		} else {
			downPointIv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The search box gets no listener here; getSearchTextTV exposes it.
		int id = v.getId();
		if (id == R.id.home_head_layout_user_iv) {
			getContext().startActivity(new Intent(getContext(), ActivityPersonal.class));
		} else if (id == R.id.home_head_layout_down_layout) {
			getContext().startActivity(new Intent(getContext(), AppDownManagerActivity.class));
		}
	}
}
