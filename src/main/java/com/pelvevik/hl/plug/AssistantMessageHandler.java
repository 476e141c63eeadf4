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

	AssistantMessageHandler(AssistantFragment paramAssistantFragment) {
		super();
		this.fragment = paramAssistantFragment;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		if (paramMessage.what == 6) {
			Toast.makeText(AppUtils.getContext(), "获取网络数据失败", 0).show();
			if (paramMessage.obj != null) {
				String downUrl = (String) paramMessage.obj;
				this.fragment.handler.postDelayed(new DownloadPoller(this, downUrl), 100);
			}

			this.fragment.adapter.notifyDataSetChanged();
		} else if (paramMessage.what == 2) {
			String downUrl = (String) paramMessage.obj;
			AppInfo appinfo = (AppInfo) this.fragment.pluginMap.get(downUrl);
			int listindex = this.fragment.pluginList.indexOf(appinfo);
			if (listindex >= 0) {
				this.fragment.updateProgress(listindex, paramMessage.arg1, paramMessage.arg2);
			}
			return;
		}
		if (paramMessage.what == 4 && paramMessage.arg1 == 0) {
			Logger.info("end ++++++++++++++++++++++++ 0");
			String downUrl = (String) paramMessage.obj;
			AppInfo appinfo = (AppInfo) this.fragment.pluginMap.get(downUrl);
			GameDataSave gusdate = new GameDataSave();
			gusdate.appname = appinfo.appName;
			String str = this.fragment.libDir + "/" + DownloadManager.getInstance().getFileName(downUrl);
			gusdate.libpath = (this.fragment.libDir + "/" + appinfo.packageName);
			gusdate.packname = appinfo.packageName;
			gusdate.version = appinfo.versionName;
			gusdate.plug_ver = appinfo.remark;
			gusdate.bOpen = true;
			// A new version replaces the record of an installed one, which comes back if unpacking fails.
			GameDataSave oldData = (GameDataSave) this.fragment.gameData.put(gusdate.packname, gusdate);
			Logger.info("end ++++++++:" + str);
			try {
				// Unpack the downloaded plugin into its library folder
				ArchiveUtils.extract(str, gusdate.libpath);
				AppConfig.saveGameList();
				AppUtils.chmodRecursive(this.fragment.libDir);
			} catch (Exception e) {
				Logger.error("error:" + e.toString());
				paramMessage.what = 6;
				if (oldData == null)
					this.fragment.gameData.remove(gusdate.packname);
				else
					this.fragment.gameData.put(gusdate.packname, oldData);
				AppConfig.saveGameList();
				Message localMessage2 = this.fragment.handler.obtainMessage();
				localMessage2.what = 6;
				localMessage2.arg1 = 0;
				localMessage2.obj = downUrl;
				localMessage2.sendToTarget();
				return;
			}
			Logger.info("end ++++++++++++++++++++++++ 2");
			AppUtils.deleteDirectory(str);
		}
		AppInfo appinfo = (AppInfo) this.fragment.pluginMap.get((String) paramMessage.obj);
		int listindex = this.fragment.pluginList.indexOf(appinfo);
		Logger.info("data:" + listindex);
		if (listindex >= 0) {
			int progress = DownloadManager.getInstance().getDownloadedSize((String) paramMessage.obj);
			this.fragment.updateProgress(listindex, progress, 0);
		}
	}
}
