/*
 * Returns START_NOT_STICKY, so the system won't recreate the service after killing its process,
 * and stops itself when the user revokes the VPN.
 */
package com.sydera.iphoneassess;

import android.content.Intent;
import android.net.VpnService;

/**
 * 应用的VPN服务. MainActivity在退出时将其停止; 服务本身不建立隧道,
 * 启动后保持运行直到被停止.
 */
public class MyVpnService extends VpnService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onRevoke() {
		stopSelf();
		super.onRevoke();
	}
}
