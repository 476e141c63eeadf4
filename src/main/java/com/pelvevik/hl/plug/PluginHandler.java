package com.pelvevik.hl.plug;

import android.content.Context;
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

	PluginHandler(PluginAdapter aThis) {
		this.adapter = aThis;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 6) {
			Toast.makeText(AppUtils.getContext(), "获取网络数据失败", 0).show();
		} else {
			if (msg.what == 2) {
				String obj = (String) msg.obj;

				Map taskMap = this.adapter.activity.taskMap;
				PluginInfo pluginInfo = (PluginInfo) taskMap.get(obj);
				List itemList = this.adapter.activity.items;
				int itemIndex = itemList.indexOf(pluginInfo);

				if (itemIndex < 0) {
					return;
				}

				int arg2 = msg.arg2;
				int speed = arg2;
				int arg1 = msg.arg1;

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

				List itemListNext = this.adapter.activity.items;
				PluginInfo ai = (PluginInfo) itemListNext.get(itemIndex);
				View child = lv.getChildAt(visibleIndex);
				PluginDownViewHolder holder = (PluginDownViewHolder) child.getTag();

				DownloadManager ins = DownloadManager.getInstance();
				int downNum = ins.getTotalSize(ai.downloadUrl);
				holder.progressBar.setMax(downNum);
				holder.progressBar.setProgress(arg1);
				String makeString = PluginAdapter.formatSize(arg1) + "//"
						+ PluginAdapter.formatSize(downNum);
				holder.progressText.setText(makeString);
				holder.speedText.setText(PluginAdapter.formatSize(speed) + "/s");

				ins = DownloadManager.getInstance();
				int state = ins.getStatus(ai.downloadUrl);
				PluginAdapter.updateButtons(state, holder);
				if (ai.installed) {
					holder.downButton.setText("已安装");
				} else {
					holder.downButton.setText("下载安装");
				}
				if ((!ai.downloading) && (downNum <= 0)) {
					holder.downInfoLayout.setVisibility(8);
					holder.staticInfoLayout.setVisibility(0);
				} else {
					holder.downInfoLayout.setVisibility(0);
					holder.staticInfoLayout.setVisibility(8);
				}
				return;

			} else if (msg.what == 4) {
				int arg1 = msg.arg1;
				if (arg1 == 0) {
					String obj = (String) msg.obj;
					Map taskMap = this.adapter.activity.taskMap;
					PluginInfo ai2 = (PluginInfo) taskMap.get(obj);
					String name = ai2.name;
					StringBuilder sb = new StringBuilder(name);
					sb.append("下载完成");
					String msg2 = sb.toString();

					Context ctx = AppUtils.getContext();
					Toast.makeText(ctx, msg2, 0).show();

					String url = ai2.downloadUrl;
					AppDownActivity.installApkInBackground(url);
				}
			}
		}

		String obj = (String) msg.obj;

		Map taskMap = this.adapter.activity.taskMap;
		PluginInfo pluginInfo = (PluginInfo) taskMap.get(obj);
		List itemList = this.adapter.activity.items;
		int itemIndex = itemList.indexOf(pluginInfo);

		if (itemIndex < 0) {
			return;
		}

		DownloadManager ins = DownloadManager.getInstance();
		String msgobj = (String) msg.obj;
		int progress = ins.getDownloadedSize(msgobj);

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

		List itemListNext = this.adapter.activity.items;
		PluginInfo ai = (PluginInfo) itemListNext.get(itemIndex);
		View child = lv.getChildAt(visibleIndex);
		PluginDownViewHolder holder = (PluginDownViewHolder) child.getTag();

		ins = DownloadManager.getInstance();
		int downNum = ins.getTotalSize(ai.downloadUrl);
		holder.progressBar.setMax(downNum);
		holder.progressBar.setProgress(progress);
		String makeString = PluginAdapter.formatSize(progress) + "//"
				+ PluginAdapter.formatSize(downNum);
		holder.progressText.setText(makeString);
		holder.speedText.setText(PluginAdapter.formatSize(0) + "/s");

		ins = DownloadManager.getInstance();
		int state = ins.getStatus(ai.downloadUrl);
		PluginAdapter.updateButtons(state, holder);
		if (ai.installed) {
			holder.downButton.setText("已安装");
		} else {
			holder.downButton.setText("下载安装");
		}
		if ((!ai.downloading) && (downNum <= 0)) {
			holder.downInfoLayout.setVisibility(8);
			holder.staticInfoLayout.setVisibility(0);
		} else {
			holder.downInfoLayout.setVisibility(0);
			holder.staticInfoLayout.setVisibility(8);
		}
	}
}
