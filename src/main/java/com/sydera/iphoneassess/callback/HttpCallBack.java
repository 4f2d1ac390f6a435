/*
 * Subclasses override onCancelled or onFinished only when a request needs work after cancelling or
 * finishing.
 */
package com.sydera.iphoneassess.callback;

import org.xutils.common.Callback;

/**
 * 网络请求回调: 调用者实现onSuccess和onError, 取消和结束默认不处理
 */
public abstract class HttpCallBack<T> implements Callback.CommonCallback<T> {

	@Override
	public void onCancelled(CancelledException cex) {
	}

	@Override
	public void onFinished() {
	}
}
