// Stand-in for the Tencent app-distribution SDK's entry (com.tencent.assistant.supersdk.APISDK): init completes at
// once; dataGetter() fetches from the backend stand-in; dataReporter() records the app's reports.
package com.tencent.assistant.supersdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class APISDK {

	private static final APISDK sdk = new APISDK();

	private final DataGetter getter = new DataGetter();
	private final DataReporter reporter = new DataReporter();

	public static APISDK getInstance() {
		return sdk;
	}

	/** Reports success (0) to the callback on the main thread. */
	public void initSDK(Context context, String appId, String appKey, final APIInitCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onInitFinished(0);
			}
		});
	}

	public DataGetter dataGetter() {
		return getter;
	}

	public DataReporter dataReporter() {
		return reporter;
	}
}
