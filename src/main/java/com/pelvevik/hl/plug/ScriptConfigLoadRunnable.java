/*
 * Runnable that calls AppUtils.sendMessageWithArgs with 301 and 18 each time it runs.
 */
package com.pelvevik.hl.plug;

import com.pelvevik.utils.AppUtils;

final class ScriptConfigLoadRunnable implements Runnable {
	final ScriptConfigActivity activity;

	ScriptConfigLoadRunnable(ScriptConfigActivity parent) {
		this.activity = parent;
	}

	public final void run() {
		AppUtils.sendMessageWithArgs(301, 18);
	}
}
