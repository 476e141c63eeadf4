/*
 * Download button handler for one plugin row. It marks the item as showing progress and swaps the
 * row's buttons for its progress area. It then starts the download into the activity's download
 * directory, reporting through the adapter's listener.
 */
package com.pelvevik.hl.plug;

import android.view.View;

import com.pelvevik.download.DownloadManager;

final class DownloadStartClickListener implements View.OnClickListener {
	private final PluginItem item;
	private final PlugItemViewHolder holder;
	final PluginDownAdapter adapter;

	DownloadStartClickListener(PluginDownAdapter parent,
			PluginItem pluginItem,
			PlugItemViewHolder viewHolder) {
		this.item = pluginItem;
		this.holder = viewHolder;
		adapter = parent;
	}

	public final void onClick(View view) {
		this.item.showProgress = true;
		// 0 is View.VISIBLE and 8 is View.GONE, so only one of the two layouts shows.
		this.holder.progressLayout.setVisibility(0);
		this.holder.buttonLayout.setVisibility(8);
		DownloadManager.getInstance().download(this.item.downloadUrl,
				adapter.activity.downloadDir, adapter.downloadListener);
	}
}
