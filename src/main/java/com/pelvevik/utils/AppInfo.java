package com.pelvevik.utils;

import android.graphics.drawable.Drawable;

/**
 * Mutable holder. getInstalledApps fills only name, package, version and icon.
 */
public final class AppInfo {
	public String appName;
	public Drawable icon;
	public String packageName;
	public String versionName;
	public String script;
	public String ver;
	public String remark;
	public boolean selected = false;
	public String scriptPath;
	public boolean enabled = true;
}
