/*
 * Renders and drives a download button for app list rows. setUpdateState turns a DownloadState
 * code into the button label. setOnClick installs a handler that reads the app's current
 * DownloadInfo and then pauses, resumes, retries or opens it, or starts a new download when there
 * is no record. A new download off Wi-Fi first needs confirmation in a dialog, then passes a
 * free-space check that shows one of two error dialogs or hands the app to the download manager.
 */
package com.sydera.download.box;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.virtual.VertualUtils;
import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadManager;
import com.sydera.download.DownloadService;
import com.sydera.download.DownloadState;
import com.sydera.download.DownloadUtils;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.tencent.TencentUtil;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.DownUtils;
import com.sydera.iphoneassess.util.NetWorkUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SDCardUtils;
import com.sydera.iphoneassess.util.ViewUtils;

import java.util.StringTokenizer;

import org.xutils.x;

public class BoxDownButton extends RelativeLayout implements BoxLayoutHInterface{
	private Context context;
	private TextView downButtonhTv;
	/**
	 * Set only through setHolder and null-checked before each use, so pause and resume callbacks
	 * fire only once a holder is set.
	 */
	private BoxViewHolder viewholder;

	public BoxDownButton(Context context) {
		super(context);
		this.initView(context);
	}

	public BoxDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public BoxDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initView(context);
	}

	public BoxDownButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.initView(context);
	}

	/**
	 * Every constructor calls this; it inflates the layout into this view, and setUpdateState and
	 * the click handler assume downButtonhTv is non-null afterwards.
	 */
	public void initView(Context context) {
		this.context=context;
		View view=inflate(context, R.layout.download_down_btn_h_layout, this);
		downButtonhTv=ViewUtils.find(view, R.id.down_buttonh_tv);
	}

	public void setHolder(BoxViewHolder holder) {
		this.viewholder=holder;
	}
	@Override
	public void setUpdateState(int state) {
		DownloadState downState = DownloadState.valueOf(state);
		switch (downState) {
			case INIT:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_down));
				break;
			case WAITING:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_down_wait));
				break;
			case STARTED:
				downButtonhTv.setText("下载中");
				break;
			case FINISHED:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_open));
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
		}
	}

	@Override
	public void setOnClick(final VqsAppInfo appinfo, final BoxViewHolder viewHolder, final Activity activity) {
			// A view holds one click listener, so calling setOnClick again replaces the earlier
			// appinfo and holder bindings.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// An empty or null result means the app has no download record, which sends
					// the click to the install-or-download branch below.
					DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(appinfo);
					if (!OtherUtils.isEmpty(downloadInfo)) {
						DownloadState downState = DownloadState.valueOf(downloadInfo.getStatevalue());
						switch (downState) {
							// A click in INIT does nothing here apart from the broadcast at the
							// end.
							case INIT:
								break;
							case WAITING:
							case STARTED:
								//停止下载
								DownloadManager.getInstance().stopDownload(downloadInfo);
								if (!OtherUtils.isEmpty(viewholder)) {
									viewholder.onStarted();
								}
								break;
							case FINISHED:
								AppUtils.OpenVertualApp(context, downloadInfo);
								break;
							case STOPPED:
								// Resumes from appinfo with the handler's viewHolder, while the
								// callback goes to the holder set through setHolder.
								DownloadManager.getInstance().DownloadVqsInfo(appinfo, viewHolder);
								if (!OtherUtils.isEmpty(viewholder)) {
									viewholder.onCancelled(null);
								}
								break;
							case ERROR:
								downButtonhTv.setText(getResources().getString(R.string.vqs_download_retry));
								// The download number is reset to 0 before the existing record is
								// retried, with false as the third argument.
								downloadInfo.setDownloadNO(0);
								DownloadManager.getInstance().DownloadVqsInfo(downloadInfo, viewHolder, false);
								break;
							case INSTALLED:
								downButtonhTv.setText(getResources().getString(R.string.vqs_download_open));
								AppUtils.OpenVertualApp(context, downloadInfo);
								break;
						}
					} else {
						// No record but the package is already in the virtual environment, so it
						// is opened from a DownloadInfo built from appinfo.
						if (VertualUtils.isAppInstalled(appinfo.getPackName())) {
							AppUtils.OpenVertualApp(activity, DownloadUtils.Appinfo2Downinfo(appinfo));
						}else {
							if (NetWorkUtils.isWifi(getContext())) {
								checkSpaceAndDownload(appinfo, viewHolder,activity);
							} else {
								// The confirm listener runs the same space check as the Wi-Fi
								// path, and cancel has no listener, so dismissing starts nothing.
								DialogUtils.generalShow(getContext(), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										checkSpaceAndDownload(appinfo, viewHolder,activity);
									}
								}, null, "确定", "取消", getContext().getString(R.string.vqs_show_download_dialog_content, appinfo.getTitle()), false, false);
							}
						}
					}
					// Sent on every click, even before the mobile-data dialog has been answered.
					x.app().sendBroadcast(new Intent(Constant.DOWN_APP));
				}
				// The size text is parsed to whole megabytes to pick a dialog or start the
				// download. For example, "35.6M" is split on 'M', the last token "35.6" is kept,
				// and the result is 35.
				public void checkSpaceAndDownload(VqsAppInfo appinfo, BoxViewHolder viewHolder,Activity activity) {
						String fileSize = appinfo.getShowFileSize();
						String delims = "M";
						int size;
						try {
							StringTokenizer st = new StringTokenizer(fileSize, delims);
							while (st.hasMoreTokens()) {
								fileSize = st.nextToken();
							}
							// An empty size leaves no token, so "" is parsed and throws. A null
							// size or any non-numeric token such as "1.2G" also throws, and each
							// of these falls back to 100.
							size = (int) Double.parseDouble(fileSize);
						} catch (Exception e) {
							size = 100;
						}
						// The isSDFreeSizeSS check runs before isSDFreeSizeS, and each shows a
						// different dialog; the download starts only when both are false.
						if (SDCardUtils.isSDFreeSizeSS(size)) {
							DownUtils.showDownErrorDialog2(getContext(), appinfo);
						} else if (SDCardUtils.isSDFreeSizeS(size)) {
							DownUtils.showDownErrorDialog3(getContext(), appinfo, viewHolder);
						} else {
							// Failures here are printed and ignored, so the download below still
							// starts.
							try {
								DownUtils.otherDownUtils(appinfo,activity,getContext());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (OtherUtils.isNotEmpty(appinfo.getIsTencentApp())) {
								TencentUtil.listBtnClickPost(appinfo);
							}
							appinfo.setInstall_type("1");
							DownloadService.getDownloadManager().DownloadVqsInfo(appinfo, viewHolder);
						}

					}
			});
		}
	}
