/*
 * Places a 300 by 80 HlCommboBox inside a padded frame of an activity and checks where showList
 * puts the list.
 */
package com.pelvevik.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HlCommboBoxTest {

	@Test
	public void theListOpensOnTheScreenJustBelowTheBox() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		FrameLayout root = new FrameLayout(activity);
		root.setPadding(40, 100, 0, 0);
		HlCommboBox box = new HlCommboBox(activity, Robolectric.buildAttributeSet().build());
		root.addView(box, new FrameLayout.LayoutParams(300, 80));
		activity.setContentView(root);
		// Idling lets layout run, so screen positions exist before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		int[] screen = new int[2];
		root.getLocationOnScreen(screen);
		box.showList();
		RelativeLayout.LayoutParams list = (RelativeLayout.LayoutParams) box.mainView.getLayoutParams();
		assertEquals(screen[0] + 40, list.leftMargin);
		// Left margin is the root's screen x plus 40 padding; top is screen y plus 100 padding
		// plus the box's 80 height, so the list starts right under the box.
		assertEquals(screen[1] + 100 + 80, list.topMargin);
	}
}
