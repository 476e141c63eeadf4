// Not finished: see the issue "Plugin centre: plugin list with details and share, app list with install through the helper"
package com.pelvevik.hl.plug;

import android.app.ListActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDownActivity extends ListActivity {
	List items = new ArrayList();
	Map taskMap = new HashMap();
	PluginAdapter adapter;
	PullToRefreshView pullRefreshView;
	String downloadDir = "";
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	static void showState(AppDownActivity activity, int state) {
	}

	static void installApkInBackground(String url) {
	}

	static void toggleDownload(String url) {
	}
}
