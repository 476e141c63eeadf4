package com.pelvevik.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the page view instead of handing them to a browser.
 */
final class PageClient extends WebViewClient {
	final ProgressWebView view;

	PageClient(ProgressWebView view) {
		this.view = view;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		webView.loadUrl(url);
		return true;
	}
}
