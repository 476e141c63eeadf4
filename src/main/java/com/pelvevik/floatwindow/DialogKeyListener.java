/*
 * Back-key release handler for the download dialog's root view; it calls DownloadDialog.exitApp
 * and then dismiss, in that order, and logs every key code it sees.
 */
package com.pelvevik.floatwindow;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

final class DialogKeyListener implements View.OnKeyListener {
	final DownloadDialog owner;

	DialogKeyListener(DownloadDialog downloadDialog) {
		this.owner = downloadDialog;
	}

	@Override
	public final boolean onKey(View view, int keycode, KeyEvent keyevent) {
		if (keyevent.getAction() == KeyEvent.ACTION_UP && keyevent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			DownloadDialog.exitApp();
			this.owner.dismiss();
		}
		Log.v("hulei", "key:" + keyevent.getKeyCode());
		// Returning false leaves the event unconsumed.
		return false;
	}
}
