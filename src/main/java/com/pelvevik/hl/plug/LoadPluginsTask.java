/*
 * Background task that installs new plugins, registers the bundle listener and then sends message
 * 1 to refreshHandler. An exception skips the remaining steps and is only logged.
 */
package com.pelvevik.hl.plug;

import android.os.AsyncTask;

final class LoadPluginsTask extends AsyncTask {
	final PlugPanelActivity activity;

	LoadPluginsTask(PlugPanelActivity parent) {
		this.activity = parent;
	}

	protected final Object doInBackground(Object... params) {
		try {
			activity.installNewPlugins();
			activity.registerBundleListener();
			activity.refreshHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
