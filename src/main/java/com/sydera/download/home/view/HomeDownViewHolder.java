/*
 * Connects one recommendation row's ImgProgress icon to one app's download. initBaseHolder stores
 * the views and calls attach, which reads the app's record, registers this holder with
 * DownloadManager and draws it. DownloadManager then calls refresh and the state callbacks as the
 * download moves on. refresh turns the record into a show state and pushes cover, progress and
 * state to the icon. onClick sets a tap listener that acts on the record's state, and onSuccess
 * installs the finished file.
 */
package com.sydera.download.home.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadManager;
import com.sydera.download.DownloadService;
import com.sydera.download.DownloadState;
import com.sydera.download.DownloadUtils;
import com.sydera.download.DownloadViewHolder;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.tencent.TencentUtil;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.DownUtils;
import com.sydera.iphoneassess.util.NetWorkUtils;
import com.sydera.iphoneassess.util.OtherUtils;

import java.io.File;

import org.xutils.x;

/**
 * Binds an ImgProgress icon of the recommendation rows to one app's download, and (onClick) makes
 * the icon start, pause, resume, install or open the app.
 */
public class HomeDownViewHolder extends DownloadViewHolder {

	private Context context;
	private VqsAppInfo appinfo;
	private ImgProgress downButton;

	public void initBaseHolder(Context context, VqsAppInfo appinfo, ImgProgress downButton) {
		this.context = context;
		this.appinfo = appinfo;
		this.downButton = downButton;
		// attach must come after the fields are set, because it calls refresh, which reads appinfo
		// and downButton.
		attach(appinfo);
	}

	/** The cover shows only while the app has a download record. */
	@Override
	public void refresh() {
		if (downButton == null) {
			return;
		}
		int state = DownloadUtils.getShowState(appinfo, downloadInfo);
		if (downloadInfo != null) {
			downButton.setVisible(true);
			// FINISHED and INSTALLED both draw a full bar, whatever progress the record last
			// stored; getShowState has already turned a FINISHED record into INSTALLED when the
			// package is on the device.
			if (state == DownloadState.FINISHED.value() || state == DownloadState.INSTALLED.value()) {
				downButton.setProgress(100);
			} else {
				downButton.setProgress(downloadInfo.getProgress());
			}
		} else {
			downButton.setVisible(false);
		}
		// Set last: for WAITING, STARTED, STOPPED and ERROR, ImgProgress turns the cover on by
		// itself.
		downButton.setUpdateState(state);
	}

	/** Makes a tap on the icon act on the app's download state. */
	public void onClick() {
		downButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read again here rather than taken from the downloadInfo field, so the tap acts
				// on the record as it is at that moment.
				DownloadInfo info = DownloadManager.getDownloadInfo(appinfo);
				if (info != null) {
					switch (DownloadState.valueOf(info.getStatevalue())) {
						case WAITING:
						case STARTED:
							DownloadService.getDownloadManager().stopDownload(info);
							break;
						case ERROR:
							// A retry begins again with the first URL.
							info.setDownloadNO(0);
							DownloadService.getDownloadManager().DownloadVqsInfo(info, HomeDownViewHolder.this, false);
							break;
						case INIT:
						case STOPPED:
						case UPDATA:
							DownloadService.getDownloadManager().DownloadVqsInfo(info, HomeDownViewHolder.this, false);
							break;
						case FINISHED:
							if (AppUtils.isPkgInstalled(info.getPackagename(), x.app())) {
								AppUtils.startAPP(info.getPackagename());
							} else {
								AppUtils.installNot(context, info, false);
							}
							break;
						case INSTALLED:
							AppUtils.startAPP(info.getPackagename());
							break;
					}
				} else if (AppUtils.isPkgInstalled(appinfo.getPackName(), x.app()) && !OtherUtils.isUpdata(appinfo, x.app())) {
					// No record: an installed app without an update opens; otherwise a new
					// download starts.
					AppUtils.startAPP(appinfo.getPackName());
				} else if (NetWorkUtils.isWifi(context)) {
					startDown();
				} else {
					// Off Wi-Fi the download starts only once the user agrees.
					DialogUtils.generalShow(context, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							startDown();
						}
					}, null, "确定", "取消", context.getString(R.string.vqs_show_download_dialog_content, appinfo.getTitle()), false, false);
				}
				// Sent after every tap, even one that only opens the Wi-Fi dialog.
				x.app().sendBroadcast(new Intent(Constant.DOWN_APP));
			}
		});
	}

	private void startDown() {
		// Starts from the app entry, because this path runs only when the app has no record; any
		// IonStartDown listener on the icon then gets the app id.
		DownloadService.getDownloadManager().DownloadVqsInfo(appinfo, this);
		if (downButton.getIonStartDown() != null) {
			downButton.getIonStartDown().onStartDown(appinfo.getAppID());
		}
	}

	@Override
	public void onSuccess(File result) {
		refresh();
		// refresh runs first so the icon shows the end state even when there is no record to
		// install.
		if (downloadInfo == null) {
			return;
		}
		// The Tencent download and install reports go out only for apps marked as Tencent apps.
		if (OtherUtils.isNotEmpty(appinfo.getIsTencentApp())) {
			TencentUtil.downFinish(downloadInfo, downloadInfo.getCostTime());
			TencentUtil.installStart(appinfo);
		}
		AppUtils.installNot(context, downloadInfo, false);
		DownUtils.onSuccess(downloadInfo);
	}
}
