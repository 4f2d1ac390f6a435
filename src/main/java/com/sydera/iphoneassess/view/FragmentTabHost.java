package com.sydera.iphoneassess.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 主页的FragmentTabHost：the support library's FragmentTabHost under this package's name.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
