/*
 * "Update now" action of the forced-update dialog. It closes the dialog and reopens the progress
 * dialog, which also starts a new download thread.
 */
package com.pelvevik.net;

import android.content.DialogInterface;

final class RetryDownloadListener implements android.content.DialogInterface.OnClickListener{
	final UpdateHandler updateHandler;
	
	RetryDownloadListener(UpdateHandler updateHandler) {
		super();
		this.updateHandler = updateHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    	updateHandler.manager.showDownloadProgress();
	}
}
