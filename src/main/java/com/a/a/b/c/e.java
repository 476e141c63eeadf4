package com.a.a.b.c;

import android.graphics.Bitmap;

import com.a.a.b.a.g;

public final class e implements a {
	@Override
	public final void a(Bitmap paramBitmap, com.a.a.b.e.a paramImageAware,
			g paramLoadedFrom) {
		// Hands the bitmap straight over, ignoring the source; no animation.
		paramImageAware.a(paramBitmap);
	}
}
