/*
 * Back-key release handler for the floating window: on the input field it returns to the frame
 * through FloatWindow.showFrame, and on any other view it switches the window to mode 18.
 */
package com.pelvevik.floatwindow;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.pelvevik.hl.R;

final class BackKeyListener implements View.OnKeyListener {
	final FloatWindow window;

	BackKeyListener(FloatWindow floatWindow) {
		this.window = floatWindow;
	}

	@Override
	public final boolean onKey(View view, int keycode, KeyEvent keyevent) {
		if (keyevent.getAction() == KeyEvent.ACTION_UP && keyevent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (view.getId() == R.id.InputValue)
				FloatWindow.showFrame(this.window);
			else
				this.window.switchMode(18);
		}
		Log.v("hulei", "key:" + keyevent.getKeyCode());
		// Returning false leaves the event unconsumed.
		return false;
	}
}
