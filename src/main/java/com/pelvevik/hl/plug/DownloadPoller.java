/*
 * Polls DownloadManager every 100 ms on the fragment's handler until the URL's download reports
 * finished, then refreshes the list adapter once.
 */
package com.pelvevik.hl.plug;

import com.pelvevik.download.DownloadManager;

/** Re-posts itself until the download is reported as finished, then refreshes the list. */
final class DownloadPoller implements Runnable {
	private final String downUrl;
	final AssistantMessageHandler handler;

	DownloadPoller(
			AssistantMessageHandler handler,
			String downUrl) {
		this.handler = handler;
		this.downUrl = downUrl;
	}

	@Override
	public final void run() {
		// If isFinished throws, the download counts as not finished and polling continues.
		boolean bFinish = false;
		try {
			bFinish = DownloadManager.getInstance().isFinished(downUrl);
		} catch (Exception e) {
		}
		if (!bFinish) {
			this.handler.fragment.handler.postDelayed(this, 100L);
		} else {
			this.handler.fragment.adapter.notifyDataSetChanged();
		}
	}
}
