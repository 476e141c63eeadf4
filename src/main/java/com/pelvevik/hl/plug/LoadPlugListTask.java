/*
 * Loads the help-plugin list on a background thread. It reads installed apps and saved game data
 * into the fragment, fetches a JSON array from the attach-list URL, and turns each entry into an
 * AppInfo. On the main thread, onPostExecute dismisses the loading dialog and appends entries
 * whose download URL is new to the fragment's list and map. It then sets the load state and
 * refreshes the adapter. The loaded list carries results from the background step to the
 * main-thread step.
 */
package com.pelvevik.hl.plug;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvevik.hl.R;
import com.pelvevik.net.Config;
import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.AppInfo;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.HttpTask;
import com.pelvevik.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoadPlugListTask extends AsyncTask {
	final AssistantFragment fragment;
	/**
	 * Set only when the server returns an empty array; it makes onPostExecute show a toast.
	 */
	private boolean allLoaded = false;
	// What the page brought, added to the list on the main thread
	private final ArrayList loaded = new ArrayList();

	public LoadPlugListTask(final AssistantFragment paramAssistantFragment) {
		super();
		this.fragment = paramAssistantFragment;
	}

	private Integer loadPlugs() {
		// These fragment fields are assigned on the background thread, before the adapter reads
		// them after loading.
		this.fragment.installedApps = AppConfig.getInstalledApps();
		this.fragment.gameData = AppConfig.getGameList();
		try {
			String requestUrl = Config.sendAttachListUrl + "?attach_type=help";
			String str = HttpTask.httpGet(requestUrl);
			JSONArray jsonarray = new JSONArray(str);
			Logger.info("str:" + str);
			if (jsonarray.length() == 0) {
				allLoaded = true;
			} else {
				for (int n = 0; n < jsonarray.length(); n++) {
					JSONObject jsonobject = (JSONObject) jsonarray.opt(n);
					String desc = jsonobject.getString("desc");
					String version = jsonobject.getString("version");
					String url = jsonobject.getString("downurl");
					String pack = jsonobject.getString("pack");
					String app = jsonobject.getString("app");
					String ver = jsonobject.getString("number");
					// This one package name is rewritten before the installed-app lookup, so the
					// lookup and the stored AppInfo use the rewritten name.
					if (pack.equals("com.netease.my"))
						pack = "com.netease.my.qihoo";
					AppInfo installed = (AppInfo) this.fragment.installedApps.get(pack);
					AppInfo info = new AppInfo();
					info.appName = app;
					info.versionName = version;
					info.version = ver;
					info.packageName = pack;
					info.downloadUrl = url;
					info.description = desc;
					// The icon comes from the installed app when one matches, and from the
					// launcher drawable otherwise.
					if (installed == null)
						info.icon = AppUtils.getContext().getResources().getDrawable(R.drawable.ic_launcher);
					else
						info.icon = installed.icon;
					loaded.add(info);
				}
			}
		} catch (Exception e) {
			// Fetch and parse failures are only logged. Entries added before the failure stay in
			// loaded and are still shown.
			Logger.info("gameplugerr:" + e.toString());
			e.printStackTrace();
		}
		// The result is always null; onPostExecute reads loaded and allLoaded instead.
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject) {
		return this.loadPlugs();
	}

	@Override
	protected final void onPostExecute(Object paramObject) {
		this.fragment.loadingDialog.dismiss();
		if (allLoaded) Toast.makeText(AppUtils.getContext(), "已经全部加载", Toast.LENGTH_SHORT).show();
		for (Object item : loaded) {
			AppInfo info = (AppInfo) item;
			// The download URL is the dedupe key, so rerunning the task does not list a plugin
			// twice.
			if (!this.fragment.pluginMap.containsKey(info.downloadUrl)) {
				this.fragment.pluginList.add(info);
				this.fragment.pluginMap.put(info.downloadUrl, info);
			}
		}
		// The load state becomes 0 when the list holds any item and 3 when it stays empty.
		// onPreExecute set it to 1.
		if (this.fragment.pluginList.size() > 0)
			this.fragment.setLoadState(0);
		else {
			this.fragment.setLoadState(3);
		}
		this.fragment.adapter.notifyDataSetChanged();
	}

	@Override
	protected final void onPreExecute() {
		this.fragment.setLoadState(1);
	}
}
