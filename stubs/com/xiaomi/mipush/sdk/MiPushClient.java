// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient): records what it is given, registers nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiPushClient {

	/** Every call, in order: "register:<appId>", "resume:<category>", "pause:<category>", "alias:<alias>", "subscribe:<topic>". */
	public static final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

	public static void registerPush(Context context, String appId, String appKey) {
		recorded.add("register:" + appId);
	}

	public static void resumePush(Context context, String category) {
		recorded.add("resume:" + category);
	}

	public static void pausePush(Context context, String category) {
		recorded.add("pause:" + category);
	}

	public static void setAlias(Context context, String alias, String category) {
		recorded.add("alias:" + alias);
	}

	public static void subscribe(Context context, String topic, String category) {
		recorded.add("subscribe:" + topic);
	}
}
