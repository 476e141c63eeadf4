/*
 * Shows the latest notice. The first activate inflates the layout and creates one NoticeCallback.
 * Every activate shows the cached title and time, shows the wait view, starts a new asynchronous
 * fetch of Config.NOTICE_URL and puts the page in the container. The callback then fills in the
 * fields and hides the wait view.
 */
package com.pelvevik.plugin;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.hl.R;
import com.pelvevik.net.Config;
import com.pelvevik.utils.AppUtils;

public final class NoticePlugin extends PluginItem 
{
	public View rootView = null;
	public View waitView = null;
	public TextView stateText = null;
	public TextView timeText = null;
	private NoticeCallback callback;
	
	String title = "";
	String time = "";
	
	public NoticePlugin( String title, ViewGroup container )
	{
		// This page is not added to PluginManager.plugins, so it never shows in the grid. Message
		// 325 toggles it.
		super( 0, 0, title, container );
	}
	
	@Override
	public final boolean activate()
	{
		if ( rootView == null )
		{
			rootView = (LayoutInflater.from( AppUtils.getContext() )).inflate( R.layout.activity_notice,null);
			
			callback = new NoticeCallback( this );
			waitView = this.rootView.findViewById( R.id.Wait );
			stateText = ((TextView) this.rootView.findViewById( R.id.StateMent ));
			timeText = ((TextView) this.rootView.findViewById( R.id.time));
		}
		
		stateText.setText( title );
		timeText.setText( time );
		waitView.setVisibility( View.VISIBLE );
		callback.getAsync( Config.NOTICE_URL );
		showView( rootView );
		return true;
	}
	
	@Override
	public final void onPause()
	{
	}
	
	@Override
	public final void onMessage( Message msg ){}
}
