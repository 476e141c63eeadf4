package com.pelvevik.plugin;

import android.os.Handler;
import android.os.Message;

/**
 * Hands every message routed to a page to that page's onMessage.
 */
final class PluginItemHandler extends Handler {
	final PluginItem owner;

	PluginItemHandler(PluginItem owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.onMessage(msg);
	}
}
