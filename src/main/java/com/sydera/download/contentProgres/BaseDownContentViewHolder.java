package com.sydera.download.contentProgres;

import android.content.Context;
import android.widget.ProgressBar;

import com.sydera.download.DownloadState;
import com.sydera.download.DownloadUtils;
import com.sydera.download.DownloadViewHolder;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.io.File;

/**
 * Binds the detail pages' download button (DownContentD) and the progress bar behind it to one
 * app's download. The bar shows the download's progress while there is one and is full otherwise;
 * a finished download goes to the installer.
 */
public class BaseDownContentViewHolder extends DownloadViewHolder {

	protected Context context;
	protected VqsAppInfo appInfo;
	protected DownLoadContentInterface downButton;
	protected ProgressBar progressBar;

	public void initBaseHolder(Context context, VqsAppInfo appInfo, DownLoadContentInterface downButton, ProgressBar progressBar) {
		this.context = context;
		this.appInfo = appInfo;
		this.downButton = downButton;
		this.progressBar = progressBar;
		attach(appInfo);
	}

	@Override
	public void refresh() {
		int state = DownloadUtils.getShowState(appInfo, downloadInfo);
		if (downButton != null) {
			downButton.setUpdateState(state);
		}
		if (progressBar != null) {
			if (downloadInfo != null && (state == DownloadState.WAITING.value() || state == DownloadState.STARTED.value()
					|| state == DownloadState.STOPPED.value() || state == DownloadState.ERROR.value())) {
				progressBar.setProgress(downloadInfo.getProgress());
			} else {
				progressBar.setProgress(100);
			}
		}
	}

	@Override
	public void onSuccess(File result) {
		refresh();
		installFinished(context, false);
	}
}
