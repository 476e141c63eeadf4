/*
 * Runs on each message, whatever its what value. It reads the status, total size and downloaded
 * size of activity.downUrl from the activity's download manager, updates the progress bar, then
 * passes the status to updateProgress.
 */
package com.pelvevik.hl.plug;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler{
	final PlugDesActivity activity;
    ProgressHandler(PlugDesActivity activity)
    {
    	super();
    	this.activity=activity;
    }
	@Override
	public void handleMessage(Message message) {
		int status=activity.downloadManager.getStatus(activity.downUrl);
		int maxv=activity.downloadManager.getTotalSize(activity.downUrl);
		int progress=activity.downloadManager.getDownloadedSize(activity.downUrl);
		// When the total is unknown (0 or less), max 1 with progress 0 shows an empty bar instead
		// of setting a zero maximum.
		if(maxv>0)
		{
			activity.progressBar.setMax(maxv);
			activity.progressBar.setProgress(progress);
		}
		else
		{
			activity.progressBar.setMax(1);
			activity.progressBar.setProgress(0);
		}
		activity.updateProgress(status);
		super.handleMessage(message);
	}
}
