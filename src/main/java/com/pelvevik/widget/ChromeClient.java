package com.pelvevik.widget;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Moves the bar with the page's load progress and hides it once the page is complete.
 */
final class ChromeClient extends WebChromeClient {
	final ProgressWebView view;

	ChromeClient(ProgressWebView view) {
		this.view = view;
	}

	@Override
	public void onProgressChanged(WebView webView, int newProgress) {
		if (newProgress == 100) {
			view.progressBar.setVisibility(View.GONE);
		} else {
			view.progressBar.setVisibility(View.VISIBLE);
			view.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(webView, newProgress);
	}
}
