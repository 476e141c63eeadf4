/*
 * Shows one plugin's details from the list's intent extras and mirrors its download state on the
 * install button. onCreate fills the views, builds the share text from the same extras, wires both
 * buttons and starts a timer task that keeps polling until onDestroy cancels it. A tap does not
 * download here: it hands downUrl to the list activity's adapter, so this page only reflects state
 * that the list owns.
 */
package com.pelvevik.hl.plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.R;

import java.util.Timer;

/**
 * A plugin's detail page: what the list gave (title, version, size, logo, description), the
 * progress of its download, polled twice a second, and sharing the page.
 */
public class PlugDesActivity extends Activity implements View.OnClickListener {
	/**
	 * Shared download service; the button's state comes from what it reports for downUrl.
	 */
	DownloadManager downloadManager = DownloadManager.getInstance();
	/**
	 * Set from the "downUrl" extra in onCreate; onClick and the share text both use it.
	 */
	String downUrl = "";
	ProgressBar progressBar;
	Handler handler = new ProgressHandler(this);
	String shareApiKey = "";
	String shareContent = "";
	String shareImage = "";
	Button downButton;
	private Timer timer = new Timer();

	// 1 or 2: downloading, 4: downloaded, anything else: the download can start
	final void updateProgress(int status) {
		if (status == 1 || status == 2) {
			downButton.setText("下载中");
		} else if (status == 4) {
			downButton.setText("已下载");
		} else {
			downButton.setText("下载安装");
		}
		downButton.setEnabled(status != 1 && status != 2 && status != 4);
	}

	@Override
	public void onClick(View view) {
		// The list's adapter downloads it, so that the list's row and the install follow.
		PlugDownActivity.instance.adapter.startDownload(downUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plugdes);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String version = intent.getStringExtra("version");
		String descript = intent.getStringExtra("descript");
		String imgUrl = intent.getStringExtra("imgUrl");
		downUrl = intent.getStringExtra("downUrl");
		((TextView) findViewById(R.id.item_tvSubTitle)).setText(title);
		((TextView) findViewById(R.id.textVersion)).setText("当前版本:" + version);
		((TextView) findViewById(R.id.item_size)).setText("当前大小:" + intent.getStringExtra("size"));
		((TextView) findViewById(R.id.desc)).setText(descript);
		ImageLoader.getInstance().displayImage(imgUrl, (ImageView) findViewById(R.id.item_ivLogo),
				PagedListActivity.logoOptions());
		// With title "A", version "1.2" and description "D", this gives "A 1.2\r\nD\r\n" followed
		// by the download URL.
		shareContent = title + " " + version + "\r\n" + descript + "\r\n" + downUrl;
		shareImage = imgUrl;
		progressBar = findViewById(R.id.progress_down);
		downButton = findViewById(R.id.btDownAndInstall);
		downButton.setOnClickListener(this);
		findViewById(R.id.BtShare).setOnClickListener(new ShareClickListener(this));
		// The first run comes at once, then every 500 ms, on the Timer's own thread rather than
		// the UI thread.
		timer.schedule(new ProgressTimerTask(this), 0, 500);
	}

	@Override
	protected void onDestroy() {
		// Without this, the Timer thread would keep running the task for a finished activity.
		timer.cancel();
		super.onDestroy();
	}
}
