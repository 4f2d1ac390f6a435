/*
 * Inflates the manager rows into this vertical layout and keeps the two red-dot views, shown or
 * hidden by setUpdataRed and setCrackRed. ITEM_IDS lists the clickable rows.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sydera.iphoneassess.R;

/**
 * 管理页的条目列表：应用更新、破解应用、卸载管理 ... 关于我们；更新、破解条目带红点。
 * setOnItemclick gives every row the same listener, which tells the rows apart by id.
 */
public class ManagerItemView extends LinearLayout {

	/**
	 * Nine row ids; a row missing from this array gets no click listener from setOnItemclick.
	 */
	private static final int[] ITEM_IDS = {R.id.manage_update_app_rl, R.id.manage_pojie_app_rl,
			R.id.manage_uninstall_app_rl, R.id.manage_vertual_rl, R.id.manage_get_profit_rl,
			R.id.manage_redbag_rl, R.id.manage_share_rl, R.id.manage_setting_app_rl,
			R.id.manage_aboutvqs_rl};

	private View updateRedIv;
	private View crackRedIv;

	public ManagerItemView(Context context) {
		this(context, null);
	}

	public ManagerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.manager_item_view_content, this);
		updateRedIv = findViewById(R.id.manager_item_view_update_red_iv);
		crackRedIv = findViewById(R.id.manager_item_view_crack_red_iv);
	}

	public void setOnItemclick(OnClickListener listener) {
		for (int id : ITEM_IDS) {
			// Each id is expected in manager_item_view_content; a missing one makes findViewById
			// return null here.
			findViewById(id).setOnClickListener(listener);
		}
	}

	/**
	 * 应用更新的红点
	 */
	public void setUpdataRed(boolean show) {
		// GONE also frees the space the dot takes.
		updateRedIv.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 破解应用的红点
	 */
	public void setCrackRed(boolean show) {
		crackRedIv.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
