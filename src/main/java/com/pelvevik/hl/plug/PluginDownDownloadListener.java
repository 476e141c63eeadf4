/*
 * Bridges DownloadManager callbacks to the adapter's handler by posting Messages. A status change
 * is sent as what=status, arg1=reason and obj=url. Progress is sent as what=2, arg1=bytes so far,
 * arg2=speed and obj=url. The total length is not sent, so the receiver reads it from
 * DownloadManager.
 */
package com.pelvevik.hl.plug;

import android.os.Message;

import com.pelvevik.download.DownloadListener;

final class PluginDownDownloadListener implements DownloadListener{
    final PluginDownAdapter adapter;
    
    PluginDownDownloadListener(PluginDownAdapter pluginDownAdapter)
    {
    	super();
    	this.adapter=pluginDownAdapter;
    }
	@Override
	public void onStatusChanged(String url, int status, int reason) {
		// obtainMessage targets the adapter's handler, so sendToTarget has the message handled on
		// that handler's thread rather than the caller's.
		Message msg=adapter.handler.obtainMessage();
	    msg.what=status;
	    msg.arg1=reason;
	    msg.obj=url;
	    msg.sendToTarget();
	}

	@Override
	public void onProgress(String url, int downloadedSofar, int totalLength,
			int speed) {
		Message msg=adapter.handler.obtainMessage();
		msg.what=2;
	    msg.arg1=downloadedSofar;
	    msg.arg2=speed;
	    msg.obj=url;
	    msg.sendToTarget();
	}

}
