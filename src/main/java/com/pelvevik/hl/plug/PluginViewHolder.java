/*
 * Caches the widgets of one installed-plugin row; PluginListAdapter keeps it as the row view's tag
 * and reads it back for recycled views.
 */
package com.pelvevik.hl.plug;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class PluginViewHolder {
	public ImageView logoView;
	public TextView descView;
	public TextView subTitleView;
	public Button startButton;
	public Button deleteButton;
	final PluginListAdapter adapter;

	PluginViewHolder(PluginListAdapter adapter) {
		this.adapter = adapter;
	}
}
