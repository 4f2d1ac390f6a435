package com.sydera.download.pojie;

import android.app.Activity;

import com.sydera.iphoneassess.entity.VqsAppInfo;

/**
 * A download button of the crack (pojie) lists: shows a DownloadState value and acts on taps for
 * one app.
 */
public interface DownLoadLayoutInterface {

	void setUpdateState(int state);

	void setOnClick(VqsAppInfo appinfo, PojieDownloadViewHolder viewHolder, Activity activity);
}
