/*
 * Cancel action of the download error dialog. It deletes the partial APK under the external
 * download folder and ends the process with System.exit(0).
 */
package com.pelvevik.net;

import android.content.DialogInterface;

import java.io.File;

final class DeleteExitListener implements android.content.DialogInterface.OnClickListener{
	final UpdateManager manager;
	
	DeleteExitListener(UpdateManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		 // rootPath already ends with a separator, so appending the file name gives the full path.
		 File tempFile = new File(manager.storage.rootPath
	                + manager.apkFileName); 
	            if (tempFile.exists()) {
	           	tempFile.delete();
	            	}
	            System.exit(0);
	 }
}
