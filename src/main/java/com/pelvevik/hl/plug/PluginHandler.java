/*
 * Applies download events to the plugin list on the handler's thread, finding the affected row
 * through the activity's URL-to-item map and the list view's visible range. Progress messages
 * (what 2) refresh the row from the message's bytes and speed, then return. Every other message
 * first does its own action, a toast for 6 or a toast and background install for 4 with arg1 0. It
 * then falls through to a common refresh that reads progress from the download manager and shows
 * zero speed.
 */
package com.pelvevik.hl.plug;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.utils.AppUtils;

import java.util.List;
import java.util.Map;

final class PluginHandler extends Handler {
	final PluginAdapter adapter;

	PluginHandler(PluginAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(Message msg) {
		// A what of 6 only adds a toast; it still continues to the common refresh at the end.
		if (msg.what == 6) {
			Toast.makeText(AppUtils.getContext(), "获取网络数据失败", 0).show();
		} else {
			if (msg.what == 2) {
				String obj = (String) msg.obj;

				Map taskMap = this.adapter.activity.taskMap;
				// obj holds the download URL, the key PluginListCallback used when filling
				// taskMap.
				PluginInfo pluginInfo = (PluginInfo) taskMap.get(obj);
				List itemList = this.adapter.activity.items;
				// A URL with no item maps to null; indexOf then gives -1 and the message is
				// dropped.
				int itemIndex = itemList.indexOf(pluginInfo);

				if (itemIndex < 0) {
					return;
				}

				int speed = msg.arg2;
				int progress = msg.arg1;

				ListView lv = this.adapter.activity.getListView();

				int firstVisiblePosition = lv.getFirstVisiblePosition();
				int lastVisiblePosition = lv.getLastVisiblePosition();
				// Rows off screen are skipped; getView rebuilds them from the download manager
				// when they scroll back into view.
				if ((itemIndex < firstVisiblePosition) || (itemIndex > lastVisiblePosition)) {
					return;
				}

				// A list position becomes a child index by subtracting the first visible position:
				// item 12 with 10 as the first visible position is child 2.
				int visibleIndex = itemIndex - firstVisiblePosition;
				if (visibleIndex < 0) {
					return;
				}

				View child = lv.getChildAt(visibleIndex);
				// The child came from the adapter's getView, whose tag is the row holder.
				PluginDownViewHolder holder = (PluginDownViewHolder) child.getTag();

				int downNum = DownloadManager.getInstance().getTotalSize(pluginInfo.downloadUrl);
				holder.progressBar.setMax(downNum);
				holder.progressBar.setProgress(progress);
				String makeString = PluginAdapter.formatSize(progress) + "//"
						+ PluginAdapter.formatSize(downNum);
				holder.progressText.setText(makeString);
				holder.speedText.setText(PluginAdapter.formatSize(speed) + "/s");

				int state = DownloadManager.getInstance().getStatus(pluginInfo.downloadUrl);
				PluginAdapter.updateButtons(state, holder);
				if (pluginInfo.installed) {
					holder.downButton.setText("已安装");
				} else {
					holder.downButton.setText("下载安装");
				}
				if ((!pluginInfo.downloading) && (downNum <= 0)) {
					holder.downInfoLayout.setVisibility(8);
					holder.staticInfoLayout.setVisibility(0);
				} else {
					holder.downInfoLayout.setVisibility(0);
					holder.staticInfoLayout.setVisibility(8);
				}
				return;

			} else if (msg.what == 4) {
				// Only arg1 0, the reason sent with the status, triggers the toast and install;
				// other reasons just refresh the row.
				if (msg.arg1 == 0) {
					String obj = (String) msg.obj;
					Map taskMap = this.adapter.activity.taskMap;
					PluginInfo pluginInfo = (PluginInfo) taskMap.get(obj);
					Toast.makeText(AppUtils.getContext(), pluginInfo.name + "下载完成", Toast.LENGTH_SHORT).show();

					AppDownActivity.installApkInBackground(pluginInfo.downloadUrl);
				}
			}
		}

		// Common refresh for every message except progress, which returned above.
		String obj = (String) msg.obj;

		Map taskMap = this.adapter.activity.taskMap;
		PluginInfo pluginInfo = (PluginInfo) taskMap.get(obj);
		List itemList = this.adapter.activity.items;
		int itemIndex = itemList.indexOf(pluginInfo);

		if (itemIndex < 0) {
			return;
		}

		// Progress is read from the manager rather than from the message, because status messages
		// carry a reason in arg1, not a byte count.
		int progress = DownloadManager.getInstance().getDownloadedSize(obj);

		ListView lv = this.adapter.activity.getListView();

		int firstVisiblePosition = lv.getFirstVisiblePosition();
		int lastVisiblePosition = lv.getLastVisiblePosition();
		if ((itemIndex < firstVisiblePosition) || (itemIndex > lastVisiblePosition)) {
			return;
		}

		int visibleIndex = itemIndex - firstVisiblePosition;
		if (visibleIndex < 0) {
			return;
		}

		View child = lv.getChildAt(visibleIndex);
		PluginDownViewHolder holder = (PluginDownViewHolder) child.getTag();

		int downNum = DownloadManager.getInstance().getTotalSize(pluginInfo.downloadUrl);
		holder.progressBar.setMax(downNum);
		holder.progressBar.setProgress(progress);
		String makeString = PluginAdapter.formatSize(progress) + "//"
				+ PluginAdapter.formatSize(downNum);
		holder.progressText.setText(makeString);
		// Speed shows as zero, formatSize(0) giving 0KB/s, since a status change carries no speed.
		holder.speedText.setText(PluginAdapter.formatSize(0) + "/s");

		int state = DownloadManager.getInstance().getStatus(pluginInfo.downloadUrl);
		PluginAdapter.updateButtons(state, holder);
		if (pluginInfo.installed) {
			holder.downButton.setText("已安装");
		} else {
			holder.downButton.setText("下载安装");
		}
		if ((!pluginInfo.downloading) && (downNum <= 0)) {
			holder.downInfoLayout.setVisibility(8);
			holder.staticInfoLayout.setVisibility(0);
		} else {
			holder.downInfoLayout.setVisibility(0);
			holder.staticInfoLayout.setVisibility(8);
		}
	}
}
