/*
 * Handles the reply to NoticePlugin's notice request. On code 0 it parses the JSON fields "notice"
 * and "addtime", shows them in the page's text views and caches them in title and time. It hides
 * the wait view on every reply.
 */
package com.pelvevik.plugin;

import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvevik.utils.HttpTask;

final class NoticeCallback extends HttpTask
{
	final NoticePlugin owner;
	
	NoticeCallback( NoticePlugin owner )
	{
		this.owner = owner;
	}

	@Override
	public final void onResult( int code, String rep )
	{
		if ( code == 0 )
		{
			JSONObject jObject = null;
			try
			{
				jObject = new JSONObject( rep );
				String title = jObject.getString( "notice" );
				// addtime is in seconds, while SimpleDateFormat needs milliseconds. For example, 1
				// becomes 1000.
				Long timestamp = Long.valueOf( jObject.getLong( "addtime" ) * 1000L );
				String time = new SimpleDateFormat( "yyyy年MM月dd日" ).format( timestamp );
				owner.timeText.setText( time );
				owner.stateText.setText( title );
				owner.title = title;
				owner.time = time;
			}
			catch ( JSONException ex )
			{
				// A parse error leaves the earlier text in place.
				Log.v( "hulei", "raider:" + ex.getMessage() );
			}
		}
		owner.waitView.setVisibility( View.GONE );
	}
}
