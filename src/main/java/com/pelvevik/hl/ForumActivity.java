package com.pelvevik.hl;

import com.pelvevik.net.Config;

/**
 * The forum page of the service.
 */
public class ForumActivity extends HelpActivity {

	@Override
	protected String pageUrl() {
		return Config.forumUrl;
	}
}
