package com.a.a.b.c;

import android.graphics.Bitmap;

import com.a.a.b.a.g;

public final class c implements a {
	protected final int a = 20;
	protected final int b = 0;

	@Override
	public final void a(Bitmap paramBitmap, com.a.a.b.e.a paramImageAware,
			g paramLoadedFrom) {
		// Any other type is rejected before anything is passed on, so nothing changes.
		if (!(paramImageAware instanceof com.a.a.b.e.b)) {
			throw new IllegalArgumentException(
					"ImageAware should wrap ImageView. ImageViewAware is expected.");
		}
		paramImageAware.a(new d(
				paramBitmap,
				a,b
				));
	}
}
