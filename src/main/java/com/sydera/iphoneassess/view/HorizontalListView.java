/*
 * Adds every adapter item view to one horizontal LinearLayout inside the scroll view. setAdapter
 * moves the data observer from the old adapter to the new one and then fills the row. Any change
 * or invalidation reported by the adapter rebuilds the whole row through fillItems.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：the adapter's item views in one row that scrolls sideways; rebuilt when the adapter's
 * data changes.
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout itemLayout;
	private ListAdapter adapter;
	/**
	 * Both callbacks rebuild everything, since there is no per-item update.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(itemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistered so that changes in an old adapter no longer rebuild this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		fillItems();
	}

	private void fillItems() {
		itemLayout.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is passed, so the adapter makes every view fresh on each rebuild.
			itemLayout.addView(adapter.getView(i, null, itemLayout));
		}
	}
}
