package com.pelvevik.floatwindow;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelvevik.utils.AppUtils;

final class DragTouchListener implements View.OnTouchListener {
	float downX;
	float downY;
	float lastX;
	float lastY;
	final FloatWindow window;

	DragTouchListener(FloatWindow floatWindow) {
		this.window = floatWindow;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent paramMotionEvent) {
		WindowManager.LayoutParams layoutParams;
		float f2 = paramMotionEvent.getRawX();
		float f3 = paramMotionEvent.getRawY();
		switch (paramMotionEvent.getAction()) {
		default:
			return false;
		case MotionEvent.ACTION_DOWN:
			this.downX = f2;
			this.downY = f3;
			this.lastX = f2;
			this.lastY = f3;
			return false;
		case MotionEvent.ACTION_MOVE:
			layoutParams = this.window.ballParams;
			layoutParams.x = (int) (layoutParams.x + f2 - this.lastX);
			layoutParams = this.window.ballParams;
			layoutParams.y = (int) (layoutParams.y + f3 - this.lastY);
			this.window.windowManager.updateViewLayout(this.window.ballView,
					this.window.ballParams);
			this.lastX = f2;
			this.lastY = f3;
			return false;

		case MotionEvent.ACTION_UP:
			// a release close to the press point counts as a tap
			int f4 = (int) (9.0F * AppUtils.getDensity());
			if (Math.abs(f2 - this.downX) <= f4 && Math.abs(f3 - this.downY) <= f4) {
				this.window.switchMode(17);
			}
			return false;
		}
	}
}
