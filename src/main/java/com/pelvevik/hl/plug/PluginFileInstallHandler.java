/*
 * Handles message 100 by installing the bundle file whose path is in the "path" extra, with
 * results delivered to a new PluginInstallCallback.
 */
package com.pelvevik.hl.plug;

import android.os.Handler;
import android.os.Message;

final class PluginFileInstallHandler extends Handler {
	final PlugPanelActivity activity;

	PluginFileInstallHandler(PlugPanelActivity parent) {
		this.activity = parent;

	}

	public final void handleMessage(Message message) {
		if (message.what == 100) {
			// BundleUninstallClickListener strips this same five-character prefix when it deletes
			// the files.
			String installPath = "file:" + message.getData().getString("path");
			try {
				activity.installBundle(installPath,
						new PluginInstallCallback(activity));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
