package com.pelvevik.utils;

import android.graphics.drawable.Drawable;

/**
 * Mutable holder. getInstalledApps fills only appName, packageName, versionName and icon.
 */
public final class AppInfo {
	public String appName;
	public Drawable icon;
	public String packageName;
	public String versionName;
	public String logoUrl;
	public String downloadUrl;
	public String version;
	public boolean selected = false;
	public String description;
	public boolean enabled = true;
}
