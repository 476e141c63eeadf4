/*
 * Click handler that closes the plugin screen by finishing the activity held in
 * PluginActivity.instance, whichever view was clicked.
 */
package com.pelvevik.hl.plug;

import android.view.View;

final class CloseActivityClickListener implements View.OnClickListener{
    final PlugDownActivity activity;
    CloseActivityClickListener(PlugDownActivity activity)
    {
    	super();
    	this.activity=activity;
    }
	@Override
	public void onClick(View view) {
		PluginActivity.instance.finish();
	}

}
