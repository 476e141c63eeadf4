/*
 * Shows a text label in a window added straight through the WindowManager, then removes it on the
 * main looper after duration milliseconds. makeText only builds the view. show adds the view and
 * schedules run, so run has nothing to remove until show has been called.
 */
package com.pelvevik.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A toast in its own system-alert window, so that it shows above the game and the floating frame.
 * It is removed after the given milliseconds.
 */
public final class FloatToast implements Runnable {
	private final WindowManager windowManager;
	private final TextView textView;
	private final int duration;
	/**
	 * The Handler is bound to the main looper, so the delayed removal runs on the main thread
	 * whichever thread called show.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private FloatToast(Context context, String text, int duration) {
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.textView = new TextView(context);
		this.textView.setText(text);
		this.textView.setTextColor(0xFFFFFFFF);
		this.textView.setBackgroundColor(0xCC000000);
		this.textView.setPadding(24, 12, 24, 12);
		this.duration = duration;
	}

	public static FloatToast makeText(Context context, String text, int duration) {
		return new FloatToast(context, text, duration);
	}

	public final void show() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.y = 120;
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// With both flags set, keys and touches pass through to the windows beneath the label.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		windowManager.addView(textView, params);
		handler.postDelayed(this, duration);
	}

	@Override
	public final void run() {
		// getParent is non-null only while the view is attached, so a run with the view already
		// gone does nothing.
		if (textView.getParent() != null) {
			windowManager.removeView(textView);
		}
	}

}
