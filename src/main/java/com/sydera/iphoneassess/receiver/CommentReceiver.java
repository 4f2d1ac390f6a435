/*
 * Forwards the "pinglun" string extra of each received broadcast to one registered listener;
 * broadcasts arriving while no listener is set are dropped.
 */
package com.sydera.iphoneassess.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 评论发表后的广播("pinglun", 附带同名的字符串"1"), 转给页面的UpdateUIListenner
 */
public class CommentReceiver extends BroadcastReceiver {
	private UpdateUIListenner updateUIListenner;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (updateUIListenner != null) {
			updateUIListenner.UpdateUI(intent.getStringExtra("pinglun"));
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops forwarding.
	 */
	public void SetOnUpdateUIListenner(UpdateUIListenner updateUIListenner) {
		this.updateUIListenner = updateUIListenner;
	}
}
