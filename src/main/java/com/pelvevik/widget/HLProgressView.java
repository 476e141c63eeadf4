package com.pelvevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Flat download bar: a grey track filled from the left by the share of progress in max.
 */
public class HLProgressView extends View {
	private int max = 100;
	private int progress = 0;
	private final Paint paint = new Paint();

	public HLProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public final void init() {
		max = 100;
		progress = 0;
		invalidate();
	}

	public final void reset() {
		init();
	}

	public final void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public final void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public final int getMax() {
		return max;
	}

	public final int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(0xFFBDBDBD);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		if (max > 0) {
			paint.setColor(0xFF43A047);
			canvas.drawRect(0, 0, getWidth() * (float) Math.min(progress, max) / max, getHeight(), paint);
		}
	}
}
