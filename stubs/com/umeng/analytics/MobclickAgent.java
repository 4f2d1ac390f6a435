// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): records what it is given, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

	/** Everything the app reported, in order: "event:<id>", "resume:<class>", "pause:<class>", "durationTrack:<on>". */
	public static final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

	public static void openActivityDurationTrack(boolean open) {
		recorded.add("durationTrack:" + open);
	}

	public static void onResume(Context context) {
		recorded.add("resume:" + context.getClass().getName());
	}

	public static void onPause(Context context) {
		recorded.add("pause:" + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId) {
		recorded.add("event:" + eventId);
	}
}
