// Not finished: see the issue "Plugin centre: plugin list with details and share, app list with install through the helper"
package com.pelvevik.hl.plug;

import android.app.Activity;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlugDownActivity extends Activity {
	public static PlugDownActivity instance = null;
	List items = new ArrayList();
	Map itemMap = new HashMap();
	ListView listView;
	PluginDownAdapter adapter;
	PullToRefreshView refreshView;
	String downloadDir = "";
	ImageLoader imageLoader;
	DisplayImageOptions placeholderIcon;
	PluginResultCallback bundleListener;

	final void setState(int state) {
	}

	static void startDownload(String url) {
	}

	static void toggleDownload(String url) {
	}
}
