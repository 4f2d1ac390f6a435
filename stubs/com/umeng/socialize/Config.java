// Stand-in for the Umeng share SDK's settings (com.umeng.socialize.Config): plain fields the app sets.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

	/** The dialog the app hands over to be shown while a share runs. */
	public static Dialog dialog;

	public static boolean dialogSwitch;

	public static boolean IsToastTip;
}
