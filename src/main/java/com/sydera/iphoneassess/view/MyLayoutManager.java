package com.sydera.iphoneassess.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for the horizontal app strips that sit inside list headers and footers.
 * LinearLayoutManager measures to its items (auto-measure), so the strip's RecyclerView can be
 * wrap_content there.
 */
public class MyLayoutManager extends LinearLayoutManager {

	public MyLayoutManager(Context context) {
		super(context);
	}
}
