/*
 * Carries out panel actions sent to PluginManager.messageHandler. 307 and 325 toggle the about and
 * notice pages. 306 with arg1 2 forwards arg2 to the screen-capture page. 303 pauses
 * selectedPlugin, and 326 opens fixedPlugin. 324 and any other code do nothing.
 */
package com.pelvevik.plugin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelvevik.utils.AppUtils;

final class PluginMessageHandler extends Handler
{
	final PluginManager manager;
	
	PluginMessageHandler( PluginManager manager )
	{
		this.manager = manager;
	}
	
	@Override
	public final void handleMessage( Message msg )
	{
		// The page is open only if the about page's rootView is the container's first child. The
		// notice page below is checked the same way.
		if ( msg.what == 307 )
		{
			// 关于页面已显示时关闭，否则打开
			if ( manager.pluginContainer .getChildCount() > 0 && manager.aboutPlugin.rootView == manager.pluginContainer.getChildAt( 0 ) )
			{
				// Closing sends 306 with 1 and returns to the grid, while opening first sends 306
				// with 0.
				AppUtils.sendMessageWithArgs( 306, 1 );
				manager.pluginContainer.removeAllViews();
				manager.showPluginList();
					return;
			}
			
			AppUtils.sendMessageWithArgs( 306, 0 );
			// If activate returns false, the grid stays visible.
			if ( manager.aboutPlugin.activate() )
			{
				manager.pageIndicatorLayout.setVisibility( View.INVISIBLE );
				manager.pagerLayout.setVisibility( View.INVISIBLE );
				manager.pluginContainer.setVisibility( View.VISIBLE );
			}
		}
		else if ( msg.what == 325 )
		{
			// 公告页面已显示时关闭，否则打开
			if ( manager.pluginContainer .getChildCount() > 0 && manager.noticePlugin.rootView == manager.pluginContainer.getChildAt( 0 ) )
			{
				AppUtils.sendMessageWithArgs( 306, 1 );
				manager.pluginContainer.removeAllViews();
				manager.showPluginList();
				return ;
			}
			
			AppUtils.sendMessageWithArgs( 306, 0 );
			if ( manager.noticePlugin.activate() )
			{
				manager.pageIndicatorLayout.setVisibility( View.INVISIBLE );
				manager.pagerLayout.setVisibility( View.INVISIBLE );
				manager.pluginContainer.setVisibility( View.VISIBLE );
			}
		}
		else if (msg.what == 306 )
		{
			if (msg.arg1 == 2 )
			{
				PluginItem.sendMessageTo( ScreenCapturePlugin.class, 306, msg.arg2 ); 
				// After forwarding, 301 with 16 is sent through AppUtils.
				AppUtils.sendMessageWithArgs( 301, 16 );
			}
		}
		else if ( msg.what == 303 ) {
			// selectedPlugin is set only by a grid tap or by showDefaultPlugin. Opening the about
			// or notice page does not change it.
			if (manager.selectedPlugin != null)
				manager.selectedPlugin.onPause();
		}
		else if ( msg.what == 324 )
		{
		}
		else if ( msg.what == 326 )
		{
			if ( manager.fixedPlugin.activate() )
			{
				manager.pageIndicatorLayout.setVisibility( View.INVISIBLE );
				manager.pagerLayout.setVisibility( View.INVISIBLE );
				manager.pluginContainer.setVisibility( View.VISIBLE );
			}
		}
	}
}
