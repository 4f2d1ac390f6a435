/*
 * Reports the active connection from ConnectivityManager as none, WiFi or mobile; isHaveNetwork
 * and isWifi are shortcuts over isConnected.
 */
package com.sydera.iphoneassess.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtils {

	public enum NetState {
		NET_NO, NET_WIFI, NET_MOBILE
	}

	private static NetworkInfo getActiveInfo(Context context) {
		// The service is taken from the application context, so no Activity is held.
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		return manager.getActiveNetworkInfo();
	}

	/**
	 * 当前连接的网络: 无, WiFi或移动网络
	 */
	public static NetState isConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// A network that exists but is not connected, for example one still connecting, counts as
		// none.
		if (info == null || !info.isConnected()) {
			return NetState.NET_NO;
		}
		// Every connected type other than WiFi, such as Ethernet, is reported as NET_MOBILE.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetState.NET_WIFI;
		}
		return NetState.NET_MOBILE;
	}

	public static boolean isHaveNetwork(Context context) {
		return isConnected(context) != NetState.NET_NO;
	}

	public static boolean isWifi(Context context) {
		return isConnected(context) == NetState.NET_WIFI;
	}
}
