package com.pelvevik.floatwindow;

import android.os.Message;

import com.pelvevik.download.DownloadListener2;

final class DownloadProgressListener implements DownloadListener2 {
	final DownloadDialog owner;

	DownloadProgressListener(DownloadDialog downloadDialog) {
		this.owner = downloadDialog;
	}

	@Override
	public final void onProgress(String cmd, int progress, int max, int i) {
		Message localMessage = this.owner.uiHandler.obtainMessage();
		localMessage.what = 2;
		localMessage.arg1 = progress;
		localMessage.arg2 = max;
		localMessage.obj = cmd;
		localMessage.sendToTarget();
	}
	
	@Override
	public final void onStatusChanged(String cmd, int what, int progress) {
		Message localMessage = this.owner.uiHandler.obtainMessage();
		localMessage.what = what;
		localMessage.arg1 = progress;
		localMessage.obj = cmd;
		localMessage.sendToTarget();
		
	}

}
