/*
 * Close button handler for the plugin panel; it finishes the shared PluginActivity.instance.
 */
package com.pelvevik.hl.plug;

import android.view.View;

final class PanelCloseClickListener implements View.OnClickListener {
	final PlugPanelActivity activity;

	PanelCloseClickListener(PlugPanelActivity parent) {
		this.activity = parent;
	}

	public final void onClick(View view) {
		PluginActivity.instance.finish();
	}
}
