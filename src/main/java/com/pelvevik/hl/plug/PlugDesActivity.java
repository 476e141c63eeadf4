// Not finished: see the issue "Plugin centre: plugin list with details and share, app list with install through the helper"
package com.pelvevik.hl.plug;

import android.app.Activity;
import android.os.Handler;
import android.widget.ProgressBar;

import com.pelvevik.download.DownloadManager;

public class PlugDesActivity extends Activity {
	DownloadManager downloadManager = DownloadManager.getInstance();
	String downUrl = "";
	ProgressBar progressBar;
	Handler handler = new ProgressHandler(this);
	String shareApiKey = "";
	String shareContent = "";
	String shareImage = "";

	final void updateProgress(int status) {
	}
}
