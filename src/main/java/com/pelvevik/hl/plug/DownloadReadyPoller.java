package com.pelvevik.hl.plug;

import com.pelvevik.download.DownloadManager;

final class DownloadReadyPoller implements Runnable {
	private final String packageName;
	final ScriptDownloadHandler handler;

	DownloadReadyPoller(ScriptDownloadHandler parent, String str) {
		this.handler = parent;
		this.packageName = str;
	}

	public final void run() {
		boolean flag = false;
		try {
			DownloadManager.getInstance();
			boolean downloadFinished = DownloadManager.getInstance().isFinished(packageName);
			flag = downloadFinished;
		} catch (Exception exception) {
		}

		if (!flag) {
			handler.fragment.handler.postDelayed(this, 100L);
		} else {
			handler.fragment.listAdapter.notifyDataSetChanged();
		}
	}
}
