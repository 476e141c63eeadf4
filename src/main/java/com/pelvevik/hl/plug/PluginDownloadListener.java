/*
 * Turns download manager callbacks for plugins into messages on the adapter's handler, so row
 * updates run there instead of on the download thread. Status messages put status in what, reason
 * in arg1 and the URL in obj.
 */
package com.pelvevik.hl.plug;

import android.os.Handler;
import android.os.Message;

import com.pelvevik.download.DownloadListener;

final class PluginDownloadListener implements DownloadListener {
	final PluginAdapter adapter;

	PluginDownloadListener(PluginAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onStatusChanged(String url, int status, int reason) {
		Handler handler = this.adapter.handler;
		Message m = handler.obtainMessage();
		m.what = status;
		m.arg1 = reason;
		m.obj = url;
		m.sendToTarget();
	}

	@Override
	public final void onProgress(String url, int progress, int total, int speed) {
		Handler handler = this.adapter.handler;
		Message m = handler.obtainMessage();
		// The total is not sent; the handler reads it back from the download manager.
		m.what = 2;
		m.arg1 = progress;
		m.arg2 = speed;
		m.obj = url;
		m.sendToTarget();
	}
}
