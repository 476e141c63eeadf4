/*
 * Fades an image view in over 100 ms the first time a given URI finishes loading. Seen URIs go
 * into a list shared by every instance, so later loads of the same image into recycled rows appear
 * without animation.
 */
package com.pelvevik.hl.plug;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

final class ImageFadeListener extends SimpleImageLoadingListener {
	/**
	 * Static and synchronized so that all listeners and loader threads share one record of the
	 * URIs already faded in.
	 */
	static final List loadedUris = Collections.synchronizedList(new LinkedList());

	ImageFadeListener() {
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		// A failed load has no bitmap to animate and is not recorded, so a later successful load
		// still fades.
		if (bitmap == null) {
			return;
		}

		ImageView imageView = (ImageView) view;

		// fade in only the first time an image is shown
		if (!loadedUris.contains(imageUri)) {
			FadeInBitmapDisplayer.animate(imageView, 100);
			loadedUris.add(imageUri);
		}
	}
}
