/*
 * Opens the plugin behind a tapped grid cell. It finds the plugin from the grid's page tag and the
 * cell position, records it as manager.selectedPlugin and sends message 306 with the position
 * through AppUtils. When activate returns true, it hides the pager and dots and shows the
 * container.
 */
package com.pelvevik.plugin;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.pelvevik.utils.AppUtils;

final class PluginGridClickListener implements android.widget.AdapterView.OnItemClickListener {
	
	final PluginManager manager;
	
	PluginGridClickListener( PluginManager manager )
	{
		this.manager = manager;
	}
	
	@Override
	public final void onItemClick( AdapterView adapterview, View view, int position, long l ) {
		// 每页9项，页号保存在网格的tag中
		int idx=((Integer)adapterview.getTag())*9 + position;
		// A tap on a cell beyond the last item does nothing.
		if ( idx < manager.sortedItems.size() ) {
			manager.selectedPlugin = ((PluginItem)manager.sortedItems.get(idx) );
			Log.v( "hulei", position+"" );
			AppUtils.sendMessageWithArgs( 306 , position );
			if ( manager.selectedPlugin.activate() )
			{
				manager.pageIndicatorLayout.setVisibility( View.INVISIBLE );
				manager.pagerLayout.setVisibility( View.INVISIBLE );
				manager.pluginContainer.setVisibility( View.VISIBLE );
				return;
			}
		}
	}
}
