package com.sydera.download.view;

import android.app.Activity;

import com.sydera.iphoneassess.entity.VqsAppInfo;

/**
 * A download button: shows a DownloadState value and acts on taps for one app.
 */
public interface DownLoadLayoutInterface {

	void setUpdateState(int state);

	void setOnClick(VqsAppInfo appinfo, BaseDownloadViewHolder viewHolder, Activity activity);
}
