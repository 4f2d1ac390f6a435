package com.sydera.download.view;

import android.content.Context;

import com.sydera.download.DownloadUtils;
import com.sydera.download.DownloadViewHolder;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.io.File;

/**
 * Binds a DownButton (or another DownLoadLayoutInterface) to one app's download: the button shows
 * the download's state as it changes, and a finished download goes to the installer.
 */
public class BaseDownloadViewHolder extends DownloadViewHolder {

	protected Context context;
	protected VqsAppInfo appInfo;
	protected DownLoadLayoutInterface downButton;

	public void initBaseHolder(Context context, VqsAppInfo appInfo, DownLoadLayoutInterface downButton) {
		this.context = context;
		this.appInfo = appInfo;
		this.downButton = downButton;
		attach(appInfo);
	}

	@Override
	public void refresh() {
		if (downButton != null) {
			downButton.setUpdateState(DownloadUtils.getShowState(appInfo, downloadInfo));
		}
	}

	@Override
	public void onSuccess(File result) {
		refresh();
		installFinished(context, isPojie());
	}

	/** Whether a finished download goes to the installer as a crack (pojie) version. */
	protected boolean isPojie() {
		return false;
	}
}
