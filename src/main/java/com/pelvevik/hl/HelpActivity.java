package com.pelvevik.hl;

import android.app.Activity;
import android.os.Bundle;

import com.pelvevik.net.Config;
import com.pelvevik.widget.ProgressWebView;

/**
 * The help page of the service, in a page view with a load bar.
 */
public class HelpActivity extends Activity {

	protected String pageUrl() {
		return Config.helpUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		((ProgressWebView) findViewById(R.id.webView)).loadUrl(pageUrl());
	}
}
