/*
 * When the back key is released, sends message 301 with argument 18 through AppUtils. Returning
 * false leaves the event unconsumed, so default back handling still runs.
 */
package com.pelvevik.plugin;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

import com.pelvevik.utils.AppUtils;

final class InputKeyListener implements OnKeyListener{
	
	private final InputKeyboard owner;
	
	InputKeyListener(InputKeyboard owner){
		this.owner = owner;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				AppUtils.sendMessageWithArgs(301, 18);
			}
		}
		return false;
	}
}
