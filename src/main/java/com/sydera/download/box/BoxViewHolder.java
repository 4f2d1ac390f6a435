package com.sydera.download.box;

import android.app.Activity;

import com.sydera.download.DownloadState;
import com.sydera.download.DownloadViewHolder;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.fragment.main.BoxFragment;
import com.virtual.VertualUtils;

import java.io.File;

/**
 * Binds a BoxDownButton to one box game's download. A finished download is installed into the
 * virtual space, and the box page then lists the game under my games.
 */
public class BoxViewHolder extends DownloadViewHolder {

	/** Install flag for the virtual space: compare versions when the game is there already. */
	private static final int INSTALL_FLAG = 8;

	protected Activity activity;
	protected VqsAppInfo appInfo;
	protected BoxLayoutHInterface downButton;
	protected BoxFragment fragment;

	public void initBaseHolder(Activity activity, VqsAppInfo appInfo, BoxLayoutHInterface downButton, BoxFragment fragment) {
		this.activity = activity;
		this.appInfo = appInfo;
		this.downButton = downButton;
		this.fragment = fragment;
		attach(appInfo);
	}

	/** The record's state, INSTALLED once the game is in the virtual space. */
	@Override
	public void refresh() {
		if (downButton == null) {
			return;
		}
		int state;
		if (downloadInfo != null) {
			state = downloadInfo.getStatevalue();
			if (state == DownloadState.FINISHED.value() && isInstalled()) {
				state = DownloadState.INSTALLED.value();
			}
		} else {
			state = isInstalled() ? DownloadState.INSTALLED.value() : DownloadState.INIT.value();
		}
		downButton.setUpdateState(state);
	}

	private boolean isInstalled() {
		try {
			return appInfo != null && VertualUtils.isAppInstalled(appInfo.getPackName());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onSuccess(File result) {
		if (!isInstalled()) {
			try {
				VertualUtils.installapp(result.getPath(), INSTALL_FLAG);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		refresh();
		if (fragment != null && fragment.isAdded()) {
			fragment.refreshMygames();
		}
	}
}
