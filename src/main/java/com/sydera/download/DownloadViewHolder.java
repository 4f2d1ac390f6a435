package com.sydera.download;

import android.content.Context;

import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.AppUtils;

import java.io.File;

import org.xutils.common.Callback;

/**
 * Base of every view holder that shows a download. DownloadManager calls these methods on the main
 * thread as the download of the holder's app moves on; downloadInfo is the app's record (set before
 * each call, null while the app has none). Unless a holder overrides them, the state callbacks just
 * show the record again (refresh).
 */
public abstract class DownloadViewHolder {

	protected DownloadInfo downloadInfo;

	/** Takes the app's download record, if any. */
	public void init(VqsAppInfo appinfo) {
		this.downloadInfo = DownloadManager.getDownloadInfo(appinfo);
	}

	/** Takes the app's record, lets DownloadManager call this holder for the app and shows the record. */
	protected void attach(VqsAppInfo appinfo) {
		init(appinfo);
		DownloadManager.setHolder(appinfo, this);
		refresh();
	}

	/** Sends the finished download to the installer (as a crack version when pojie), if there is a record. */
	protected void installFinished(Context context, boolean pojie) {
		if (downloadInfo != null) {
			AppUtils.installNot(context, downloadInfo, pojie);
		}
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

	public void onWaiting() {
		refresh();
	}

	public void onStarted() {
		refresh();
	}

	public void onLoading(long total, long current) {
		refresh();
	}

	public abstract void onSuccess(File result);

	public void onError(Throwable ex, boolean isOnCallback) {
		refresh();
	}

	public void onCancelled(Callback.CancelledException cex) {
		refresh();
	}
}
