// Stand-in for the Umeng share SDK's share request (com.umeng.socialize.ShareAction): share() records the share
// and completes it through the callback the app set, on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {

	/** Every share made, in order. */
	public static final List<ShareAction> shared = Collections.synchronizedList(new ArrayList<ShareAction>());

	public SHARE_MEDIA platform;
	public String title;
	public String text;
	public String targetUrl;
	public UMImage media;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * Unlike Umeng's SDK, which hands the share to the platform's app and reports its outcome,
	 * this stub shares nothing and reports only onResult, never onError or onCancel.
	 */
	public void share() {
		shared.add(this);
		final UMShareListener listener = callback;
		final SHARE_MEDIA media = platform;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(media);
			}
		});
	}
}
