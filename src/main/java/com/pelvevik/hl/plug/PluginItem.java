/*
 * Mutable record for one plugin row. Its strings start empty rather than null, so display code can
 * concatenate them directly.
 */
package com.pelvevik.hl.plug;

import android.graphics.drawable.Drawable;

final class PluginItem {//插件信息
	final PlugDownActivity activity;
	String title;
	String version;
	String description;
	String imageUrl;
	String downloadUrl;
	String extra;
	String size;
	Drawable icon;
	
	/**
	 * When set, the adapter shows the progress panel even before DownloadManager reports a total
	 * size.
	 */
	boolean showProgress;
	boolean installed;
	public PluginItem(PlugDownActivity activity)
	{
		super();
		this.activity=activity;
		title="";
		version="";
		description="";
		imageUrl="";
		downloadUrl="";
		extra="";
		size="";
		icon=null;
		showProgress=false;
		installed=false;
	}
}
