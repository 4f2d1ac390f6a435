package com.sydera.iphoneassess.activity;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the screens that show one server list page by page in a RefreshListview: page 1 fills the
 * list (or shows the error layout when it fails or is empty), the list's end asks for the next page.
 * Subclasses give the endpoint, its parameters, how "data" is read and how rows reach the adapter.
 */
public abstract class PagedListActivity<T> extends BannerBaseActivity implements LoadDataErrorLayout.IReLoadBtnListener,
		RefreshListview.IListViewListener {
	protected RefreshListview listview;
	protected LoadDataErrorLayout errorLayout;
	/** The last page that arrived; load-more asks for the next one. */
	protected int pageNum = 0;
	protected boolean loading = false;

	/** Shows the layout under the head bar and sets its list to load more at its end (no pull refresh). */
	protected void initPagedList(int layoutId, int listId, int errorLayoutId) {
		setBaseContextView(layoutId);
		hiddenIcon();
		isShowLineView(View.GONE);
		listview = findViewById(listId);
		errorLayout = findViewById(errorLayoutId);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setAutoLoadEnable(true);
		listview.setListViewListener(this);
		errorLayout.setReLoadBtnListener(this);
	}

	/** The endpoint the pages come from. */
	protected abstract String getUrl();

	/** Puts the screen's own parameters; "crc" and "page" are added after them. */
	protected abstract void putParams(Map<String, Object> map);

	/** The rows of an answer whose "error" is 0 (null: the answer has none). */
	protected abstract List<T> parseData(JSONObject jo);

	/** Called for each page 1 that arrived, before it is checked for being empty. */
	protected void onFirstPage(List<T> list) {
	}

	/** Shows page 1 (not empty) in the list. */
	protected abstract void showFirstPage(List<T> list);

	/** Appends a further page to the list. */
	protected abstract void addPage(List<T> list);

	/** Whether the list's end may ask for the next page. */
	protected boolean canLoadMore() {
		return pageNum > 0;
	}

	protected void getData(final int page) {
		loading = true;
		Map<String, Object> map = new HashMap<String, Object>();
		putParams(map);
		map.put("crc", SharedPreferencesUtils.getStringDate("crc"));
		map.put("page", page);
		HttpUtil.Get(getUrl(), map, new VqsCallback<String>(this, errorLayout) {
			@Override
			public void onSuccess(String result) {
				loading = false;
				List<T> list = null;
				try {
					JSONObject jo = JSON.parseObject(result);
					if (jo.getIntValue("error") == 0) {
						list = parseData(jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (list == null) {
					if (page == 1) {
						errorLayout.showNetErrorLayout(2);
					} else {
						listview.stopLoadMore();
					}
					return;
				}
				pageNum = page;
				if (page == 1) {
					onFirstPage(list);
					if (list.isEmpty()) {
						errorLayout.showNetErrorLayout(3);
						return;
					}
					errorLayout.hideLoadLayout();
					showFirstPage(list);
				} else {
					listview.stopLoadMore();
					addPage(list);
				}
				// A short page is the last one.
				if (list.size() < 10) {
					listview.getFrooterLayout().hide();
				} else {
					listview.getFrooterLayout().show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				loading = false;
				if (page == 1) {
					super.onError(ex, isOnCallback);
				} else {
					listview.stopLoadMore();
				}
			}
		});
	}

	@Override
	public void clickRefresh() {
		getData(1);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (!loading && canLoadMore()) {
			getData(pageNum + 1);
		}
	}
}
