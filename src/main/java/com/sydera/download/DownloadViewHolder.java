package com.sydera.download;

import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.io.File;

import org.xutils.common.Callback;

/**
 * Base of every view holder that shows a download. DownloadManager calls these methods on the main
 * thread as the download of the holder's app moves on; downloadInfo is the app's record (set before
 * each call, null while the app has none).
 */
public abstract class DownloadViewHolder {

	protected DownloadInfo downloadInfo;

	/** Takes the app's download record, if any. */
	public void init(VqsAppInfo appinfo) {
		this.downloadInfo = DownloadManager.getDownloadInfo(appinfo);
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public void setDownloadInfo(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	/**
	 * Shows the record as it is now. DownloadManager calls it on the holders of an app that do not get
	 * the callback itself (see DownloadManager); the view holder classes of the buttons override it.
	 */
	public void refresh() {
	}

	public abstract void onWaiting();

	public abstract void onStarted();

	public abstract void onLoading(long total, long current);

	public abstract void onSuccess(File result);

	public abstract void onError(Throwable ex, boolean isOnCallback);

	public abstract void onCancelled(Callback.CancelledException cex);
}
