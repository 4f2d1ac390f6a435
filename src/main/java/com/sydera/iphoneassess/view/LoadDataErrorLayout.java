package com.sydera.iphoneassess.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.util.NetWorkUtils;

/**
 * 加载页面：加载中、网络错误（带重新加载按钮）、无数据，数据到达后隐藏。
 * A new layout starts in the loading state, so a screen shows it while its first request runs.
 */
public class LoadDataErrorLayout extends FrameLayout {

	/** showNetErrorLayout type: no network. */
	private static final int TYPE_NO_NETWORK = 1;
	/** showNetErrorLayout type: the request failed or the server answered an error. */
	private static final int TYPE_LOAD_FAIL = 2;
	/** showNetErrorLayout type: nothing to show. */
	private static final int TYPE_EMPTY = 3;

	private View loadingLayout;
	private View errorLayout;
	private TextView msgTv;
	private View reloadBtn;
	private IReLoadBtnListener reLoadBtnListener;

	public LoadDataErrorLayout(Context context) {
		super(context);
		init(context);
	}

	public LoadDataErrorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.load_data_error_layout_content, this, true);
		loadingLayout = findViewById(R.id.load_data_error_layout_loading);
		errorLayout = findViewById(R.id.load_data_error_layout_error);
		msgTv = findViewById(R.id.load_data_error_layout_msg_tv);
		reloadBtn = findViewById(R.id.load_data_error_layout_reload_btn);
		if (getBackground() == null) {
			setBackgroundColor(Color.WHITE);
		}
		// Takes the touches while shown, so the content below it is not tapped through it.
		setClickable(true);
		reloadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingLayout();
				if (reLoadBtnListener != null) {
					reLoadBtnListener.clickRefresh();
				}
			}
		});
	}

	public void setReLoadBtnListener(IReLoadBtnListener listener) {
		this.reLoadBtnListener = listener;
	}

	/**
	 * 显示加载中
	 */
	public void showLoadingLayout() {
		setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 请求失败时的错误页面：no network (1) when the device has none, else load failed (2)
	 */
	public void showNetErrorLayout() {
		showNetErrorLayout(NetWorkUtils.isHaveNetwork(getContext()) ? TYPE_LOAD_FAIL : TYPE_NO_NETWORK);
	}

	/**
	 * 显示错误页面
	 *
	 * @param type 1 no network, 2 load failed, 3 no data (no reload button); other values read as 2
	 */
	public void showNetErrorLayout(int type) {
		setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		switch (type) {
			case TYPE_NO_NETWORK:
				msgTv.setText(R.string.load_data_error_layout_net_error);
				reloadBtn.setVisibility(View.VISIBLE);
				break;
			case TYPE_EMPTY:
				msgTv.setText(R.string.load_data_error_layout_empty);
				reloadBtn.setVisibility(View.GONE);
				break;
			case TYPE_LOAD_FAIL:
			default:
				msgTv.setText(R.string.load_data_error_layout_load_fail);
				reloadBtn.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * 隐藏整个加载页面
	 */
	public void hideLoadLayout() {
		setVisibility(View.GONE);
	}

	/**
	 * 加载完成，隐藏加载页面
	 */
	public void hideLoadingLayout() {
		hideLoadLayout();
	}

	/**
	 * 点击重新加载
	 */
	public interface IReLoadBtnListener {
		void clickRefresh();
	}
}
