package com.sydera.iphoneassess.callback;

import android.content.Context;

import com.sydera.iphoneassess.view.LoadDataErrorLayout;

import org.xutils.common.Callback;

/**
 * 带加载错误页的网络请求回调: 调用者实现onSuccess(并在其中隐藏加载页),
 * 请求失败时显示给定错误页的网络错误界面
 */
public abstract class VqsCallback<T> implements Callback.CommonCallback<T> {
	// private: in the callers' anonymous subclasses, context and errorLayout name the caller's own fields
	private Context context;
	private LoadDataErrorLayout errorLayout;

	public VqsCallback() {
	}

	public VqsCallback(Context context, LoadDataErrorLayout errorLayout) {
		this.context = context;
		this.errorLayout = errorLayout;
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		if (errorLayout != null) {
			errorLayout.showNetErrorLayout();
		}
	}

	@Override
	public void onCancelled(CancelledException cex) {
	}

	@Override
	public void onFinished() {
	}
}
