/*
 * Base screen with a header bar and a full-size content frame, which subclasses fill through
 * setBaseContextView. Creation tints the status bar and binds the header to this activity. It also
 * registers a receiver for the download broadcast, which makes the header recheck its download
 * state; onDestroy unregisters it. The header setters do nothing until onCreate has found the
 * header.
 */
package com.sydera.iphoneassess.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.app.SystemBarTintManager;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.fragment.appcontent.CustomContentProgresBar;
import com.sydera.iphoneassess.util.ReceiverUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.OtherHeadViewLayout;

public class BannerBaseActivity extends FragmentActivity {
	private OtherHeadViewLayout otherHeadLayout;
	private FrameLayout frameLayout;
	private MainBroadCastReceiver broadCastReceiver;
	CustomContentProgresBar down_progresBar;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar();
		this.setContentView(R.layout.banner_activity_base);
		frameLayout = ViewUtils.find(this,
				R.id.banner_activity_framelayout);
		otherHeadLayout = ViewUtils.find(this,
				R.id.banner_main_top);
		down_progresBar = ViewUtils.find(this,
				R.id.down_progresBar);
		otherHeadLayout.setActivity(this);
		isShowLineView(View.VISIBLE);
		// The download state is checked once at start; the receiver repeats the check each time a
		// download broadcast arrives.
		otherHeadLayout.getOtherHeadViewLayout().isHaveDown();
		broadCastReceiver = new MainBroadCastReceiver();
		ReceiverUtils.registerReceiver(this, broadCastReceiver,
				Constant.DOWN_APP);

	}

	/***
	 * 初始化系统样式
	 */
	private void initSystemBar() {
		// The translucent status flag is set only from KitKat up, where it exists; the head_blue
		// tint is applied on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.head_blue);

	}

	private void setTranslucentStatus(boolean on) {
		// Sets or clears only the translucent-status bit, leaving other window flags as they were,
		// then applies the changed attributes.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the receiver does not outlive the screen.
		ReceiverUtils.unregisterReceiver(this, broadCastReceiver);
		super.onDestroy();
	}

	public void setColumnText(String title) {
		if (otherHeadLayout != null) {
			otherHeadLayout.setTitleText(title.trim());

		}
	}

	public void setIconBackground(boolean isFalg) {
		if (otherHeadLayout != null) {
			otherHeadLayout.setIconBackground(isFalg);
		}
	}

	public void isShowLineView(int visibility) {
		if (otherHeadLayout != null) {
			otherHeadLayout.isShowLineView(visibility);

		}
	}

	public void setColumnText(int titleID) {
		if (otherHeadLayout != null) {
			otherHeadLayout
					.setTitleText(getResources().getString(titleID).trim());
		}
	}

	public void hiddenIcon() {
		if (otherHeadLayout != null) {
			otherHeadLayout.hiddenIcon();

		}
	}

	public void setBaseContextView(int res_layout) {
		// Inflates the layout with no parent and adds it filling the frame. Each call adds another
		// child on top of the earlier ones, and onCreate must have run first so that frameLayout
		// is set.
		View view = getLayoutInflater().inflate(res_layout, null);
		FrameLayout.LayoutParams parames = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayout.addView(view, parames);
	}

	public void setBaseContextView(View view) {
		FrameLayout.LayoutParams parames = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayout.addView(view, parames);
	}

	public void setBannerbackgroupColor(int resColor) {
		if (otherHeadLayout != null) {
			otherHeadLayout.setBackgroundColor(resColor);

		}
	}

	private void close() {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press finishes the screen and returns false; repeat events of a held back
		// key, and all other keys, go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			close();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	class MainBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the download action triggers a recheck.
			if (intent.getAction().equals(Constant.DOWN_APP)) {
				otherHeadLayout.getOtherHeadViewLayout().isHaveDown();
			}
		}
	}

}
