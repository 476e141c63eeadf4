// Not finished: see the issue "Plugin bundles: the plugin framework stand-in, the installed-plugins tab and bundles in the grid"
package com.pelvevik.plugin;

import android.os.Message;
import android.view.ViewGroup;

import org.osgi.framework.Bundle;

public final class BundlePlugin extends PluginItem {
	public Bundle bundle;

	public BundlePlugin(String title, ViewGroup container) {
		super(-1, 100, title, container);
	}

	@Override
	public final boolean activate() {
		return false;
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onMessage(Message msg) {
	}
}
