package com.sydera.iphoneassess.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadService;
import com.sydera.download.DownloadViewHolder;
import com.sydera.download.box.BoxViewHolder;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import org.xutils.x;

/**
 * What the download buttons do around a download: the low-storage dialogs, the notice that a
 * download began, and the news that one finished.
 */
public class DownUtils {

	/**
	 * Storage is low: asks whether to download anyway; yes starts the download bound to the holder.
	 */
	public static void showDownErrorDialog(Context context, final VqsAppInfo appinfo, final DownloadViewHolder viewHolder) {
		DialogUtils.generalShow(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadService.getDownloadManager().DownloadVqsInfo(appinfo, viewHolder);
			}
		}, null, "继续下载", "取消", "手机存储空间不足，下载" + appinfo.getTitle() + "后可能无法安装，确定继续下载吗？", false, false);
	}

	/** Storage is too full for the app: says so, nothing is downloaded. */
	public static void showDownErrorDialog2(Context context, VqsAppInfo appinfo) {
		DialogUtils.generalShow(context, null, null, "确定", "取消",
				"手机存储空间不足，无法下载" + appinfo.getTitle() + "，请清理后再试", true, false);
	}

	/**
	 * Storage is low, for a box game: asks whether to download anyway; yes downloads it for the
	 * virtual space.
	 */
	public static void showDownErrorDialog3(Context context, final VqsAppInfo appinfo, final BoxViewHolder viewHolder) {
		DialogUtils.generalShow(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appinfo.setInstall_type("1");
				DownloadService.getDownloadManager().DownloadVqsInfo(appinfo, viewHolder);
			}
		}, null, "继续下载", "取消", "手机存储空间不足，下载" + appinfo.getTitle() + "后可能无法安装，确定继续下载吗？", false, false);
	}

	/** Tells the user that the app's download has begun (see the download manager). */
	public static void otherDownUtils(VqsAppInfo appinfo, Activity activity, Context context) {
		Context ctx = activity != null ? activity : context;
		Toast.makeText(ctx, appinfo.getTitle() + " 已加入下载管理", Toast.LENGTH_SHORT).show();
	}

	/** A download finished: the screens showing the download badge refresh it. */
	public static void onSuccess(DownloadInfo downloadInfo) {
		x.app().sendBroadcast(new Intent(Constant.DOWN_APP));
	}
}
