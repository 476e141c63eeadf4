/*
 * Handles one page of the plugin list from the server, appending each JSON entry as a PluginInfo
 * to the activity's items and indexing it by download URL in taskMap. Whatever the outcome, it
 * then ends the footer refresh, picks the load state from the item count and tells the adapter to
 * redraw.
 */
package com.pelvevik.hl.plug;

import android.util.Log;
import android.widget.Toast;

import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.HttpTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PluginListCallback extends HttpTask {
	private String currentUrl = "";
	final AppDownActivity activity;

	PluginListCallback(AppDownActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int statusCode, String response) {
		JSONArray jArray;
		JSONObject kv;
		// Only status code 0 is parsed; any other code goes straight to the shared wrap-up below.
		if (statusCode == 0) {
			try {
				jArray = new JSONArray(response);
				Log.v("applog", String.valueOf(jArray.length()));
				// An empty array means there are no more entries, which is reported with a toast.
				if (jArray.length() == 0) {
					Toast.makeText(AppUtils.getContext(), "已经全部加载", 0).show();
				} else {
					for (int i = 0; i < jArray.length(); i++) {
						// getString throws on a missing key, which abandons this entry and the
						// rest of the page, while entries already added remain.
						kv = (JSONObject) jArray.opt(i);
						String name = kv.getString("plugname");
						String desc = kv.getString("plugdesc");
						String version = kv.getString("plugversion");
						String size = kv.getString("plugsize");
						String logoUrl = kv.getString("pluglogourl");
						String downloadUrl = kv.getString("plugdownurl");

						PluginInfo ai = new PluginInfo(this.activity);
						ai.name = name;
						ai.description = desc;
						ai.version = version;
						ai.size = size;
						ai.logoUrl = logoUrl;
						ai.downloadUrl = downloadUrl;
						this.activity.items.add(ai);
						// taskMap lets PluginHandler find this item from the URL in each download
						// message.
						this.activity.taskMap.put(downloadUrl, ai);

						Log.v("applog", ai.downloadUrl + ";" + ai.logoUrl);
					}
				}
			} catch (JSONException e) {
				Log.v("applog", e.getMessage());
			}
		}

		this.activity.pullRefreshView.onFooterRefreshComplete();

		// The state is 0 when anything is listed and 3 when the list is still empty, judged on the
		// whole list, not just this page.
		int count = this.activity.items.size();
		if (count > 0) {
			AppDownActivity.showState(this.activity, 0);
		} else {
			AppDownActivity.showState(this.activity, 3);
		}

		PluginAdapter adapter = this.activity.adapter;
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void getAsync(String url) {
		// Records the requested URL before the request starts.
		this.currentUrl = url;
		super.getAsync(url);
	}
}
