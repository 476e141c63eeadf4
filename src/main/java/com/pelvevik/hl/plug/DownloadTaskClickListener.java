/*
 * Cancel handler for one plugin row: asks the shared DownloadManager to cancel the download keyed
 * by that item's download URL.
 */
package com.pelvevik.hl.plug;

import android.view.View;

import com.pelvevik.download.DownloadManager;

final class DownloadTaskClickListener implements View.OnClickListener {
	final PluginDownAdapter adapter;
	private final PluginItem item;

	DownloadTaskClickListener(PluginDownAdapter parent,
			PluginItem item) {
		this.adapter = parent;
		this.item = item;
	}

	public final void onClick(View view) {
		DownloadManager.getInstance().cancelDownload(this.item.downloadUrl);
	}
}
