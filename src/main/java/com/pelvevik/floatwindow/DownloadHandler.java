/*
 * Applies download messages from DownloadProgressListener to the dialog's widgets on the handler's
 * thread. What 2 sets the progress, 1 sets the maximum and size text and disables the button, and
 * 4 opens the installer, calls DownloadManager.delete for the URL and exits the app.
 */
package com.pelvevik.floatwindow;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.utils.AppUtils;

final class DownloadHandler extends Handler {
	final DownloadDialog owner;

	DownloadHandler(DownloadDialog downloadDialog) {
		this.owner = downloadDialog;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		if (paramMessage.what == 2) {
			this.owner.progressView.setProgress(paramMessage.arg1);
			return;
		} else {
			if (paramMessage.what == 1) {
				this.owner.progressView.setMax(paramMessage.arg1);
				this.owner.downloadButton.setEnabled(false);
				this.owner.sizeText.setText("文件大小: " + DownloadDialog.formatSize(paramMessage.arg1));
				this.owner.downloadButton.setText("下载中");
				return;
			} else {
				if (paramMessage.what == 4) {
					this.owner.openInstaller();
					Log.v("hulei", "del:" + DownloadManager.getInstance().delete(this.owner.downloadUrl));
					DownloadDialog.exitApp();
				} else {
					if (paramMessage.what == 5)
						return;
					// What 7, or 6 with arg1 2, gives the no-storage toast; any other 6 gives the
					// network-error toast and restores the button label.
					if ((paramMessage.what == 7)
							|| ((paramMessage.what == 6) && (paramMessage.arg1 == 2))) {
						AppUtils.showShortToast("没有可用的sd卡存储空间");
					} else if (paramMessage.what == 6) {
						AppUtils.showShortToast("获取网络数据错误");
						this.owner.downloadButton.setText("下载安装");
					}
				}
			}
		}
		// Reached by every what except 1, 2 and 5, including unlisted codes, so the download
		// button is enabled again.
		this.owner.downloadButton.setEnabled(true);
	}
}
