/*
 * "Later" action of the update prompt. It closes the prompt; for a forced update it also posts
 * message 70 so UpdateHandler asks whether to quit.
 */
package com.pelvevik.net;

import android.content.DialogInterface;

final class ForceUpdateCancelListener implements DialogInterface.OnClickListener{
	final UpdateManager manager;
	ForceUpdateCancelListener(UpdateManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if(manager.forceUpdate){//if is forced update
			manager.handler.sendEmptyMessage(70);
		}
	}
}
