// Not finished: see the issue "Start and floating window: the app starts, checks root, and shows its floating frame over the game"
package com.pelvevik.plugin;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

public final class AboutPlugin extends PluginItem {
	public View rootView = null;

	public AboutPlugin(String title, ViewGroup container) {
		super(0, 0, title, container);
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
