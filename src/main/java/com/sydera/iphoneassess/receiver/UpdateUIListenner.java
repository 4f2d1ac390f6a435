/*
 * Callback that receives the string carried by a comment broadcast.
 */
package com.sydera.iphoneassess.receiver;

/**
 * 收到评论广播后更新界面
 */
public interface UpdateUIListenner {

	void UpdateUI(String str);
}
