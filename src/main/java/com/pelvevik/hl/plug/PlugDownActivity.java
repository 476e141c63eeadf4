package com.pelvevik.hl.plug;

import android.os.Bundle;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pelvevik.download.DownloadManager;
import com.pelvevik.net.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plugin list tab. A plugin downloads into the plug folder and, once complete, is installed
 * as a bundle through the installed-plugins tab; the result comes back to bundleListener.
 */
public class PlugDownActivity extends PagedListActivity {
	public static PlugDownActivity instance = null;
	List items = new ArrayList();
	Map itemMap = new HashMap();
	ListView listView;
	PluginDownAdapter adapter;
	DisplayImageOptions placeholderIcon;
	PluginResultCallback bundleListener = new PluginDownResultListener(this);

	/** Installs the downloaded file of url as a bundle. */
	static void installDownload(String url) {
		PlugPanelActivity panel = PlugPanelActivity.activeInstance;
		panel.installBundle("file:" + DownloadManager.getInstance().getSavePath(url), new PluginInstallCallback(panel));
	}

	/**
	 * After an install the row goes back from its download to its plain state: the download is
	 * forgotten (its file stays) and the row shows whether the plugin is installed.
	 */
	static void clearDownload(String url) {
		PluginItem item = (PluginItem) instance.itemMap.get(url);
		item.showProgress = false;
		DownloadManager.getInstance().delete(url);
		instance.adapter.notifyDataSetChanged();
	}

	@Override
	void requestPage(int page) {
		new PlugListResponseHandler(this).getAsync(Config.plugListUrl + "?pi=" + page);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setUpList(new CloseActivityClickListener(this), "plug");
		placeholderIcon = logoOptions();
		listView = getListView();
		adapter = new PluginDownAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PluginItemClickListener(this));
		loadPage();
	}

	@Override
	protected void onDestroy() {
		// Installs from the other tab report here only while the list is there.
		instance = null;
		super.onDestroy();
	}
}
