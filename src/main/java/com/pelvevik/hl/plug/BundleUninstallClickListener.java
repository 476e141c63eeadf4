/*
 * Delete button handler that uninstalls one plugin bundle and then removes its folder on disk.
 */
package com.pelvevik.hl.plug;

import android.view.View;

import com.pelvevik.utils.AppUtils;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

final class BundleUninstallClickListener implements View.OnClickListener {
	final PluginListAdapter adapter;
	private final Bundle bundle;

	BundleUninstallClickListener(PluginListAdapter pluginListAdapter,
			Bundle pluginBundle) {
		this.adapter = pluginListAdapter;
		bundle = pluginBundle;
	}

	public final void onClick(View view) {
		try {
			this.bundle.uninstall();
			// strip the "file:" prefix of the bundle location
			String str = this.bundle.getLocation().substring(5);
			// Runs only if uninstall succeeded; a BundleException skips the file removal and is
			// only logged.
			AppUtils.deleteDirectory(str);
		} catch (BundleException e) {
			e.printStackTrace();
		}
	}
}
