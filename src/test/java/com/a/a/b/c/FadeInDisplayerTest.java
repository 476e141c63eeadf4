package com.a.a.b.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FadeInDisplayerTest {

	@Test
	public void aBitmapFromASourceWhoseFlagIsSetFadesIn() {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ImageView fromNetwork = new ImageView(RuntimeEnvironment.getApplication());
		ImageView fromMemory = new ImageView(RuntimeEnvironment.getApplication());
		b displayer = new b(300, true, false, false);
		displayer.display(bitmap, new ImageViewAware(fromNetwork), LoadedFrom.NETWORK);
		displayer.display(bitmap, new ImageViewAware(fromMemory), LoadedFrom.MEMORY_CACHE);
		assertEquals(300, fromNetwork.getAnimation().getDuration());
		assertNull(fromMemory.getAnimation());
	}
}
