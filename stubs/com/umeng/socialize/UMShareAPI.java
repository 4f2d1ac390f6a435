// Stand-in for the Umeng share SDK's entry (com.umeng.socialize.UMShareAPI): doOauthVerify completes on the main
// thread with the keys the app reads ("uid" for QQ, "unionid" for WeChat, and "access_token"), their values made
// from the platform and this device's ANDROID_ID.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

	private static UMShareAPI instance;

	private final Context context;

	private UMShareAPI(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI(context);
		}
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (device == null) {
			device = "device";
		}
		final Map<String, String> data = new HashMap<String, String>();
		String id = platform.name().toLowerCase() + "_" + device;
		if (SHARE_MEDIA.WEIXIN.equals(platform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
			data.put("unionid", id);
		} else {
			data.put("uid", id);
		}
		data.put("access_token", "token_" + id);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 0, data);
			}
		});
	}
}
