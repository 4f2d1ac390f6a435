/*
 * Footer with a progress bar and a hint line in one of three states. setState stores the state and
 * sets the progress bar and hint text to match it. hide and show toggle the whole content view
 * while keeping the state, and show also turns the bottom state back into normal. The
 * package-private getters let the list views read the state and the hidden flag.
 */
package com.sydera.iphoneassess.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydera.iphoneassess.R;

/**
 * 列表底部的加载更多：查看更多 / 正在加载 / 已经到底了，可以整块隐藏。
 * Used by WithoutHeaderListview and RefreshListview; getFrooterLayout() hands it to the screens.
 */
public class FooterLayout extends LinearLayout {

	/**
	 * Normal, loading and end of list; any other value falls into the default case and shows as
	 * normal.
	 */
	static final int STATE_NORMAL = 0;
	static final int STATE_LOADING = 1;
	static final int STATE_BOTTOM = 2;

	private View contentView;
	private View progressBar;
	private TextView hintView;
	private int state = STATE_NORMAL;
	/**
	 * Tracked apart from state, so hiding the footer while it is loading keeps STATE_LOADING.
	 */
	private boolean hidden = false;

	public FooterLayout(Context context) {
		super(context);
		init(context);
	}

	public FooterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// Attaches the inflated layout to this view, so the findViewById calls below find its
		// children.
		LayoutInflater.from(context).inflate(R.layout.refresh_listview_footer, this, true);
		contentView = findViewById(R.id.footer_content);
		progressBar = findViewById(R.id.footer_progressbar);
		hintView = findViewById(R.id.footer_hint_text);
	}

	void setState(int state) {
		this.state = state;
		switch (state) {
			case STATE_LOADING:
				progressBar.setVisibility(View.VISIBLE);
				hintView.setText(R.string.refresh_listview_footer_loading);
				break;
			case STATE_BOTTOM:
				progressBar.setVisibility(View.GONE);
				hintView.setText(R.string.refresh_listview_footer_bottom);
				break;
			default:
				progressBar.setVisibility(View.GONE);
				hintView.setText(R.string.refresh_listview_footer_normal);
				break;
		}
	}

	int getState() {
		return state;
	}

	boolean isHidden() {
		return hidden;
	}

	/**
	 * 没有更多数据：显示“已经到底了”，不再加载更多
	 */
	public void setBottomTv() {
		setState(STATE_BOTTOM);
	}

	/**
	 * 隐藏底部（高度为0）
	 */
	public void hide() {
		hidden = true;
		// Only the content is hidden; the footer view itself stays in the list.
		contentView.setVisibility(View.GONE);
	}

	/**
	 * 显示底部；“已经到底了”回到“查看更多”，可以再加载
	 */
	public void show() {
		hidden = false;
		contentView.setVisibility(View.VISIBLE);
		// Only the bottom state is reset, so a footer shown while loading keeps loading.
		if (state == STATE_BOTTOM) {
			setState(STATE_NORMAL);
		}
	}
}
