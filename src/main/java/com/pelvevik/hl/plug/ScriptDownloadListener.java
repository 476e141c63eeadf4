/*
 * Forwards download manager callbacks to the script fragment's handler, with the URL in obj. A
 * status change keeps its code in what and its argument in arg1. Progress becomes message 2, with
 * progress in arg1 and speed in arg2. The total is not passed on.
 */
package com.pelvevik.hl.plug;

import android.os.Message;

import com.pelvevik.download.DownloadListener;

final class ScriptDownloadListener implements DownloadListener {
	final ScriptFragment fragment;

	ScriptDownloadListener(ScriptFragment parent) {
		this.fragment = parent;
	}

	public final void onStatusChanged(String url, int what, int arg) {
		Message message = this.fragment.handler.obtainMessage();
		message.what = what;
		message.arg1 = arg;
		message.obj = url;
		message.sendToTarget();
	}

	public final void onProgress(String url, int progress, int total,
			int speed) {
		Message message = this.fragment.handler.obtainMessage();
		message.what = 2;
		message.arg1 = progress;
		message.arg2 = speed;
		message.obj = url;
		message.sendToTarget();
	}
}
