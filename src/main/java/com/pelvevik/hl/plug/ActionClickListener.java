/*
 * Routes a click on a plugin row's action button by the status number stored in the button's tag.
 * Depending on that number it restarts, starts or toggles the URL's download through the shared
 * DownloadManager, or launches the installed app. New downloads get the fragment's libDir and
 * tempDir as arguments.
 */
package com.pelvevik.hl.plug;

import android.view.View;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.utils.AppInfo;
import com.pelvevik.utils.AppUtils;

final class ActionClickListener implements View.OnClickListener {
	private final AppInfo item;
	private final int position;
	final PlugListAdapter adapter;

	ActionClickListener(
			PlugListAdapter adapter, int position, AppInfo item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		// The tag must hold an Integer before any click. Any value other than 0 to 3 makes the
		// click do nothing.
		int iStatus = ((Integer) view.getTag()).intValue();
		if (iStatus == 3) {
			// Status 3 first cancels the download at this row's list position, then starts it
			// again with the same arguments that status 0 uses.
			this.adapter.fragment.cancelDownload(this.position);
			String downUrl = this.item.downloadUrl;
			DownloadManager.getInstance().startDownload(downUrl, this.adapter.fragment.libDir, this.adapter.fragment.tempDir);
		} else if (iStatus == 0) {
			String downUrl = this.item.downloadUrl;
			DownloadManager.getInstance().startDownload(downUrl, this.adapter.fragment.libDir, this.adapter.fragment.tempDir);
		} else if (iStatus == 1) {
			DownloadManager.getInstance().toggleDownload(this.item.downloadUrl);
		} else if (iStatus == 2) {
			// A failed launch only shows a toast; no download state changes.
			if (!AppUtils.launchApp(this.item.packageName))
				AppUtils.showLongToast("打开失败");
		}
	}
}
