/*
 * Turns download callbacks into messages for the activity's handler. Progress becomes what 2 with
 * downloaded and total; a status change becomes what equal to the status, with its arg in arg1.
 * The url travels as obj in both cases.
 */
package com.pelvevik.hl;

import android.os.Message;

import com.pelvevik.download.DownloadListener;

/**
 * Moves the root tool download's callbacks onto the screen's handler.
 */
final class DownloadCallbackAdapter implements DownloadListener {
	final RootTipActivity activity;

	DownloadCallbackAdapter(RootTipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(String url, int downloaded, int total, int speed) {
		Message msg = activity.handler.obtainMessage(2, downloaded, total, url);
		msg.sendToTarget();
	}

	@Override
	public final void onStatusChanged(String url, int status, int arg) {
		Message msg = activity.handler.obtainMessage(status, arg, 0, url);
		msg.sendToTarget();
	}
}
