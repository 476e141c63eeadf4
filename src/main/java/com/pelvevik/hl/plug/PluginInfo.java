/*
 * Holds one plugin's server data and its local UI flags. Every text field starts empty and both
 * flags start false, so a partly filled item still binds without nulls. downloadUrl also serves as
 * the key for taskMap and the download manager.
 */
package com.pelvevik.hl.plug;

import android.graphics.drawable.Drawable;

final class PluginInfo {
	String name;
	String version;
	String description;
	String logoUrl;
	String downloadUrl;
	String note;
	String size;
	Drawable icon;
	boolean downloading;
	boolean installed;
	final AppDownActivity activity;

	public PluginInfo(AppDownActivity activity) {
		this.activity = activity;
		this.name = "";
		this.version = "";
		this.description = "";
		this.logoUrl = "";
		this.downloadUrl = "";
		this.note = "";
		this.size = "";
		this.icon = null;
		this.downloading = false;
		this.installed = false;
	}
}
