/*
 * Updates the plugin download list from download messages on this handler's thread. Message 6
 * shows a network failure toast. Message 2 refreshes one row with arg1 and arg2, then returns.
 * Message 4 with arg1 0 announces completion and installs the file. Every message except 2 then
 * falls through and refreshes its row from the manager's downloaded size.
 */
package com.pelvevik.hl.plug;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.utils.AppUtils;

final class PlugDownHandler extends Handler {
	final PluginDownAdapter adapter;

	PlugDownHandler(PluginDownAdapter pluginDownAdapter) {
		this.adapter = pluginDownAdapter;
	}

	public final void handleMessage(Message message) {
		if (message.what == 6)
			Toast.makeText(AppUtils.getContext(), "获取网络数据失败", 0).show();
		else {
			if (message.what == 2) {
				String url = (String) message.obj;
				PluginItem progressItem = (PluginItem) adapter.activity.itemMap
						.get(url);
				int j = this.adapter.activity.items.indexOf(progressItem);
				// indexOf gives -1 when the URL's item is not in the list, so an unknown URL
				// changes nothing.
				if (j >= 0) {
					PluginDownAdapter.refreshItemProgress(this.adapter, j, message.arg1, message.arg2);
				}
				return;
			}
			if ((message.what == 4) && (message.arg1 == 0)) {
				PluginItem finishedItem = (PluginItem) this.adapter.activity.itemMap
						.get((String) message.obj);
				String title = finishedItem.title;
				Toast.makeText(AppUtils.getContext(), title + "下载完成", 0).show();
				PlugDownActivity.installDownload(finishedItem.downloadUrl);
			}
		}
		PluginItem item = (PluginItem) this.adapter.activity.itemMap
				.get((String) message.obj);
		int i = this.adapter.activity.items.indexOf(item);
		if (i >= 0) {
			DownloadManager.getInstance();
			int k = DownloadManager.getInstance().getDownloadedSize((String) message.obj);
			// The trailing 0 clears the second value shown for the row.
			PluginDownAdapter.refreshItemProgress(this.adapter, i, k, 0);
		}
	}
}
