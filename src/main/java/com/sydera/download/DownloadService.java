package com.sydera.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.xutils.x;

/**
 * Keeps the app's process alive while it downloads, and hands out the DownloadManager. When the
 * service goes away the running downloads are paused, so their records stay resumable.
 */
public class DownloadService extends Service {

	private static boolean running = false;

	/** The download manager; starts this service first if it is not running. */
	public static DownloadManager getDownloadManager() {
		if (!running) {
			try {
				x.app().startService(new Intent(x.app(), DownloadService.class));
			} catch (Exception e) {
				// Android 8+ refuses to start a service while the app is in the background.
				e.printStackTrace();
			}
		}
		return DownloadManager.getInstance();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		DownloadManager.getInstance().stopAllDownload();
		super.onDestroy();
	}
}
