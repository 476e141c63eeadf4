/*
 * Turns the plugin list response into rows of the download screen. On result 0 it parses the body
 * as a JSON array and appends a PluginItem for each element to items. It also indexes each item by
 * download URL in itemMap, which the download handler uses to find a row from a URL. For any
 * result, it then ends the footer refresh, sets state 0 if any item exists or 3 if none, and
 * redraws.
 */
package com.pelvevik.hl.plug;

import android.util.Log;
import android.widget.Toast;

import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.HttpTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PlugListResponseHandler extends HttpTask {
	final PlugDownActivity activity;
	private String str = "";

	PlugListResponseHandler(PlugDownActivity plugDownActivity) {
		this.activity = plugDownActivity;
	}

	public final void onResult(int result, String data) {
		int i;
		if (result == 0) {
			try {
				Log.v("devuser", data);
				JSONArray plugs = new JSONArray(data);
				Log.v("devuser", String.valueOf(plugs.length()));

				if (plugs.length() == 0) {
					Toast.makeText(AppUtils.getContext(), "已经全部加载", 0).show();
				} else {
					for (i = 0;; i++) {
						if (i >= plugs.length())
							break;
						JSONObject elem = (JSONObject) plugs.opt(i);

						// getString throws JSONException when a key is missing, which ends the
						// loop; items added before that element stay.
						String plugname = elem.getString("plugname");
						String plugdesc = elem.getString("plugdesc");
						String plugversion = elem.getString("plugversion");
						String plugsize = elem.getString("plugsize");
						String plugLogourl = elem.getString("pluglogourl");
						String plugDownurl = elem.getString("plugdownurl");

						PluginItem pluginItem = new PluginItem(activity);
						pluginItem.title = plugname;
						pluginItem.description = plugdesc;
						pluginItem.version = plugversion;
						pluginItem.size = plugsize;
						pluginItem.imageUrl = plugLogourl;
						pluginItem.downloadUrl = plugDownurl;
						activity.items.add(pluginItem);
						// A repeated download URL replaces the map entry, but both items stay in
						// the list.
						activity.itemMap.put(plugDownurl, pluginItem);

						Log.v("devuser", new StringBuilder()
								.append(pluginItem.downloadUrl).append(";")
								.append(pluginItem.imageUrl).toString());
					}
				}
			} catch (JSONException e) {
				Log.v("devuser", e.getMessage());
			}
		}
		activity.refreshView.onFooterRefreshComplete();
		// The check counts items from earlier loads too, so an empty page after a full one still
		// gives state 0.
		if (activity.items.size() > 0) {
			activity.setState(0);
		} else {
			activity.setState(3);
		}
		activity.adapter.notifyDataSetChanged();
	}

	public final void getAsync(String string) {
		str = string;
		super.getAsync(string);
	}

}
