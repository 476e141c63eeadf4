/*
 * Long-pressing the delete key clears every character before the cursor in the owning keyboard's
 * input box, and keeps any text after the cursor.
 */
package com.pelvevik.plugin;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.pelvevik.utils.AppUtils;

final class ClearLongClickListener implements OnLongClickListener{

	private final InputKeyboard owner;
	
	ClearLongClickListener(InputKeyboard owner){
		this.owner = owner;
	}
	
	@Override
	public boolean onLongClick(View v) {
		AppUtils.vibrate(100L);
		if (owner.inputValue.getText().toString().length() > 0) {
			int location = owner.inputValue.getSelectionStart();
			if (location > 0) {
				owner.inputValue.getText().delete(0, location);
			}
		}
		// Returning false reports the long click as not consumed.
		return false;
	}

}
