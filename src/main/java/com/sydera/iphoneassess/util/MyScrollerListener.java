/*
 * Subclasses implement onLoadMore to fetch the given page for a list laid out by a
 * LinearLayoutManager.
 */
package com.sydera.iphoneassess.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView滑到底时加载下一页: 页号从1开始, 每到底一次加一页并回调onLoadMore;
 * 上一页的数据到来(条数变化)之前不重复触发
 */
public abstract class MyScrollerListener extends RecyclerView.OnScrollListener {
	private LinearLayoutManager layoutManager;
	private int currentPage = 1;
	/**
	 * The item count when the last load started; a larger count later means that page has arrived.
	 */
	private int previousTotal = 0;
	private boolean loading = false;

	public MyScrollerListener(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// Only downward scrolls can trigger a load.
		if (dy <= 0) {
			return;
		}
		int totalItemCount = layoutManager.getItemCount();
		// For example, with 20 items a load of page 2 starts; once the count exceeds 20, loading
		// ends, and the next time the bottom is reached page 3 is requested.
		if (loading && totalItemCount > previousTotal) {
			loading = false;
			previousTotal = totalItemCount;
		}
		int lastVisible = layoutManager.findLastVisibleItemPosition();
		// totalItemCount > 0 stops an empty list from asking for a page.
		if (!loading && totalItemCount > 0 && lastVisible >= totalItemCount - 1) {
			loading = true;
			previousTotal = totalItemCount;
			currentPage++;
			onLoadMore(currentPage);
		}
	}

	public abstract void onLoadMore(int page);
}
