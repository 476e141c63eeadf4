package com.pelvevik.widget;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back closes the open list window.
 */
final class KeyListener implements View.OnKeyListener {
	final HlCommboBox box;

	KeyListener(HlCommboBox box) {
		this.box = box;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && box.state == 1) {
			box.closeList();
			box.state = 0;
			return true;
		}
		return false;
	}
}
