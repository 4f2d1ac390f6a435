// Stand-in for the Baidu ads SDK's splash ad (com.baidu.mobads.SplashAd): there is never an ad, so each one reports
// onAdFailed to its listener on the main thread and shows nothing. The last listener is kept, so a test can play an ad's end.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {

	public enum SplashType {
		REAL_TIME
	}

	public static String appSid;
	public static SplashAdListener last;

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public SplashAd(Context context, ViewGroup adsParent, final SplashAdListener listener, String adPlaceId,
			boolean canClick, SplashType type) {
		last = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no ad");
			}
		});
	}
}
