package com.sydera.iphoneassess.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the plain screens: each subclass sets its own layout in onCreate and then calls
 * initView (finds its views) and initData (loads what it shows) in the order it needs.
 */
public abstract class BaseActivity extends FragmentActivity {

	public abstract void initView();

	public abstract void initData();
}
