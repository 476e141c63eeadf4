/*
 * Holds the widgets of one plugin download row. DownloadStartClickListener hides buttonLayout and
 * shows progressLayout here when a download starts.
 */
package com.pelvevik.hl.plug;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class PlugItemViewHolder {
	Button cancelButton;
	View progressLayout;
	TextView progressText;
	Button downloadButton;
	ProgressBar progressBar;
	Button openButton;
	ImageView logoView;
	View buttonLayout;
	TextView speedText;
	TextView nameText;
	TextView sizeText;
	TextView versionText;
	final PlugDownActivity activity;

	PlugItemViewHolder(PlugDownActivity plugDownActivity) {
		activity = plugDownActivity;
	}
}
