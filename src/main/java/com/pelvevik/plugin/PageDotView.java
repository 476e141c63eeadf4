package com.pelvevik.plugin;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

/**
 * One page dot under the grid: grey until the manager gives the selected one its pt_sel image.
 */
final class PageDotView extends ImageView {
	final PluginManager manager;

	PageDotView(PluginManager manager, Context context) {
		super(context);
		this.manager = manager;
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.getPaint().setColor(0xFF9E9E9E);
		dot.setIntrinsicWidth(12);
		dot.setIntrinsicHeight(12);
		setImageDrawable(dot);
	}
}
