/*
 * Converts pixels to dp by dividing by the screen density and rounding to the nearest value; for
 * example, 45 px at density 3 gives 15.
 */
package com.sydera.iphoneassess.util;

import android.content.Context;

/**
 * 像素与dp换算
 */
public class DensityUtil {

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
