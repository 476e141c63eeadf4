package com.a.a.b.c;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class c implements BitmapDisplayer {
	protected final int a = 20;
	protected final int b = 0;

	@Override
	public final void display(Bitmap paramBitmap, ImageAware paramImageAware,
			LoadedFrom paramLoadedFrom) {
		// Any other type is rejected before anything is passed on, so nothing changes.
		if (!(paramImageAware instanceof com.nostra13.universalimageloader.core.imageaware.ImageViewAware)) {
			throw new IllegalArgumentException(
					"ImageAware should wrap ImageView. ImageViewAware is expected.");
		}
		paramImageAware.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(
				paramBitmap,
				a,b
				));
	}
}
