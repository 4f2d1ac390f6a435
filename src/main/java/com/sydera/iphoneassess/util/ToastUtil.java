/*
 * Shows a short toast and does nothing for a null context; the application context keeps the toast
 * from holding an Activity.
 */
package com.sydera.iphoneassess.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

	public static void showToast(Context context, String msg) {
		if (context == null) {
			return;
		}
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
