/*
 * Confirm action of the forced-update refusal dialog. It closes the dialog and terminates the
 * process with System.exit(0).
 */
package com.pelvevik.net;

import android.content.DialogInterface;

final class ExitAppListener implements android.content.DialogInterface.OnClickListener{
	final UpdateHandler updateHandler;
	
	ExitAppListener(UpdateHandler updateHandler) {
		super();
		this.updateHandler = updateHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
		System.exit(0);
	}
}
