/*
 * Image-loader listener that fades a script icon in over 100 ms only the first time a given image
 * URI finishes loading. Later loads of the same URI, for example when a list row is rebound, show
 * the icon without animation. Null bitmaps are ignored.
 */
package com.pelvevik.hl.plug;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

final class ScriptIconFadeListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

	/**
	 * Static, so it is shared by all instances for the life of the process. It grows by one entry
	 * for each distinct URI.
	 */
	static final List loadedUrls=Collections.synchronizedList(new LinkedList());
	
	ScriptIconFadeListener(){
		
	}
	@Override
	public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
        if (bitmap != null)
        {
            ImageView imageView = (ImageView)view;
            boolean flag = !loadedUrls.contains(s);
            if (flag)
            {
                FadeInBitmapDisplayer.animate(imageView, 100);
                loadedUrls.add(s);
            }
        }
	}

}
