/*
 * Handles the root tool download's messages on the handler's thread. What 2 moves the bar. What 1
 * sets the bar's maximum and the size text and disables the button. What 4 installs the app,
 * forgets the download and exits. Every path except 1, 2 and 5 ends by re-enabling the button.
 */
package com.pelvevik.hl;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.download.DownloadManager;

/**
 * Download progress and status of the root tool, on the screen's thread.
 */
final class RootTipHandler extends Handler {
	final RootTipActivity activity;

	RootTipHandler(RootTipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 2) {
			activity.progressView.setProgress(msg.arg1);
			return;
		}
		if (msg.what == 1) {
			activity.progressView.setMax(msg.arg1);
			activity.downButton.setEnabled(false);
			activity.sizeText.setText("文件大小: " + RootTipActivity.formatSize(msg.arg1));
			activity.downButton.setText("下载中");
			return;
		}
		if (msg.what == 4) {
			activity.installApk();
			DownloadManager.getInstance().delete(activity.downloadUrl);
			RootTipActivity.exitApp();
		} else if (msg.what == 5) {
			return;
		} else if (msg.what == 7 || (msg.what == 6 && msg.arg1 == 2)) {
			Toast.makeText(activity, "没有可用的sd卡存储空间", Toast.LENGTH_SHORT).show();
		} else if (msg.what == 6) {
			Toast.makeText(activity, "获取网络数据错误", Toast.LENGTH_SHORT).show();
			activity.downButton.setText("下载安装");
		}
		activity.downButton.setEnabled(true);
	}
}
