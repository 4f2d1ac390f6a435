package com.sydera.iphoneassess.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydera.iphoneassess.R;

/**
 * 下拉刷新、加载更多的ListView。
 * Pulling the first row down opens the header; released past its full height it refreshes
 * (onRefresh) until stopRefresh. Load more works as in WithoutHeaderListview.
 */
public class RefreshListview extends WithoutHeaderListview {

	/** How much of the finger's travel the header follows. */
	private static final float OFFSET_RADIO = 1.8f;

	private View headerContent;
	private View headerProgress;
	private TextView headerHint;
	private int headerHeight;
	private float lastY = -1;
	private boolean refreshing = false;

	public RefreshListview(Context context) {
		super(context);
		initHeader(context);
	}

	public RefreshListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	private void initHeader(Context context) {
		View header = LayoutInflater.from(context).inflate(R.layout.refresh_listview_header, this, false);
		headerContent = header.findViewById(R.id.refresh_listview_header_content);
		headerProgress = header.findViewById(R.id.refresh_listview_header_progressbar);
		headerHint = header.findViewById(R.id.refresh_listview_header_hint_text);
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// The refresh header is always the first header, before those the screens add.
		addHeaderView(header, null, false);
	}

	@Override
	public void setPullRefreshEnable(boolean enable) {
		super.setPullRefreshEnable(enable);
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	/**
	 * 下拉刷新结束
	 */
	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerHint.setText(R.string.refresh_listview_header_normal);
		setHeaderHeight(0);
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			headerContent.setLayoutParams(lp);
			invokeOnScrolling();
		}
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight(getHeaderHeight() + (int) delta);
		if (!refreshing) {
			headerHint.setText(getHeaderHeight() > headerHeight
					? R.string.refresh_listview_header_ready : R.string.refresh_listview_header_normal);
		}
		setSelection(0);
	}

	private void startRefresh() {
		refreshing = true;
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.refresh_listview_header_loading);
		setHeaderHeight(headerHeight);
		if (getListViewListener() != null) {
			getListViewListener().onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enablePullRefresh) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (lastY < 0) {
					lastY = ev.getRawY();
				}
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
					return true;
				}
				break;
			default:
				lastY = -1;
				if (getFirstVisiblePosition() == 0) {
					if (!refreshing && getHeaderHeight() > headerHeight) {
						startRefresh();
					} else if (!refreshing) {
						setHeaderHeight(0);
					} else if (getHeaderHeight() > headerHeight) {
						setHeaderHeight(headerHeight);
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IListViewListener extends WithoutHeaderListview.IListViewListener {
	}
}
