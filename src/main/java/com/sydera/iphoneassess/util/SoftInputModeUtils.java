/*
 * Shows or hides the on-screen keyboard for a given view.
 */
package com.sydera.iphoneassess.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class SoftInputModeUtils {

	public static void show(View view) {
		// The view is focused first because showSoftInput acts on the view that has input focus.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void hide(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The window token ties the request to the view's window; flags of 0 hide the keyboard
			// however it was shown.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
