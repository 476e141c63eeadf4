/*
 * Keeps the plugin panel's list in step with the OSGi framework. On every bundle event except an
 * install (type 1, BundleEvent.INSTALLED), it rebuilds PlugPanelActivity.pluginList from the
 * system context, refreshes the list adapter and reports to the app's plugin manager. As a
 * synchronous listener, it runs on the thread that delivers the event.
 */
package com.pelvevik.hl.plug;

import com.pelvevik.hl.HlProxyApp;

import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

final class BundleChangeListener implements SynchronousBundleListener {
	final PlugPanelActivity activity;

	BundleChangeListener(PlugPanelActivity parent) {
		this.activity = parent;

	}

	public final void bundleChanged(BundleEvent bundleEvent) {
		if (bundleEvent.getType() != 1) {
			bundleEvent.getBundle();
			// Clearing first means each bundle appears once, however many events arrive.
			PlugPanelActivity.pluginList.clear();
			BundleContext systemContext = activity.frameworkInstance
					.getSystemBundleContext();
			// rebuild the list from every installed bundle except the framework itself
			for (int i = 0; i < systemContext.getBundles().length; i++) {
				if (!systemContext.getBundles()[i].getName().equals(
						"System Bundle"))
					PlugPanelActivity.pluginList.add(systemContext
							.getBundles()[i]);
			}
			activity.listAdapter.notifyDataSetChanged();
			HlProxyApp.pluginManager.onPluginResult(0, null);
		}
	}
}
