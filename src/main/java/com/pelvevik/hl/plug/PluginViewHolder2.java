package com.pelvevik.hl.plug;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class PluginViewHolder2 {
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

	private PluginViewHolder2(AppDownActivity activity) {
		this.activity = activity;
	}

	PluginViewHolder2(AppDownActivity activity, byte b) {
		this(activity);
	}
}
