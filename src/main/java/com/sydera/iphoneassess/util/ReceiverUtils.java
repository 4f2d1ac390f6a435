/*
 * Registers one receiver for any number of actions, and unregisters it without failing when it was
 * never registered.
 */
package com.sydera.iphoneassess.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * 广播接收者的注册与注销
 */
public class ReceiverUtils {

	public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		context.registerReceiver(receiver, filter);
	}

	public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
		try {
			// Android throws IllegalArgumentException for a receiver that is not registered, so a
			// repeated unregister call does no harm.
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// 没有注册过
		}
	}
}
