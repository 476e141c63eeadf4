/*
 * Timer task that cancels itself on its first run and posts message 310 with argument 100, which
 * ServiceMessageHandler turns into a capture command.
 */
package com.pelvevik.floatwindow;

import com.pelvevik.utils.AppUtils;

import java.util.TimerTask;

final class CaptureTimeoutTask extends TimerTask {
	final ServiceMessageHandler owner;

	CaptureTimeoutTask(ServiceMessageHandler serviceHandler) {
		this.owner = serviceHandler;
	}

	@Override
	public final void run() {
		cancel();
		AppUtils.sendMessageWithArgs(310, 100);
	}
}
