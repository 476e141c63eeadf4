package com.a.a.b.c;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class e implements BitmapDisplayer {
	@Override
	public final void display(Bitmap paramBitmap, ImageAware paramImageAware,
			LoadedFrom paramLoadedFrom) {
		// Hands the bitmap straight over, ignoring the source; no animation.
		paramImageAware.setImageBitmap(paramBitmap);
	}
}
