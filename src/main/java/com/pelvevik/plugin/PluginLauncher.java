// Not finished: see the issue "Tool pages of the frame: memory search, speed, volume, key sprite, screenshot, anti-flash, script, extension apps, guides"
package com.pelvevik.plugin;

import android.os.Message;
import android.view.ViewGroup;

import com.pelvevik.hl.R;

public final class PluginLauncher extends PluginItem {

	public PluginLauncher(String title, ViewGroup container) {
		super(R.drawable.ic_tool, 8, title, container);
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
