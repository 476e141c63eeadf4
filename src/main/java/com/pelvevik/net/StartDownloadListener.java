/*
 * Confirm action of the update prompt. It dismisses the prompt and shows the progress dialog,
 * which starts the download thread.
 */
package com.pelvevik.net;

import android.content.DialogInterface;

final class StartDownloadListener implements android.content.DialogInterface.OnClickListener{
	final UpdateManager manager;
	StartDownloadListener(UpdateManager manager) {
		super();
		this.manager = manager;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manager.showDownloadProgress();
	}
}
