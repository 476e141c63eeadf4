/*
 * Handles download messages posted to the fragment's handler. A what-2 message updates one row's
 * progress. A what-4 message with arg1 0 records the plugin in gameData, unpacks the downloaded
 * archive into libDir/packageName, saves the game list and deletes the archive. If unpacking
 * fails, the previous record is restored and a what-6 message goes back to the same handler. A
 * what-6 message shows a toast and, when it carries a URL, starts a DownloadPoller that refreshes
 * the list once that download finishes.
 */
package com.pelvevik.hl.plug;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.archive.ArchiveUtils;
import com.pelvevik.download.DownloadManager;
import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.AppInfo;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.GameDataSave;
import com.pelvevik.utils.Logger;

final class AssistantMessageHandler extends Handler {
	final AssistantFragment fragment;

	AssistantMessageHandler(AssistantFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 6) {
			Toast.makeText(AppUtils.getContext(), "获取网络数据失败", 0).show();
			if (msg.obj != null) {
				String downUrl = (String) msg.obj;
				// The poller re-posts itself every 100 ms on the fragment's handler until the
				// download reports finished.
				this.fragment.handler.postDelayed(new DownloadPoller(this, downUrl), 100);
			}

			// There is no return here, so this branch falls through to the final block, which
			// refreshes the row's progress from DownloadManager.
			this.fragment.adapter.notifyDataSetChanged();
		} else if (msg.what == 2) {
			String downUrl = (String) msg.obj;
			AppInfo appinfo = (AppInfo) this.fragment.pluginMap.get(downUrl);
			// The URL maps to an AppInfo and then to a list index. An unknown URL gives null,
			// indexOf returns -1, and no row is touched.
			int listindex = this.fragment.pluginList.indexOf(appinfo);
			if (listindex >= 0) {
				this.fragment.updateProgress(listindex, msg.arg1, msg.arg2);
			}
			return;
		}
		// Any other message, including what 4 with a nonzero arg1, skips installation and goes
		// straight to the row refresh at the end.
		if (msg.what == 4 && msg.arg1 == 0) {
			Logger.info("end ++++++++++++++++++++++++ 0");
			String downUrl = (String) msg.obj;
			AppInfo appinfo = (AppInfo) this.fragment.pluginMap.get(downUrl);
			GameDataSave saved = new GameDataSave();
			saved.appname = appinfo.appName;
			// The archive path uses the DownloadManager's file name for the URL, but the unpack
			// target uses the package name: a package p unpacks into libDir/p.
			String filePath = this.fragment.libDir + "/" + DownloadManager.getInstance().getFileName(downUrl);
			saved.libpath = (this.fragment.libDir + "/" + appinfo.packageName);
			saved.packname = appinfo.packageName;
			saved.version = appinfo.versionName;
			saved.plug_ver = appinfo.version;
			// A fresh install starts with bOpen true, so the row's open checkbox appears checked.
			saved.bOpen = true;
			// A new version replaces the record of an installed one, which comes back if unpacking fails.
			GameDataSave oldData = (GameDataSave) this.fragment.gameData.put(saved.packname, saved);
			Logger.info("end ++++++++:" + filePath);
			try {
				// Unpack the downloaded plugin into its library folder
				ArchiveUtils.extract(filePath, saved.libpath);
				AppConfig.saveGameList();
				AppUtils.chmodRecursive(this.fragment.libDir);
			} catch (Exception e) {
				Logger.error("error:" + e.toString());
				msg.what = 6;
				if (oldData == null)
					this.fragment.gameData.remove(saved.packname);
				else
					this.fragment.gameData.put(saved.packname, oldData);
				AppConfig.saveGameList();
				// The failure is reported through a new what-6 message carrying the URL, so the
				// toast and the poller run in a later handleMessage call.
				Message message = this.fragment.handler.obtainMessage();
				message.what = 6;
				message.arg1 = 0;
				message.obj = downUrl;
				message.sendToTarget();
				return;
			}
			Logger.info("end ++++++++++++++++++++++++ 2");
			// The archive is deleted only after extraction and the game-list save have both
			// succeeded.
			AppUtils.deleteDirectory(filePath);
		}
		AppInfo appinfo = (AppInfo) this.fragment.pluginMap.get((String) msg.obj);
		int listindex = this.fragment.pluginList.indexOf(appinfo);
		Logger.info("data:" + listindex);
		if (listindex >= 0) {
			// The row's progress is set to the downloaded size for the URL, with 0 as the second
			// value.
			int progress = DownloadManager.getInstance().getDownloadedSize((String) msg.obj);
			this.fragment.updateProgress(listindex, progress, 0);
		}
	}
}
