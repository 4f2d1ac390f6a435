package com.sydera.iphoneassess.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 只有加载更多（没有下拉刷新头部）的ListView。
 * Load more starts when the list comes to rest on its last row (auto load) or when the footer is
 * tapped, and ends with stopLoadMore. A hidden footer or one showing "bottom" loads nothing.
 */
public class WithoutHeaderListview extends ListView implements AbsListView.OnScrollListener {

	protected FooterLayout footerLayout;
	private boolean footerAdded = false;
	protected boolean enablePullRefresh = true;
	private boolean enablePullLoad = true;
	private boolean enableAutoLoad = true;
	private IListViewListener listViewListener;
	private OnScrollListener scrollListener;

	public WithoutHeaderListview(Context context) {
		super(context);
		initFooter(context);
	}

	public WithoutHeaderListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	private void initFooter(Context context) {
		footerLayout = new FooterLayout(context);
		footerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap also retries while the footer still shows loading.
				if (footerLayout.getState() != FooterLayout.STATE_BOTTOM) {
					startLoadMore();
				}
			}
		});
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, not selectable, so item clicks never report it.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerLayout, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setListViewListener(IListViewListener listener) {
		this.listViewListener = listener;
	}

	protected IListViewListener getListViewListener() {
		return listViewListener;
	}

	public void setPullRefreshEnable(boolean enable) {
		this.enablePullRefresh = enable;
	}

	/**
	 * 是否可以加载更多；不可以时底部隐藏
	 */
	public void setPullLoadEnable(boolean enable) {
		this.enablePullLoad = enable;
		if (enable) {
			footerLayout.show();
		} else {
			footerLayout.hide();
		}
	}

	/**
	 * 滑到最后一行停下时自动加载更多
	 */
	public void setAutoLoadEnable(boolean enable) {
		this.enableAutoLoad = enable;
	}

	public FooterLayout getFrooterLayout() {
		return footerLayout;
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (footerLayout.getState() == FooterLayout.STATE_LOADING) {
			footerLayout.setState(FooterLayout.STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		if (!enablePullLoad || footerLayout.isHidden()) {
			return;
		}
		footerLayout.setState(FooterLayout.STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The list keeps itself as the scroll listener and passes every event on.
		this.scrollListener = l;
	}

	/**
	 * Tells an OnXScrollListener that the list moved its own header or footer.
	 */
	protected void invokeOnScrolling() {
		if (scrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) scrollListener).onXScrolling(this);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		if (scrollState == SCROLL_STATE_IDLE && enableAutoLoad
				&& footerLayout.getState() == FooterLayout.STATE_NORMAL
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * 滚动监听，onXScrolling在列表移动头部/底部时回调
	 */
	public interface OnXScrollListener extends OnScrollListener {
		void onXScrolling(View view);
	}
}
