/*
 * Moves the floating ball by following raw screen coordinates, and treats a release near the press
 * point as a tap that switches the window to mode 17.
 */
package com.pelvevik.floatwindow;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelvevik.utils.AppUtils;

final class DragTouchListener implements View.OnTouchListener {
	/**
	 * Press position, compared at release to tell a tap from a drag.
	 */
	float downX;
	float downY;
	/**
	 * Position of the previous event; each move shifts the ball only by the change since it.
	 */
	float lastX;
	float lastY;
	final FloatWindow window;

	DragTouchListener(FloatWindow floatWindow) {
		this.window = floatWindow;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		WindowManager.LayoutParams layoutParams;
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getAction()) {
		default:
			return false;
		case MotionEvent.ACTION_DOWN:
			this.downX = x;
			this.downY = y;
			this.lastX = x;
			this.lastY = y;
			return false;
		case MotionEvent.ACTION_MOVE:
			layoutParams = this.window.ballParams;
			// Example: ball at x 100, last raw x 300, current raw x 320 moves the ball to 120; the
			// cast drops fractional pixels.
			layoutParams.x = (int) (layoutParams.x + x - this.lastX);
			layoutParams = this.window.ballParams;
			layoutParams.y = (int) (layoutParams.y + y - this.lastY);
			this.window.windowManager.updateViewLayout(this.window.ballView,
					this.window.ballParams);
			this.lastX = x;
			this.lastY = y;
			return false;

		case MotionEvent.ACTION_UP:
			// a release close to the press point counts as a tap
			int slop = (int) (9.0F * AppUtils.getDensity());
			// At density 2 the slop is 18 pixels, so a release 10 pixels from the press still
			// counts as a tap, even after a drag that came back.
			if (Math.abs(x - this.downX) <= slop && Math.abs(y - this.downY) <= slop) {
				this.window.switchMode(17);
			}
			return false;
		}
	}
}
