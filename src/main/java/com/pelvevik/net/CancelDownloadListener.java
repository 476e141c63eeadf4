/*
 * Handles the cancel button on the download progress dialog: it raises the shared cancel flag and
 * closes the dialog.
 */
package com.pelvevik.net;

import android.content.DialogInterface;

final class CancelDownloadListener implements android.content.DialogInterface.OnClickListener{
	final UpdateManager manager;

	CancelDownloadListener(UpdateManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Both download loops in StorageCheckTask read this flag after each chunk. Once it is set,
		// they stop without posting a success or error message.
		manager.downloadCancelled = true;
		manager.progressDialog.dismiss();
	}
}
