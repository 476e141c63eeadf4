package com.a.a.b.c;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class b implements BitmapDisplayer {
	/** Fades in over durationMillis the bitmaps loaded from each source whose flag is true. */
	public b(int durationMillis, boolean fromNetwork, boolean fromDiscCache,
			boolean fromMemoryCache) {
		this.a = durationMillis;
		this.b = fromNetwork;
		this.c = fromDiscCache;
		this.d = fromMemoryCache;
	}

	/**
	 * Fades the view from fully transparent to opaque over the given milliseconds, easing out
	 * toward the end; a null view is skipped.
	 */
	public static void a(View paramView, int durationMillis) {
		if (paramView != null) {
			AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
			localAlphaAnimation.setDuration(durationMillis);
			localAlphaAnimation.setInterpolator(new DecelerateInterpolator());
			paramView.startAnimation(localAlphaAnimation);
		}
	}

	@Override
	public final void display(Bitmap paramBitmap, ImageAware paramImageAware,
			LoadedFrom paramLoadedFrom) {
		// Runs first and for every source; the flags only decide whether the fade follows.
		paramImageAware.setImageBitmap(paramBitmap);

		// fade in only for the sources whose flag is set
		if (((b) && (paramLoadedFrom == LoadedFrom.NETWORK))
				|| ((c) && (paramLoadedFrom == LoadedFrom.DISC_CACHE))
				|| ((d) && (paramLoadedFrom == LoadedFrom.MEMORY_CACHE))) {
			a(paramImageAware.getWrappedView(), this.a);
		}
	}

	// animation duration in milliseconds
	private int a;
	// fade in when loaded from network
	private boolean b;
	// fade in when loaded from disc cache
	private boolean c;
	// fade in when loaded from memory cache
	private boolean d;
	
}
