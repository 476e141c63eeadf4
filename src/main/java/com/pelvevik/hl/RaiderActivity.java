package com.pelvevik.hl;

import android.net.Uri;

import com.pelvevik.net.Config;

/**
 * The game guide page of the service for the game named by the extra "name".
 */
public class RaiderActivity extends HelpActivity {

	@Override
	protected String pageUrl() {
		return Config.raiderUrl + "?name=" + Uri.encode(getIntent().getStringExtra("name"));
	}
}
