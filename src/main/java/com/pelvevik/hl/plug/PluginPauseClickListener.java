/*
 * Pause button handler that asks the download manager to pause the row's URL. Any status change
 * that follows comes back through the adapter's download listener and handler, which switch the
 * buttons.
 */
package com.pelvevik.hl.plug;

import android.view.View;

import com.pelvevik.download.DownloadManager;

final class PluginPauseClickListener implements View.OnClickListener {
	private final PluginInfo plugin;
	final PluginAdapter adapter;

	PluginPauseClickListener(PluginAdapter adapter, PluginInfo plugin) {
		this.adapter = adapter;
		this.plugin = plugin;
	}

	@Override
	public final void onClick(View view) {
		String url = this.plugin.downloadUrl;
		DownloadManager.getInstance().pause(url);
	}
}
