package com.pelvevik.hl.plug;

import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.HlProxyApp;
import com.pelvevik.net.Config;
import com.pelvevik.task.CommandServer;
import com.pelvevik.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app list tab. A downloaded app is installed by the root helper, whose answer comes back
 * through HlProxyApp.installCallback.
 */
public class AppDownActivity extends PagedListActivity {
	static AppDownActivity instance = null;
	List items = new ArrayList();
	Map taskMap = new HashMap();
	PluginAdapter adapter;
	PullToRefreshView pullRefreshView;
	DisplayImageOptions displayOptions;

	static void showState(AppDownActivity activity, int state) {
		activity.setState(state);
	}

	/** Asks the root helper to install the downloaded APK of url. */
	static void installApkInBackground(String url) {
		CommandServer.sendMessage("msg_install_apk", DownloadManager.getInstance().getSavePath(url));
	}

	/**
	 * After an install the row goes back from its download to its plain state: the download is
	 * forgotten (its file stays) and the row shows whether the app is installed.
	 */
	static void clearDownload(String url) {
		PluginInfo info = (PluginInfo) instance.taskMap.get(url);
		info.downloading = false;
		DownloadManager.getInstance().delete(url);
		instance.adapter.notifyDataSetChanged();
	}

	@Override
	void requestPage(int page) {
		new PluginListCallback(this).getAsync(Config.appListUrl + "?pi=" + page);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		HlProxyApp.installCallback = new AppDownResultListener(this);
		setUpList(new AppDownCloseClickListener(this), "app");
		pullRefreshView = refreshView;
		displayOptions = logoOptions();
		adapter = new PluginAdapter(this);
		setListAdapter(adapter);
		loadPage();
	}
}
