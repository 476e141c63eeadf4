/*
 * Click listener whose onClick does nothing, so a view given it takes clicks without any effect.
 */
package com.pelvevik.floatwindow;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
	final DownloadDialog owner;

	EmptyClickListener(DownloadDialog downloadDialog) {
		this.owner = downloadDialog;
	}

	@Override
	public final void onClick(View view) {
	}
}
