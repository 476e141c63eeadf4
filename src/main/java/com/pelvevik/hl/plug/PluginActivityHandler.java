/*
 * Switches PluginActivity tabs by simulated clicks: message 1 clicks channel3View and message 2
 * clicks channel2View; any other message does nothing.
 */
package com.pelvevik.hl.plug;

import android.os.Handler;
import android.os.Message;

final class PluginActivityHandler extends Handler {
	final PluginActivity activity;

	PluginActivityHandler(PluginActivity parent) {
		this.activity = parent;
	}

	public final void handleMessage(Message message) {
		if (message.what == 1) {
			activity.channel3View.performClick();
			Message followUp = new Message();
			followUp.what = 2;
			followUp.setData(message.getData());
		} else if (message.what == 2) {
			activity.channel2View.performClick();
		}
	}
}
