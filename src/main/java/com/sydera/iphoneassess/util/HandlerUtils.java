/*
 * Sends messages to a given Handler; obtainMessage reuses pooled Message objects instead of
 * creating new ones.
 */
package com.sydera.iphoneassess.util;

import android.os.Handler;

/**
 * 向Handler发送消息
 */
public class HandlerUtils {

	public static void send(Handler handler, int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public static void sendEmpty(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}
}
