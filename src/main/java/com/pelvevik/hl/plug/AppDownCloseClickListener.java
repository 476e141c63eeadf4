/*
 * Closes the plugin screen when clicked by finishing the shared PluginActivity.instance, whichever
 * view was clicked.
 */
package com.pelvevik.hl.plug;

import android.view.View;

final class AppDownCloseClickListener implements View.OnClickListener {
	final AppDownActivity activity;

	AppDownCloseClickListener(AppDownActivity parent) {
		activity = parent;

	}

	public final void onClick(View view) {
		PluginActivity.instance.finish();
	}
}
