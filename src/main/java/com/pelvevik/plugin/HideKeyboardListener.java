/*
 * Click handler that asks the owner's input method manager to hide the soft keyboard for the input
 * box's window.
 */
package com.pelvevik.plugin;

import android.view.View;
import android.view.View.OnClickListener;

final class HideKeyboardListener implements OnClickListener{

	private final InputKeyboard owner;
	
	HideKeyboardListener(InputKeyboard owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// 隐藏软键盘
		owner.inputMethodManager.hideSoftInputFromWindow(owner.inputValue.getWindowToken(), 0);
	}

}
