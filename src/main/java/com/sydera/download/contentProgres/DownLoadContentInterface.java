package com.sydera.download.contentProgres;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.sydera.iphoneassess.entity.VqsAppInfo;

/**
 * The download button of an app's detail pages: shows a DownloadState value and acts on taps;
 * ifHasOwn "1" means the app itself is offered (open it), else its comments are.
 */
public interface DownLoadContentInterface {

	void setUpdateState(int state);

	void setOnClick(ViewPager mViewPager, VqsAppInfo appinfo, BaseDownContentViewHolder viewHolder, Activity activity, String ifHasOwn);
}
