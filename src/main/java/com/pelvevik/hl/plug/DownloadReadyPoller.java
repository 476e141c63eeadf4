/*
 * Checks the download manager every 100 ms for one URL. Once that download is reported finished,
 * it refreshes the script fragment's list.
 */
package com.pelvevik.hl.plug;

import com.pelvevik.download.DownloadManager;

final class DownloadReadyPoller implements Runnable {
	private final String url;
	final ScriptDownloadHandler handler;

	DownloadReadyPoller(ScriptDownloadHandler parent, String url) {
		this.handler = parent;
		this.url = url;
	}

	public final void run() {
		boolean flag = false;
		try {
			DownloadManager.getInstance();
			boolean downloadFinished = DownloadManager.getInstance().isFinished(url);
			flag = downloadFinished;
		} catch (Exception exception) {
		}

		// An exception counts as not finished, so polling goes on; it stops only when isFinished
		// returns true.
		if (!flag) {
			handler.fragment.handler.postDelayed(this, 100L);
		} else {
			handler.fragment.listAdapter.notifyDataSetChanged();
		}
	}
}
