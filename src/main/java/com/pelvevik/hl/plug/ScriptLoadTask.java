/*
 * Loads one page of scripts off the main thread and merges it into the fragment's list on the main
 * thread. onPreExecute first sets the loading state. doInBackground refreshes the fragment's
 * installed-app and saved-script maps, then fetches and parses the page into a private buffer.
 * onPostExecute appends only entries whose download URL is not yet indexed, then updates the load
 * state and the adapter.
 */
package com.pelvevik.hl.plug;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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

public final class ScriptLoadTask extends AsyncTask {
	final ScriptFragment fragment;
	private int page = 0;
	private boolean allLoaded = false;
	// What the page brought, added to the list on the main thread
	private final ArrayList loaded = new ArrayList();

	public ScriptLoadTask(ScriptFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	private Integer loadScripts() {
		ScriptFragment scriptFragment = this.fragment;
		// These maps are assigned from the worker thread, while the adapter reads savedData on the
		// main thread.
		scriptFragment.scriptInfos = AppConfig.getInstalledApps();
		scriptFragment = this.fragment;
		scriptFragment.savedData = AppConfig.getScriptMap();

		try {
			StringBuilder sb = new StringBuilder();
			String scripturl = Config.assistListUrl;
			// The page is appended as a query value: page 2 gives the list URL followed by ?/pi=2.
			scripturl += "?/pi=";
			scripturl = scripturl + this.page;
			sb.append(scripturl);
			String str = sb.toString();
			str = HttpTask.httpGet(str);
			JSONArray result = new JSONArray(str);

			Logger.info("str:" + str);
			// An empty page sets allLoaded, which onPostExecute reports with a toast once back on
			// the main thread.
			if (result.length() == 0) {
				allLoaded = true;
			} else {
				for (int i = 0; i < result.length(); i++) {
					JSONObject json = (JSONObject) result.opt(i);
					// a_ver feeds both versionName and version, so the displayed text and the
					// version ScriptAdapter compares are the same string.
					String binver = json.getString("a_ver");
					String url = json.getString("a_downurl");
					String id = json.getString("a_id");
					String name = json.getString("a_name");
					String version = json.getString("a_ver");

					// Installed apps are looked up by the server id; a match supplies the
					// installed icon, otherwise the launcher icon is used.
					AppInfo info = (AppInfo) this.fragment.scriptInfos.get(id);
					AppInfo ai = new AppInfo();
					ai.logoUrl = json.getString("a_logourl");
					ai.appName = name;
					ai.versionName = binver;
					ai.version = version;
					ai.packageName = id;
					ai.downloadUrl = url;
					ai.description = "desc";
					if (info == null) {
						Context fcontext = AppUtils.getContext();
						Resources resources = fcontext.getResources();
						int appimg = R.drawable.ic_launcher;
						Drawable draw = resources.getDrawable(appimg);
						ai.icon = draw;
					} else {
						Drawable icon = info.icon;
						ai.icon = icon;
					}
					loaded.add(ai);
				}
			}
		} catch (Exception e) {
			// Any network or parse error ends the page early, and entries already buffered are
			// still merged in onPostExecute.
			StringBuilder sbb = new StringBuilder();
			sbb.append("gameplugerr:");
			sbb.append(e.toString());
			String s = sbb.toString();
			Logger.info(s);
			e.printStackTrace();
		}
		// The result is always null, and onPostExecute ignores it.
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		Integer ret = this.loadScripts();
		return ret;
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.fragment.refreshView.onFooterRefreshComplete();
		if (allLoaded) Toast.makeText(AppUtils.getContext(), "已经全部加载", Toast.LENGTH_SHORT).show();
		for (Object item : loaded) {
			AppInfo ai = (AppInfo) item;
			// scriptIndex, keyed by download URL, drops entries already listed, so reloading a
			// page adds no duplicate rows.
			if (!this.fragment.scriptIndex.containsKey(ai.downloadUrl)) {
				this.fragment.scripts.add(ai);
				this.fragment.scriptIndex.put(ai.downloadUrl, ai);
			}
		}

		int count = this.fragment.scripts.size();
		if (count > 0) {
			// The state is 0 when the list has items and 3 when it is still empty after this page.
			ScriptFragment.showLoadState(fragment, 0);
		} else {
			ScriptFragment.showLoadState(fragment, 3);
		}

		ScriptAdapter adapter = this.fragment.listAdapter;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected final void onPreExecute() {
		ScriptFragment.showLoadState(fragment, 1);
	}
}
