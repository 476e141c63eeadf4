/*
 * On back-key release, removes the popup window and sets popupState to 0, so show adds it again
 * and dismiss does not remove it a second time. Returning false leaves the event unconsumed.
 */
package com.pelvevik.plugin;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class PopupKeyListener implements OnKeyListener{

	private final ResultPopup owner;
	
	PopupKeyListener(ResultPopup owner){
		this.owner = owner;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				owner.windowManager.removeView(owner.popupView);
				owner.popupState = 0;
			}
		}
		return false;
	}
}
