package com.sydera.download;

import android.content.pm.PackageInfo;

import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.OtherUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Runs the app's downloads over xutils and keeps their records (DownloadInfo) in the xutils
 * database. View holders registered for an app (setHolder) are told of its download on the main
 * thread. Use DownloadService.getDownloadManager() or getInstance().
 */
public class DownloadManager {

	/**
	 * Hijack defence switch from the login answer (system_lock_jianchi): with "1" a finished APK
	 * whose package is not the app's is thrown away and the download fails.
	 */
	public static String IS_DEFENSE = "0";

	private static final int MAX_DOWNLOAD_THREAD = 3;

	private static DownloadManager instance;

	/** Holders per app id; a holder is bound to one app at a time. Weak, so rows may go away. */
	private static final Map<DownloadViewHolder, String> holders = new WeakHashMap<DownloadViewHolder, String>();
	/**
	 * The holder that started the app's download (else the first bound): it gets onSuccess and does
	 * the install hand-off its install_type asks for, whatever lists bind rows of the app meanwhile.
	 */
	private static final Map<String, DownloadViewHolder> lastHolders = new HashMap<String, DownloadViewHolder>();

	/** Newest first. */
	private final List<DownloadInfo> downloadList = new ArrayList<DownloadInfo>();
	/** The callback of each running download. */
	private final Map<DownloadInfo, DownloadCallback> callbackMap = new HashMap<DownloadInfo, DownloadCallback>();
	private final PriorityExecutor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
	private final DbManager db;

	private DownloadManager() {
		DbManager.DaoConfig config = new DbManager.DaoConfig()
				.setDbName("download.db")
				.setDbVersion(1);
		db = x.getDb(config);
		try {
			List<DownloadInfo> saved = db.selector(DownloadInfo.class).orderBy("id", true).findAll();
			if (saved != null) {
				for (DownloadInfo info : saved) {
					// Nothing runs after a restart: what was running or waiting is now stopped.
					if (info.getStatevalue() == DownloadState.WAITING.value()
							|| info.getStatevalue() == DownloadState.STARTED.value()) {
						info.setStatevalue(DownloadState.STOPPED.value());
						db.saveOrUpdate(info);
					}
					downloadList.add(info);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public List<DownloadInfo> getDownloadlist() {
		return downloadList;
	}

	/** The app's record, found by app id, else by package name; null when there is none. */
	public static DownloadInfo getDownloadInfo(VqsAppInfo appinfo) {
		if (appinfo == null) {
			return null;
		}
		List<DownloadInfo> list = getInstance().downloadList;
		if (OtherUtils.isNotEmpty(appinfo.getAppID())) {
			for (DownloadInfo info : list) {
				if (appinfo.getAppID().equals(info.getLabel())) {
					return info;
				}
			}
		}
		return getDownloadInfo(appinfo.getPackName());
	}

	/** The record of the package; null when there is none. */
	public static DownloadInfo getDownloadInfo(String packageName) {
		if (OtherUtils.isEmpty(packageName)) {
			return null;
		}
		for (DownloadInfo info : getInstance().downloadList) {
			if (packageName.equals(info.getPackagename())) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Marks the package's record INSTALLED (its APK stays: none of the app's settings asks to delete
	 * it). False when the package was not downloaded here.
	 */
	public static boolean setDownloadInstalled(String packageName) {
		DownloadInfo info = getDownloadInfo(packageName);
		if (info == null) {
			return false;
		}
		info.setStatevalue(DownloadState.INSTALLED.value());
		getInstance().save(info);
		for (DownloadViewHolder holder : getHolders(info.getLabel())) {
			holder.setDownloadInfo(info);
			holder.refresh();
		}
		return true;
	}

	/** Binds the holder to the app: it gets the app's download callbacks from now on. */
	public static void setHolder(VqsAppInfo appinfo, DownloadViewHolder holder) {
		if (appinfo == null) {
			return;
		}
		DownloadInfo info = getDownloadInfo(appinfo);
		bindHolder(info != null ? info.getLabel() : appinfo.getAppID(), holder);
	}

	/** Binds the holder to the record's app. */
	public static void setHolder(DownloadInfo info, DownloadViewHolder holder) {
		if (info != null) {
			bindHolder(info.getLabel(), holder);
		}
	}

	private static void bindHolder(String label, DownloadViewHolder holder) {
		if (holder == null || label == null) {
			return;
		}
		Iterator<Map.Entry<String, DownloadViewHolder>> it = lastHolders.entrySet().iterator();
		while (it.hasNext()) {
			if (it.next().getValue() == holder) {
				it.remove();
			}
		}
		holders.put(holder, label);
		if (!lastHolders.containsKey(label)) {
			lastHolders.put(label, holder);
		}
	}

	private static List<DownloadViewHolder> getHolders(String label) {
		List<DownloadViewHolder> list = new ArrayList<DownloadViewHolder>();
		if (label == null) {
			return list;
		}
		for (Map.Entry<DownloadViewHolder, String> entry : holders.entrySet()) {
			if (entry.getKey() != null && label.equals(entry.getValue())) {
				list.add(entry.getKey());
			}
		}
		return list;
	}

	/**
	 * Starts or resumes the app's download: resumes its record if it has one, else makes a new one.
	 * The holder (may be null) is bound to the app.
	 */
	public void DownloadVqsInfo(VqsAppInfo appinfo, DownloadViewHolder holder) {
		if (appinfo == null) {
			return;
		}
		DownloadInfo info = getDownloadInfo(appinfo);
		if (info == null) {
			DownloadVqsInfo(DownloadUtils.Appinfo2Downinfo(appinfo), holder, true);
		} else {
			DownloadVqsInfo(info, holder, false);
		}
	}

	/**
	 * Starts the download of the record; restart drops what an earlier run saved and begins at byte
	 * 0, otherwise the server is asked for the rest (Range). A record that had finished (or was
	 * installed, or has an update) always downloads anew. No effect while it runs.
	 */
	public void DownloadVqsInfo(DownloadInfo info, DownloadViewHolder holder, boolean restart) {
		if (info == null) {
			return;
		}
		if (holder != null) {
			setHolder(info, holder);
			lastHolders.put(info.getLabel(), holder);
		}
		if (callbackMap.containsKey(info)) {
			return;
		}
		if (!downloadList.contains(info)) {
			downloadList.add(0, info);
		}
		int state = info.getStatevalue();
		if (OtherUtils.isEmpty(info.getFileSavePath())) {
			info.setFileSavePath(Constant.FILE_SAVE_PATH + info.getLabel() + ".apk");
		}
		if (restart || state == DownloadState.FINISHED.value() || state == DownloadState.INSTALLED.value()
				|| state == DownloadState.UPDATA.value()) {
			deleteFile(info.getFileSavePath());
			deleteFile(info.getFileSavePath() + ".tmp");
			info.setProgress(0);
			info.setFileLength(0);
		}
		String url = DownloadUtils.getURL(info.getUrlarray(), info.getDownloadNO());
		if (OtherUtils.isEmpty(url)) {
			url = info.getUrl();
		}
		if (OtherUtils.isEmpty(url)) {
			info.setStatevalue(DownloadState.ERROR.value());
			save(info);
			Throwable ex = new IllegalArgumentException("no download url: " + info.getLabel());
			for (DownloadViewHolder h : getHolders(info.getLabel())) {
				h.setDownloadInfo(info);
				h.onError(ex, false);
			}
			return;
		}
		info.setUrl(url);
		info.setStatevalue(DownloadState.WAITING.value());
		save(info);

		// A bare path is on the app's server.
		RequestParams params = new RequestParams(url.startsWith("/") ? Constant.BASE_URL1 + url : url);
		params.setSaveFilePath(info.getFileSavePath());
		params.setAutoResume(true);
		params.setAutoRename(false);
		params.setCancelFast(true);
		params.setExecutor(executor);
		DownloadCallback callback = new DownloadCallback(info);
		callbackMap.put(info, callback);
		callback.cancelable = x.http().get(params, callback);
		callback.onWaiting();
	}

	/** Pauses the download; its data stays for a later resume. */
	public void stopDownload(DownloadInfo info) {
		if (info == null) {
			return;
		}
		DownloadCallback callback = callbackMap.remove(info);
		if (callback != null && callback.cancelable != null) {
			callback.cancelable.cancel();
		}
		if (info.getStatevalue() == DownloadState.WAITING.value()
				|| info.getStatevalue() == DownloadState.STARTED.value()) {
			info.setStatevalue(DownloadState.STOPPED.value());
			save(info);
		}
		for (DownloadViewHolder holder : getHolders(info.getLabel())) {
			holder.setDownloadInfo(info);
			holder.onCancelled(null);
		}
	}

	/** Pauses every running download. */
	public void stopAllDownload() {
		for (DownloadInfo info : new ArrayList<DownloadInfo>(callbackMap.keySet())) {
			stopDownload(info);
		}
	}

	/** Stops the download, deletes its record and its file. */
	public void removeDownload(DownloadInfo info) {
		if (info == null) {
			return;
		}
		DownloadCallback callback = callbackMap.remove(info);
		if (callback != null && callback.cancelable != null) {
			callback.cancelable.cancel();
		}
		downloadList.remove(info);
		try {
			db.delete(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
		deleteFile(info.getFileSavePath());
		deleteFile(info.getFileSavePath() + ".tmp");
		lastHolders.remove(info.getLabel());
		for (DownloadViewHolder holder : getHolders(info.getLabel())) {
			holder.setDownloadInfo(null);
			holder.refresh();
		}
	}

	public boolean isDownloading(DownloadInfo info) {
		return callbackMap.containsKey(info);
	}

	private void save(DownloadInfo info) {
		try {
			db.saveOrUpdate(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private static void deleteFile(String path) {
		if (OtherUtils.isNotEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Follows one run of a download. Callbacks of a run that was stopped or replaced are dropped.
	 */
	private class DownloadCallback implements Callback.ProgressCallback<File> {
		private final DownloadInfo info;
		private Callback.Cancelable cancelable;

		DownloadCallback(DownloadInfo info) {
			this.info = info;
		}

		private boolean isCurrent() {
			return callbackMap.get(info) == this;
		}

		private List<DownloadViewHolder> bound() {
			List<DownloadViewHolder> list = getHolders(info.getLabel());
			for (DownloadViewHolder holder : list) {
				holder.setDownloadInfo(info);
			}
			return list;
		}

		@Override
		public void onWaiting() {
			if (!isCurrent()) {
				return;
			}
			for (DownloadViewHolder holder : bound()) {
				holder.onWaiting();
			}
		}

		@Override
		public void onStarted() {
			if (!isCurrent()) {
				return;
			}
			info.setStatevalue(DownloadState.STARTED.value());
			info.setStartTime(System.currentTimeMillis());
			save(info);
			for (DownloadViewHolder holder : bound()) {
				holder.onStarted();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			if (!isCurrent()) {
				return;
			}
			info.setStatevalue(DownloadState.STARTED.value());
			if (total > 0) {
				info.setFileLength(total);
				info.setProgress((int) (current * 100 / total));
			}
			save(info);
			if (total > 0) {
				for (DownloadViewHolder holder : bound()) {
					holder.onLoading(total, current);
				}
			}
		}

		@Override
		public void onSuccess(File result) {
			if (!isCurrent()) {
				return;
			}
			callbackMap.remove(info);
			if (isHijacked(result)) {
				result.delete();
				onFailed(new IllegalStateException("downloaded package is not " + info.getPackagename()), false);
				return;
			}
			info.setStatevalue(DownloadState.FINISHED.value());
			info.setProgress(100);
			info.setFileSavePath(result.getPath());
			info.setFileLength(result.length());
			if (info.getStartTime() > 0) {
				info.setCostTime(System.currentTimeMillis() - info.getStartTime());
			}
			save(info);
			DownloadViewHolder last = lastHolders.get(info.getLabel());
			for (DownloadViewHolder holder : bound()) {
				if (holder != last) {
					holder.refresh();
				}
			}
			if (last != null) {
				last.setDownloadInfo(info);
				last.onSuccess(result);
			} else if (!"1".equals(info.getInstall_type())) {
				// Nobody shows this download: hand the APK to the installer here.
				AppUtils.installNot(x.app(), info, false);
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if (!isCurrent()) {
				return;
			}
			callbackMap.remove(info);
			onFailed(ex, isOnCallback);
		}

		/** Tries the next URL of the record; with none left the download is in ERROR. */
		private void onFailed(Throwable ex, boolean isOnCallback) {
			if (OtherUtils.isNotEmpty(DownloadUtils.getURL(info.getUrlarray(), info.getDownloadNO() + 1))) {
				info.setDownloadNO(info.getDownloadNO() + 1);
				DownloadVqsInfo(info, null, true);
				return;
			}
			info.setStatevalue(DownloadState.ERROR.value());
			save(info);
			for (DownloadViewHolder holder : bound()) {
				holder.onError(ex, isOnCallback);
			}
		}

		@Override
		public void onCancelled(CancelledException cex) {
			if (!isCurrent()) {
				return;
			}
			callbackMap.remove(info);
			info.setStatevalue(DownloadState.STOPPED.value());
			save(info);
			for (DownloadViewHolder holder : bound()) {
				holder.onCancelled(cex);
			}
		}

		@Override
		public void onFinished() {
		}

		/** With the defence on: the APK's package is not the one the record names. */
		private boolean isHijacked(File file) {
			if (!"1".equals(IS_DEFENSE) || OtherUtils.isEmpty(info.getPackagename())) {
				return false;
			}
			try {
				PackageInfo packageInfo = x.app().getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
				return packageInfo != null && !info.getPackagename().equals(packageInfo.packageName);
			} catch (Exception e) {
				// Not readable as an APK: nothing to compare.
				return false;
			}
		}
	}
}
