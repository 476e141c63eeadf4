/*
 * Caches the child views of one list row, so PlugListAdapter looks them up once per inflated row
 * and reuses them when the view is recycled. The adapter fills the view fields; the constructor
 * sets only the fragment.
 */
package com.pelvevik.hl.plug;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ItemViewHolder {
	ImageView icon;
	TextView subTitle;
	TextView version;
	TextView desc;
	Button installButton;
	TextView progressText;
	TextView speedText;
	ProgressBar progressBar;
	CheckBox openCheck;
	final AssistantFragment fragment;

	public ItemViewHolder(AssistantFragment assistantfragment) {
		super();
		this.fragment = assistantfragment;
	}
}
