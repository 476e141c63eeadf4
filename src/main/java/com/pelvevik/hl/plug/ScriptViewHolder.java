/*
 * Caches one script row's child views, which ScriptAdapter looks up once when it inflates the row,
 * so recycled rows can be rebound without further findViewById calls.
 */
package com.pelvevik.hl.plug;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ScriptViewHolder {
	ImageView icon;
	TextView subtitle;
	TextView version;
	Button downButton;
	ProgressBar progressBar;
	TextView progressText;
	TextView speedText;
	final ScriptFragment fragment;

	public ScriptViewHolder(ScriptFragment fragment) {
		this.fragment = fragment;
	}
}
