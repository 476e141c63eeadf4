package com.pelvevik.hl.plug;

import android.app.ListActivity;
import android.os.Environment;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvevik.hl.R;
import com.pelvevik.widget.OnFooterRefreshListener;
import com.pelvevik.widget.OnHeaderRefreshListener;
import com.pelvevik.widget.PullToRefreshView;

/**
 * A tab that lists the web service's downloads a page at a time: each footer pull asks for the
 * next page, and a tap on the empty tip asks for the current one again.
 */
abstract class PagedListActivity extends ListActivity implements View.OnClickListener, OnHeaderRefreshListener,
		OnFooterRefreshListener {
	String downloadDir = "";
	ImageLoader imageLoader;
	PullToRefreshView refreshView;
	View noneTipView;
	View waitView;
	private int page = 0;

	/** Asks the web service for the page; its answer ends the footer refresh and sets the state. */
	abstract void requestPage(int page);

	// 0: hide both, 1: show the loading view, 3: show the empty tip
	final void setState(int state) {
		if (state == 0) {
			noneTipView.setVisibility(View.GONE);
			waitView.setVisibility(View.GONE);
		} else if (state == 1) {
			noneTipView.setVisibility(View.GONE);
			waitView.setVisibility(View.VISIBLE);
		} else if (state == 3) {
			noneTipView.setVisibility(View.VISIBLE);
			waitView.setVisibility(View.GONE);
		}
	}

	/** The logos of the lists: the launcher icon until loaded, then rounded. */
	static DisplayImageOptions logoOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	/** Lays the tab out, its close button calling close; downloads go to the folder hyxgq/folder. */
	final void setUpList(View.OnClickListener close, String folder) {
		setContentView(R.layout.activity_downlist);
		downloadDir = Environment.getExternalStorageDirectory().getPath() + "/hyxgq/" + folder;
		imageLoader = ImageLoader.getInstance();
		findViewById(R.id.BtBack).setOnClickListener(close);
		noneTipView = findViewById(R.id.noneTip);
		noneTipView.setOnClickListener(this);
		waitView = findViewById(R.id.Wait);
		refreshView = findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}

	final void loadPage() {
		setState(1);
		requestPage(page);
	}

	@Override
	public void onFooterRefresh() {
		page++;
		loadPage();
	}

	@Override
	public void onHeaderRefresh() {
		// A header pull reloads nothing and only ends the refresh.
		refreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onClick(View view) {
		// Tapping the empty tip retries the current page.
		loadPage();
	}
}
