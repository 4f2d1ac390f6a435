/*
 * A text-only download button. A BaseDownloadHViewHolder gives it the progress and then a
 * DownloadState value, and setUpdateState picks the text for that state, using the stored progress
 * for STARTED. setOnClick sets a tap listener that reads the app's record from DownloadManager and
 * acts on its stored state. With no record, the tap opens the installed app or starts a new
 * download, asking first when off Wi-Fi.
 */
package com.sydera.download.horizontalgrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadManager;
import com.sydera.download.DownloadService;
import com.sydera.download.DownloadState;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.NetWorkUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ViewUtils;

import org.xutils.x;

/**
 * A text download button: shows the app's download state (the percent while downloading) and on a
 * tap downloads, pauses, resumes, installs or opens the app.
 */
public class DownButtonH extends RelativeLayout {
	private TextView downButtonhTv;
	private int progress;

	public DownButtonH(Context context) {
		super(context);
		// Every constructor inflates the layout, so downButtonhTv is set before any setter runs.
		initView(context);
	}

	public DownButtonH(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DownButtonH(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		View view = inflate(context, R.layout.download_down_btn_h_layout, this);
		downButtonhTv = ViewUtils.find(view, R.id.down_buttonh_tv);
	}

	public void setProgress(int progress) {
		// Only stored, not shown: the percent appears at the next setUpdateState with STARTED, so
		// callers set progress first, as BaseDownloadHViewHolder.refresh does.
		this.progress = progress;
	}

	public void setUpdateState(int state) {
		// valueOf reads an unknown value as INIT, and every enum constant has a case, so some text
		// is always set.
		switch (DownloadState.valueOf(state)) {
			case INIT:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_down));
				break;
			case WAITING:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_down_wait));
				break;
			case STARTED:
				downButtonhTv.setText(progress + "%");
				break;
			case FINISHED:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_install));
				break;
			case STOPPED:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_stop));
				break;
			case ERROR:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_retry));
				break;
			case INSTALLED:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_open));
				break;
			case UPDATA:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_updata));
				break;
		}
	}

	public void setOnClick(final VqsAppInfo appinfo, final BaseDownloadHViewHolder viewHolder, final Activity activity) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(appinfo);
				if (downloadInfo != null) {
					// Switches on the record's stored state as it is; here FINISHED is not turned
					// into INSTALLED the way the show state is.
					switch (DownloadState.valueOf(downloadInfo.getStatevalue())) {
						case WAITING:
						case STARTED:
							DownloadService.getDownloadManager().stopDownload(downloadInfo);
							break;
						case ERROR:
							// A retry begins again with the first URL.
							downloadInfo.setDownloadNO(0);
							DownloadService.getDownloadManager().DownloadVqsInfo(downloadInfo, viewHolder, false);
							break;
						case INIT:
						case STOPPED:
						case UPDATA:
							// INIT, STOPPED and UPDATA hand the existing record back to
							// DownloadManager; ERROR differs only in the reset above.
							DownloadService.getDownloadManager().DownloadVqsInfo(downloadInfo, viewHolder, false);
							break;
						case FINISHED:
							AppUtils.installNot(activity, downloadInfo, false);
							break;
						case INSTALLED:
							AppUtils.startAPP(downloadInfo.getPackagename());
							break;
					}
				} else if (AppUtils.isAppInstall(x.app().getPackageManager(), appinfo.getPackName())
						&& OtherUtils.isEmpty(appinfo.getNewVersion())) {
					// No record: the app opens only if it is installed and the entry lists no new
					// version; otherwise a new download is built from the entry.
					AppUtils.startAPP(appinfo.getPackName());
				} else if (NetWorkUtils.isWifi(getContext())) {
					DownloadService.getDownloadManager().DownloadVqsInfo(appinfo, viewHolder);
				} else {
					// Off Wi-Fi the download starts only once the user agrees.
					DialogUtils.generalShow(getContext(), new OnClickListener() {
						@Override
						public void onClick(View view) {
							DownloadService.getDownloadManager().DownloadVqsInfo(appinfo, viewHolder);
						}
					}, null, "确定", "取消", getContext().getString(R.string.vqs_show_download_dialog_content, appinfo.getTitle()), false, false);
				}
				// Sent after every tap, even one that only opens the Wi-Fi dialog.
				x.app().sendBroadcast(new Intent(Constant.DOWN_APP));
			}
		});
	}
}
