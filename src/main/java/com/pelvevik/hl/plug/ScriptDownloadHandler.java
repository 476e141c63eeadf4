/*
 * Drives the script list from the download messages that ScriptDownloadListener posts. Message 2
 * updates one row's progress and returns. Message 6 shows a network failure toast and starts a
 * DownloadReadyPoller for its URL. Message 4 with arg1 0 records the script in savedData, unpacks
 * the archive into scriptDir/packageName, saves the script map and deletes the archive. Every
 * message except 2 then refreshes its row from the downloaded size.
 */
package com.pelvevik.hl.plug;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import com.pelvevik.archive.ArchiveUtils;
import com.pelvevik.download.DownloadManager;
import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.AppInfo;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.GameDataSave;
import com.pelvevik.utils.Logger;

final class ScriptDownloadHandler extends Handler {
	final ScriptFragment fragment;

	ScriptDownloadHandler(ScriptFragment parent) {
		this.fragment = parent;
	}

	/**
	 * True only if path resolves to something strictly below baseDir: for base /s, the path /s/a
	 * passes, while /s/../x and /s itself fail, since the target must be longer than "/s/".
	 */
	private static boolean isInsideDir(String baseDir, String path)
			throws IOException {
		String base = new File(baseDir + "/").getCanonicalPath();
		// The trailing separator stops a sibling such as /sx from matching the prefix /s.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base) && target.length() > base.length();
	}

	public final void handleMessage(Message message) {
		if (message.what == 6) {
			Toast.makeText(AppUtils.getContext(), "获取网络数据失败", 0).show();
			if (message.obj != null) {
				String url = (String) message.obj;
				// keep polling until the download manager reports the task finished
				fragment.handler.postDelayed(new DownloadReadyPoller(this,
						url), 100L);
			}
			fragment.listAdapter.notifyDataSetChanged();
		} else if (message.what == 2) {
			String key = (String) message.obj;
			AppInfo appInfo = (AppInfo) this.fragment.scriptIndex.get(key);
			int i = this.fragment.scripts.indexOf(appInfo);
			if (i >= 0) {
				ScriptFragment.refreshItemProgress(this.fragment, i, message.arg1, message.arg2);
			}
			return;
		}

		else if ((message.what == 4) && (message.arg1 == 0)) {
			String url = (String) message.obj;
			Logger.info(new StringBuilder("end ++++++++++++++++++++++++ 0")
					.toString());

			AppInfo appInfo = (AppInfo) fragment.scriptIndex.get(url);

			GameDataSave savedData = new GameDataSave();
			savedData.appname = appInfo.appName;
			DownloadManager.getInstance();
			// The archive path is derived from the URL through DownloadManager.getFileName, the
			// same name the download is looked up by.
			String fileNameRun = fragment.scriptDir
					+ "/"
					+ DownloadManager.getFileName(url);
			savedData.libpath = (new StringBuilder(fragment.scriptDir)
					.append("/").append(appInfo.packageName).toString());
			savedData.packname = appInfo.packageName;
			savedData.version = appInfo.versionName;
			savedData.plug_ver = appInfo.version;
			savedData.bOpen = true;

			// A new version replaces the record of an installed one, which comes back if unpacking fails.
			GameDataSave oldData = (GameDataSave) fragment.savedData.put(savedData.packname, savedData);

			Logger.info(new StringBuilder("end ++++++++:").append(fileNameRun)
					.toString());

			try {
				// libpath is built from the script's packageName, so a value containing ../ could
				// resolve outside scriptDir; nothing is extracted in that case.
				if (!isInsideDir(fragment.scriptDir, savedData.libpath)) {
					throw new IOException("invalid script path: "
							+ savedData.libpath);
				}
				ArchiveUtils.extract(fileNameRun, savedData.libpath);

				AppConfig.saveScriptMap();

				AppUtils.chmodRecursive(fragment.scriptDir);
			} catch (Exception e) {
				Logger.error("error:" + e.toString());
				message.what = 6;

				// The new record is swapped back out and the map saved again, so the stored map
				// holds the prior record or none.
				if (oldData == null)
					fragment.savedData.remove(savedData.packname);
				else
					fragment.savedData.put(savedData.packname, oldData);
				AppConfig.saveScriptMap();

				// The reposted message 6 reaches the branch above, which shows the failure toast
				// and polls the URL.
				Message msg = fragment.handler.obtainMessage();
				msg.what = 6;
				msg.arg1 = 0;
				msg.obj = url;
				msg.sendToTarget();

				// Returning skips the archive deletion and the final row refresh.
				return;
			}

			Logger.info(new StringBuilder("end ++++++++++++++++++++++++ 2")
					.toString());
			AppUtils.deleteDirectory(fileNameRun);
		}

		// For messages 6 and 4, the row is refreshed with the downloaded size so far and 0 as its
		// second value.
		AppInfo appInfo = (AppInfo) this.fragment.scriptIndex
				.get((String) message.obj);
		int i = this.fragment.scripts.indexOf(appInfo);
		Logger.info(new StringBuilder("data:").append(i).toString());

		if (i >= 0) {
			DownloadManager.getInstance();
			int progress = DownloadManager.getInstance().getDownloadedSize(
					(String) message.obj);

			ScriptFragment.refreshItemProgress(fragment, i, progress, 0);
		}
	}
}
