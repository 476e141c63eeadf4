/*
 * On any click, whichever view was tapped, it finishes the activity held in
 * PluginActivity.instance.
 */
package com.pelvevik.hl.plug;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final GamePlugActivity activity;

	CloseClickListener(GamePlugActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		PluginActivity.instance.finish();
	}
}
