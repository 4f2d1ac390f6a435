package com.sydera.download.view;

import android.content.Context;

import com.sydera.download.DownloadManager;
import com.sydera.download.DownloadUtils;
import com.sydera.download.DownloadViewHolder;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.AppUtils;

import java.io.File;

import org.xutils.common.Callback;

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
		init(appInfo);
		DownloadManager.setHolder(appInfo, this);
		refresh();
	}

	@Override
	public void refresh() {
		if (downButton != null) {
			downButton.setUpdateState(DownloadUtils.getShowState(appInfo, downloadInfo));
		}
	}

	@Override
	public void onWaiting() {
		refresh();
	}

	@Override
	public void onStarted() {
		refresh();
	}

	@Override
	public void onLoading(long total, long current) {
		refresh();
	}

	@Override
	public void onSuccess(File result) {
		refresh();
		if (downloadInfo != null) {
			AppUtils.installNot(context, downloadInfo, isPojie());
		}
	}

	/** Whether a finished download goes to the installer as a crack (pojie) version. */
	protected boolean isPojie() {
		return false;
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		refresh();
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		refresh();
	}
}
