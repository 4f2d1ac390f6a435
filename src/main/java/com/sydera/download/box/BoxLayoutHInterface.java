package com.sydera.download.box;

import android.app.Activity;

import com.sydera.iphoneassess.entity.VqsAppInfo;

/**
 * A download button of the game box: shows a DownloadState value and acts on taps for one game.
 */
public interface BoxLayoutHInterface {

	void setUpdateState(int state);

	void setOnClick(VqsAppInfo appinfo, BoxViewHolder viewHolder, Activity activity);
}
