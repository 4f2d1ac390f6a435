package com.sydera.iphoneassess.util;

import android.os.Handler;
import android.os.Message;

/**
 * 向Handler发送消息
 */
public class HandlerUtils {

	public static void send(Handler handler, int what, Object obj) {
		Message message = handler.obtainMessage(what, obj);
		handler.sendMessage(message);
	}

	public static void sendEmpty(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}
}
