/*
 * Handles a long press on KeySpritePlugin's inputValue field. After a short vibration it clears
 * the field when it holds exactly "无限", and otherwise deletes all text before the cursor.
 */
package com.pelvevik.plugin;

import android.view.View;

import com.pelvevik.utils.AppUtils;

final class ClearTextLongClickListener implements View.OnLongClickListener {
	
	final KeySpritePlugin owner;
	
	ClearTextLongClickListener( KeySpritePlugin plugin )
	{
		this.owner=plugin;
	}
	
	@Override
	public final boolean onLongClick(View view) {
		AppUtils.vibrate(100L);
		if (owner.inputValue.getText().toString().equals("无限"))
			owner.inputValue.setText("");
		else if (owner.inputValue.getText().toString().length() > 0) {
			int pos;
			// A cursor at position 0 leaves nothing before it, so nothing is deleted.
			if ((pos = owner.inputValue.getSelectionStart()) > 0)
				owner.inputValue.getText().delete(0, pos);
		}
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
