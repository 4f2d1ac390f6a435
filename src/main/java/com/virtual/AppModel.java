package com.virtual;

import android.graphics.drawable.Drawable;

/**
 * An app installed in the virtual environment, as the box and launch screens show it.
 */
public class AppModel {
	public String packageName;
	public String name;
	public Drawable icon;

	public AppModel(String packageName, String name, Drawable icon) {
		this.packageName = packageName;
		this.name = name;
		this.icon = icon;
	}
}
