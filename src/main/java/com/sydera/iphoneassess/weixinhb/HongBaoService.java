package com.sydera.iphoneassess.weixinhb;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 自动抢红包的辅助服务(res/xml/weixin_hongbao_service.xml 只收微信的事件):
 * 通知里有[微信红包]时打开该通知, 微信的窗口打开时点开其中的红包
 */
public class HongBaoService extends AccessibilityService {

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
			if (event.getText().toString().contains("[微信红包]") && event.getParcelableData() instanceof Notification) {
				try {
					((Notification) event.getParcelableData()).contentIntent.send();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
			open(getRootInActiveWindow());
		}
	}

	/** 点最新(最下面)的"领取红包"或红包上的"開", 不可点时点它可点的上层 */
	private boolean open(AccessibilityNodeInfo node) {
		if (node == null) {
			return false;
		}
		CharSequence text = node.getText();
		if (text != null && ("開".contentEquals(text) || text.toString().contains("领取红包"))) {
			while (node != null && !node.isClickable()) {
				node = node.getParent();
			}
			return node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
		}
		for (int i = node.getChildCount() - 1; i >= 0; i--) {
			if (open(node.getChild(i))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onInterrupt() {
	}
}
