package com.sydera.download.horizontalgrid;

import android.content.Context;

import com.sydera.download.DownloadUtils;
import com.sydera.download.DownloadViewHolder;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.io.File;

/**
 * Binds a DownButtonH to one app's download: the button shows the state and, while downloading, the
 * percent; a finished download goes to the installer.
 */
public class BaseDownloadHViewHolder extends DownloadViewHolder {

	protected Context context;
	protected VqsAppInfo appInfo;
	protected DownButtonH downButton;

	public void initBaseHolder(Context context, VqsAppInfo appInfo, DownButtonH downButton) {
		this.context = context;
		this.appInfo = appInfo;
		this.downButton = downButton;
		attach(appInfo);
	}

	@Override
	public void refresh() {
		if (downButton == null) {
			return;
		}
		downButton.setProgress(downloadInfo != null ? downloadInfo.getProgress() : 0);
		downButton.setUpdateState(DownloadUtils.getShowState(appInfo, downloadInfo));
	}

	@Override
	public void onSuccess(File result) {
		refresh();
		installFinished(context, false);
	}
}
