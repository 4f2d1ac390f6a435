package com.sydera.download.contentProgres;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydera.download.DownloadManager;
import com.sydera.download.DownloadViewHolder;
import com.sydera.iphoneassess.activity.LoadActivity;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.io.File;

/**
 * Shows the download of a virtual-space game on LoadActivity's loading screen: the progress image
 * grows from the left and the text gives the percent. When the download is done LoadActivity
 * installs and starts the game.
 */
public class LoadHolder extends DownloadViewHolder {

	private Activity activity;
	private ImageView progressIv;
	private TextView degreeTv;

	public void initBaseHolder(Activity activity, VqsAppInfo appInfo, ImageView progressIv, TextView degreeTv) {
		this.activity = activity;
		this.progressIv = progressIv;
		// The game goes into the virtual space, not to Android's installer.
		appInfo.setInstall_type("1");
		this.degreeTv = degreeTv;
		init(appInfo);
		DownloadManager.setHolder(appInfo, this);
	}

	/** Shows the progress the game's download has so far (0 without one). */
	public void initData() {
		setProgress(downloadInfo != null ? downloadInfo.getProgress() : 0);
	}

	private void setProgress(int progress) {
		if (progressIv != null) {
			progressIv.setPivotX(0);
			progressIv.setScaleX(progress / 100f);
		}
		if (degreeTv != null) {
			degreeTv.setText(progress + "%");
		}
	}

	@Override
	public void refresh() {
		initData();
	}

	@Override
	public void onLoading(long total, long current) {
		setProgress((int) (current * 100 / total));
	}

	@Override
	public void onSuccess(File result) {
		setProgress(100);
		if (activity instanceof LoadActivity && !activity.isFinishing()) {
			((LoadActivity) activity).Startapp(false, result);
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		if (degreeTv != null) {
			degreeTv.setText("下载失败");
		}
	}
}
