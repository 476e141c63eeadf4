package com.pelvevik.plugin;

import android.os.Message;
import android.view.ViewGroup;

import com.pelvevik.hl.R;
import com.pelvevik.hl.plug.PluginActivity;
import com.pelvevik.utils.AppUtils;

/**
 * 拓展应用: opens the plugin centre.
 */
public final class PluginLauncher extends PluginItem {

	public PluginLauncher(String title, ViewGroup container) {
		super(R.drawable.ic_extend_app, 8, title, container);
	}

	@Override
	public final boolean activate() {
		// A separate activity opens, so the grid stays, as with HelpPlugin.
		AppUtils.startActivityClearTop(PluginActivity.class);
		return false;
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onMessage(Message msg) {
	}
}
