/*
 * Install button handler that passes the row's download URL to the activity's background installer
 * and reads nothing else from the item.
 */
package com.pelvevik.hl.plug;

import android.view.View;

final class PluginInstallClickListener implements View.OnClickListener {
	private final PluginInfo plugin;
	final PluginAdapter adapter;

	PluginInstallClickListener(PluginAdapter adapter, PluginInfo plugin) {
		this.adapter = adapter;
		this.plugin = plugin;
	}

	@Override
	public final void onClick(View view) {
		String str = this.plugin.downloadUrl;
		AppDownActivity.installApkInBackground(str);
	}
}
