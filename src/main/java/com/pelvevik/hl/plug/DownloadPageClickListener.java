/*
 * Click handler that hands one plugin item's download URL to PlugDownActivity.installDownload.
 */
package com.pelvevik.hl.plug;

import android.view.View;

final class DownloadPageClickListener implements View.OnClickListener {
	final PluginDownAdapter adapter;
	private final PluginItem item;

	DownloadPageClickListener(PluginDownAdapter parent,
			PluginItem item) {
		this.adapter = parent;
		this.item = item;
	}

	public final void onClick(View view) {
		PlugDownActivity.installDownload(this.item.downloadUrl);
	}
}
