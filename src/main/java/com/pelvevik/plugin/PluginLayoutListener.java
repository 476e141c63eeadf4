/*
 * Calls manager.layoutPages on each global layout pass until one call succeeds and sets
 * pageLayoutDone. The pager has no size before the first pass.
 */
package com.pelvevik.plugin;

import android.view.ViewTreeObserver;

final class PluginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PluginManager manager;
	
	PluginLayoutListener( PluginManager manager )
	{
		this.manager = manager;
	}
	
	@Override
	public final void onGlobalLayout()
	{
		if ( !manager.pageLayoutDone )
			manager.layoutPages();
	}
}
