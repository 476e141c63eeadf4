/*
 * Lazily inflates the about layout the first time the page is activated, fills in
 * Config.versionName and shows it. onPause and onMessage do nothing.
 */
package com.pelvevik.plugin;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.hl.R;
import com.pelvevik.net.Config;
import com.pelvevik.utils.AppUtils;

/**
 * The about page the frame's log button toggles: the app's version.
 */
public final class AboutPlugin extends PluginItem {
	public View rootView = null;

	public AboutPlugin(String title, ViewGroup container) {
		super(0, 0, title, container);
	}

	@Override
	public final boolean activate() {
		// Inflated only once, then reused on later activations.
		if (rootView == null) {
			rootView = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.layout_about, null);
			((TextView) rootView.findViewById(R.id.version)).setText("版本 " + Config.versionName);
		}
		showView(rootView);
		// Returns true because the page is shown in place, unlike BundlePlugin and PluginLauncher,
		// which open an activity and return false.
		return true;
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onMessage(Message msg) {
	}
}
