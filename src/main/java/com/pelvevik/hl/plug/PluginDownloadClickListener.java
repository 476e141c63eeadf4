/*
 * Starts a plugin download from a row's download button. It first marks the item as downloading
 * and shows the progress area, so the row reacts before the first callback arrives; later progress
 * goes to the adapter's shared listener.
 */
package com.pelvevik.hl.plug;

import android.view.View;

import com.pelvevik.download.DownloadListener;
import com.pelvevik.download.DownloadManager;

final class PluginDownloadClickListener implements View.OnClickListener {
	private final PluginInfo plugin;
	private final PluginDownViewHolder holder;
	final PluginAdapter adapter;

	PluginDownloadClickListener(PluginAdapter adapter, PluginInfo plugin, PluginDownViewHolder holder) {
		this.adapter = adapter;
		this.plugin = plugin;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// The flag stays on the PluginInfo, so getView and the handler keep the progress area
		// shown for this item even while its total size is still zero.
		plugin.downloading = true;
		holder.downInfoLayout.setVisibility(0);
		holder.staticInfoLayout.setVisibility(8);

		String url = plugin.downloadUrl;
		String dir = this.adapter.activity.downloadDir;
		DownloadListener listener = this.adapter.downloadListener;
		DownloadManager.getInstance().download(url, dir, listener);
	}
}
