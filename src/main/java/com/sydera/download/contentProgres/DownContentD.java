/*
 * Drives the status button on an app content page. setUpdateState turns a DownloadState code into
 * a label. setOnClick installs a handler that acts on the app's existing DownloadInfo or, when
 * there is none, opens a web page, starts an installed app, opens CommentActivity, or starts a
 * download. The ifHasOwn argument, compared with "1", chooses between starting the app or its web
 * page and opening the comment screen. New downloads pass a Wi-Fi confirmation and a free-space
 * check, go to the DownloadService manager, and then move the given ViewPager forward.
 */
package com.sydera.download.contentProgres;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadManager;
import com.sydera.download.DownloadService;
import com.sydera.download.DownloadState;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.CommentActivity;
import com.sydera.iphoneassess.activity.WebViewActivity3;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.tencent.TencentUtil;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.DownUtils;
import com.sydera.iphoneassess.util.IntentUtils;
import com.sydera.iphoneassess.util.MD5;
import com.sydera.iphoneassess.util.NetWorkUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SDCardUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ViewUtils;

import java.io.File;

import org.xutils.x;

public class DownContentD extends RelativeLayout implements DownLoadContentInterface {
	private Context context;
	private TextView downButtonhTv;
	/**
	 * Set only through setHolder; each callback below is skipped while it is null.
	 */
	private BaseDownContentViewHolder viewholder;

	public DownContentD(Context context) {
		super(context);
		this.initView(context);
	}

	public DownContentD(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public DownContentD(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initView(context);
	}

	@SuppressLint("NewApi")
	public DownContentD(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.initView(context);
	}

	/**
	 * Called by every constructor; the inflated text view is the one that setUpdateState,
	 * setBackgrounds and the click handler write to.
	 */
	public void initView(Context context) {
		this.context=context;
		View view=inflate(context, R.layout.vqs_content_progressbar_layout, this);
		downButtonhTv=ViewUtils.find(view, R.id.vqs_content_app_StateTextTv);
	}

	public void setHolder(BaseDownContentViewHolder holder) {
		this.viewholder=holder;
	}
	/**
	 * Skipped when the text view is null, for example after setDownButtonhTv(null).
	 */
	public void setBackgrounds(int id) {
		if (downButtonhTv != null) {
			downButtonhTv.setBackgroundResource(id);
		}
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
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_loading));
				break;
			case FINISHED:
				// A finished download shows the install label; only INSTALLED shows the open
				// label.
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
		}
	}

	@Override
	public void setOnClick(final ViewPager mViewPager, final VqsAppInfo appinfo, final BaseDownContentViewHolder viewHolder, final Activity activity, final String ifHasOwn) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(appinfo);
					if (!OtherUtils.isEmpty(downloadInfo)) {
						DownloadState downState = DownloadState.valueOf(downloadInfo.getStatevalue());
						switch (downState) {
							case INIT:
								break;
							case WAITING:
							case STARTED:
								//停止下载
								DownloadService.getDownloadManager().stopDownload(downloadInfo);
								if (!OtherUtils.isEmpty(viewholder)) {
									viewholder.onStarted();
								}
								break;
							case FINISHED:
								// A finished file is passed to the holder's onSuccess; with no
								// holder set, the click does nothing.
								if (!OtherUtils.isEmpty(viewholder)) {
									viewholder.onSuccess(new File(downloadInfo.getFileSavePath()));
								}
								break;
							case STOPPED:
							// STOPPED and ERROR both restart from appinfo rather than from the
							// stored DownloadInfo.
							case ERROR:
								DownloadService.getDownloadManager().DownloadVqsInfo(appinfo, viewHolder);
								if (!OtherUtils.isEmpty(viewholder)) {
									viewholder.onCancelled(null);
								}
								break;
							case INSTALLED:
								// Apps with ifHasOwn "1" are launched by package name; all others
								// open CommentActivity with the record's label as gameId.
								if ("1".equals(ifHasOwn)) {
									AppUtils.startAPP(downloadInfo.getPackagename());
								} else {
									Bundle bundle = new Bundle();
									bundle.putString("gameId", downloadInfo.getLabel());
									IntentUtils.goTo(context, CommentActivity.class, bundle);
								}
								break;
						}
					} else {
						// An apkid of "H5" never downloads; the return skips the Wi-Fi and space
						// checks below.
						if ("H5".equals(appinfo.getApkid())) {
							if ("1".equals(ifHasOwn)) {
								String uid = SharedPreferencesUtils.getStringDate("uid");
								// The key is the MD5 of "vqs", the stored uid and a fixed suffix.
								// The URL is the app's pack name followed by "/pid/", the uid,
								// "/key/" and that key.
								String key = "vqs" + uid + "SIGN_SALT_PLACEHOLDER";
								key = MD5.md5sum(key);

								Bundle bundle = new Bundle();
								bundle.putString("url", appinfo.getPackName() + "/pid/" + uid + "/key/" + key);
								IntentUtils.goTo(context, WebViewActivity3.class, bundle);
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("gameId", appinfo.getAppID());
								bundle.putString("hub_id", "999");
								IntentUtils.goTo(context, CommentActivity.class, bundle);
							}
							return;
						}
						if (NetWorkUtils.isWifi(getContext())) {
							openOrDownload(appinfo, viewHolder, activity, ifHasOwn);
						} else {
							// The confirm listener runs the same path as the Wi-Fi case, and
							// cancel has no listener. The two literals are the confirm and cancel
							// button labels.
							DialogUtils.generalShow(getContext(), new OnClickListener() {
								@Override
								public void onClick(View v) {
									openOrDownload(appinfo, viewHolder, activity, ifHasOwn);
								}
							}, null, "确定", "取消", getContext().getString(R.string.vqs_show_download_dialog_content, appinfo.getTitle()), false, false);
						}
					}
				}

				public void openOrDownload(final VqsAppInfo appinfo, final BaseDownContentViewHolder viewHolder, Activity activity, final String ifHasOwn) {
					// Checks the real package manager of the xUtils application context. An
					// installed app is started or its comment page opened, and no download
					// happens.
					if (AppUtils.isAppInstall(x.app().getPackageManager(), appinfo.getPackName())) {
						if ("1".equals(ifHasOwn)) {
							AppUtils.startAPP(appinfo.getPackName());
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("gameId", appinfo.getAppID());
							IntentUtils.goTo(context, CommentActivity.class, bundle);
						}
					} else {
						// Only "M" is removed. For example, "35.6M" becomes "35.6" and is cast to
						// 35 below, and "1.2G" fails to parse and becomes 100.
						String sizeStr = appinfo.getShowFileSize().replace("M", "");
						// A blank size string skips everything, so the click neither downloads nor
						// shows a dialog.
						if (OtherUtils.isNotEmpty(sizeStr.trim())) {
							double sizedouble;
							try {
								sizedouble = Double.parseDouble(sizeStr);
							} catch (NumberFormatException e) {
								sizedouble = 100;
							}
							// The casts truncate, so 35.9 MB is checked as 35.
							if (SDCardUtils.isSDFreeSizeSS((int) sizedouble)) {
								DownUtils.showDownErrorDialog2(getContext(), appinfo);
							} else if (SDCardUtils.isSDFreeSizeS((int) sizedouble)) {
								DownUtils.showDownErrorDialog(getContext(), appinfo, viewHolder);
							} else {
								// otherDownUtils runs only for apps without an apkid, and its
								// exceptions are printed and ignored so the download still starts.
								if (OtherUtils.isEmpty(appinfo.getApkid())) {
									try {
										DownUtils.otherDownUtils(appinfo, activity, getContext());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (OtherUtils.isNotEmpty(appinfo.getIsTencentApp())) {
									TencentUtil.listBtnClickPost(appinfo);
								}
								DownloadService.getDownloadManager().DownloadVqsInfo(appinfo, viewHolder);
								//当前页在第三页之前时切换到第三页
								if (!OtherUtils.isEmpty(mViewPager) && mViewPager.getCurrentItem() < 2) {
									mViewPager.setCurrentItem(2);
								}
							}
						}
					}
				}
			});
		}

	public TextView getDownButtonhTv() {
		return downButtonhTv;
	}

	/**
	 * Only the stored reference is replaced; the new view is not added to this layout, yet later
	 * label and background updates go to it.
	 */
	public void setDownButtonhTv(TextView downButtonhTv) {
		this.downButtonhTv = downButtonhTv;
	}
}
