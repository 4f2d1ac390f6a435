package com.sydera.download.pojie;

import android.content.Context;

import com.sydera.download.DownloadUtils;
import com.sydera.download.view.BaseDownloadViewHolder;
import com.sydera.iphoneassess.entity.VqsAppInfo;

/**
 * Binds a PojieDownButton (or another DownLoadLayoutInterface of this package) to one app's
 * download: the button shows the download's state as it changes, and a finished download goes to
 * the installer as a crack (pojie) version.
 */
public class PojieDownloadViewHolder extends BaseDownloadViewHolder {

	protected DownLoadLayoutInterface pojieButton;

	public void initBaseHolder(Context context, VqsAppInfo appInfo, DownLoadLayoutInterface downButton) {
		this.pojieButton = downButton;
		initBaseHolder(context, appInfo, (com.sydera.download.view.DownLoadLayoutInterface) null);
	}

	@Override
	public void refresh() {
		if (pojieButton != null) {
			pojieButton.setUpdateState(DownloadUtils.getShowState(appInfo, downloadInfo));
		}
	}

	@Override
	protected boolean isPojie() {
		return true;
	}
}
