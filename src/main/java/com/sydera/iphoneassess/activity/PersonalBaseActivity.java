/*
 * Base activity for the profile screens. It wraps every subclass in a shared frame with a title
 * bar (back, title, download and search icons) and tints the status bar. Subclasses call
 * super.onCreate first, then setBaseContextView, setTitleText and the visibility toggles, because
 * those use views looked up in onCreate.
 */
package com.sydera.iphoneassess.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.app.SystemBarTintManager;
import com.sydera.iphoneassess.util.ViewUtils;

/**
 * 个人资料基类
 */
public class PersonalBaseActivity extends FragmentActivity {

	private TextView title_content;
	private ImageView title_layout_return, base_down, base_search;// 返回
	private FrameLayout frameLayout;// 中间内容容器

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化沉浸式
		initSystemBar();
		setContentView(R.layout.personal_base_activity);

		frameLayout = findViewById(R.id.banner_activity_framelayout);
		title_layout_return = findViewById(R.id.title_layout_return);
		title_content = findViewById(R.id.title_content);
		base_down = findViewById(R.id.base_down);
		base_search = findViewById(R.id.base_search);
		title_layout_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back arrow simply closes the activity.
				finish();
			}
		});
		base_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		base_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

	}

	/**
	 * 沉浸式
	 */
	private void initSystemBar() {
		// Android4.4以上版本更改状态栏背景颜色，需要添加以下代码
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);

		tintManager.setStatusBarTintEnabled(true);
		// 使用该属性必须要有状态栏的颜色，不然无效果
		tintManager.setStatusBarTintResource(R.color.head_blue);// 通知栏所需颜色

	}

	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Turning it on ORs the bit in, and turning it off ANDs with its complement, so other
		// window flags stay untouched; setAttributes then applies the change.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 填充内容布局
	 * 
	 * @param res_layout
	 */
	public void setBaseContextView(int res_layout) {
		// Inflating with a null parent drops the root's layout_* attributes, so MATCH_PARENT
		// params are given here to make the content fill the container.
		View view = getLayoutInflater().inflate(res_layout, null);
		FrameLayout.LayoutParams parames = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayout.addView(view, parames);
	}

	/**
	 * 设置中间标题文本内容
	 * 
	 * @param title
	 */
	public void setTitleText(String title) {
		// Sets the title bar text through ViewUtils.setTextData.
		ViewUtils.setTextData(title_content, title);
	}

	/**
	 * 显示下载
	 * 
	 * @param visible
	 */
	public void DownVisibility(boolean visible) {
		if (visible) {
			base_down.setVisibility(View.VISIBLE);
		} else {
			base_down.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示搜索
	 * 
	 * @param visible
	 */
	public void SearchVisibility(boolean visible) {
		if (visible) {
			base_search.setVisibility(View.VISIBLE);
		} else {
			base_search.setVisibility(View.GONE);
		}
	}
}
