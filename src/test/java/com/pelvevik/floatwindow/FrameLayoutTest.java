/*
 * Inflates the frame layout on its own and checks that each id the floating window looks up exists
 * with the expected view class. A missing id fails too, because instanceof is false for null.
 */
package com.pelvevik.floatwindow;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.hl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameLayoutTest {

	@Test
	public void theFrameHoldsEveryViewTheWindowLooksUp() {
		// With no parent given, the inflated root gets no layout params, so the RelativeLayout
		// params checked next mean MainFrameLayout sits inside a RelativeLayout.
		View frame = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.layout_frame, null);
		assertTrue(frame.findViewById(R.id.MainFrameLayout).getLayoutParams() instanceof RelativeLayout.LayoutParams);
		for (int id : new int[] { R.id.MainFrameMenuBtn, R.id.BtBack, R.id.btsmall, R.id.btMsg, R.id.MainFrameQunBtn }) {
			assertTrue(frame.findViewById(id) instanceof ImageView);
		}
		for (int id : new int[] { R.id.MainFrameVersion, R.id.BtReset, R.id.ProcessName }) {
			assertTrue(frame.findViewById(id) instanceof TextView);
		}
		// For these ids only presence is checked, not the view class.
		for (int id : new int[] { R.id.MainFrameMenu, R.id.MainFrameLog, R.id.MainFrameMenu_exit, R.id.MainFrameMenu_help,
				R.id.MainFrameMenu_Share, R.id.MainFrameMenu_reback, R.id.MainFrameSpeedView, R.id.ItemBtnQun }) {
			assertNotNull(frame.findViewById(id));
		}
		assertTrue(frame.findViewById(R.id.page) instanceof LinearLayout);
		assertTrue(frame.findViewById(R.id.MainFrameChildLayout) instanceof ViewGroup);
		// The pager and the height text are searched from this view, so they must be its
		// descendants.
		View pages = frame.findViewById(R.id.hlplugliner);
		assertTrue(pages instanceof LinearLayout);
		assertTrue(pages.findViewById(R.id.child_pager) instanceof ViewPager);
		assertTrue(pages.findViewById(R.id.testheight) instanceof TextView);
	}
}
