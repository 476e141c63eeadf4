/*
 * Turns DownloadManager callbacks into messages for the dialog's uiHandler. Progress becomes what
 * 2 with downloaded in arg1 and total in arg2; a status change keeps the status as what and its
 * argument as arg1; both carry the URL in obj.
 */
package com.pelvevik.floatwindow;

import android.os.Message;

import com.pelvevik.download.DownloadListener;

final class DownloadProgressListener implements DownloadListener {
	final DownloadDialog owner;

	DownloadProgressListener(DownloadDialog downloadDialog) {
		this.owner = downloadDialog;
	}

	@Override
	public final void onProgress(String url, int downloaded, int total, int speed) {
		Message message = this.owner.uiHandler.obtainMessage();
		message.what = 2;
		message.arg1 = downloaded;
		message.arg2 = total;
		message.obj = url;
		message.sendToTarget();
	}
	
	@Override
	public final void onStatusChanged(String url, int status, int arg) {
		Message message = this.owner.uiHandler.obtainMessage();
		message.what = status;
		message.arg1 = arg;
		message.obj = url;
		message.sendToTarget();
		
	}

}
