/*
 * Holds the views of one download-list row, covering static info, download progress and three
 * buttons, along with the AppDownActivity it was built for.
 */
package com.pelvevik.hl.plug;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class PluginDownViewHolder {
	TextView nameText;
	TextView versionText;
	TextView sizeText;
	Button downButton;
	Button pauseButton;
	Button installButton;
	ProgressBar progressBar;
	TextView progressText;
	TextView speedText;
	ImageView logoView;
	View staticInfoLayout;
	View downInfoLayout;
	final AppDownActivity activity;

	PluginDownViewHolder(AppDownActivity activity) {
		this.activity = activity;
	}
}
