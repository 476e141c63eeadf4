/*
 * Exercises the floating window inside a full app run: the ball and frame views swap in the window
 * manager on clicks, key presses and touches, and the frame lays itself out again when the display
 * rotates. Each test starts the app with a root helper, waits for the frame and takes the
 * service's window, and every test stops the run afterwards.
 */
package com.pelvevik.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.pelvevik.hl.AppRun;
import com.pelvevik.hl.R;
import com.pelvevik.task.Replies;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
	private AppRun run;
	private FloatWindow window;

	@Before
	public void setUp() throws Exception {
		run = AppRun.start(true);
		run.frame();
		window = run.window();
	}

	@After
	public void tearDown() throws Exception {
		run.stop();
	}

	/**
	 * Uses the same down and event time with meta state 0, and recycles the event after dispatch,
	 * so it must not be used again.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Polls until the shown view is attached, then checks the hidden one at that same moment, so a
	 * swap that leaves both views attached fails.
	 */
	private void assertShows(View shown, View hidden) throws Exception {
		Replies.until(() -> run.windows().contains(shown));
		assertFalse(run.windows().contains(hidden));
	}

	@Test
	public void theBallMovesWhenDraggedAndATapOpensTheFrame() throws Exception {
		window.frameView.findViewById(R.id.btsmall).performClick();
		assertShows(window.ballView, window.frameView);

		// Worked drag: down at (100,100) and move to (150,180) must shift the ball by exactly
		// (+50,+80) from these starting coordinates.
		int x = window.ballParams.x;
		int y = window.ballParams.y;
		touch(window.ballView, MotionEvent.ACTION_DOWN, 100, 100);
		touch(window.ballView, MotionEvent.ACTION_MOVE, 150, 180);
		touch(window.ballView, MotionEvent.ACTION_UP, 150, 180);
		assertEquals(x + 50, window.ballParams.x);
		assertEquals(y + 80, window.ballParams.y);
		assertShows(window.ballView, window.frameView);

		// A move of only 2 and 1 pixels must still count as a tap, which opens the frame, rather
		// than as a drag.
		touch(window.ballView, MotionEvent.ACTION_DOWN, 150, 180);
		touch(window.ballView, MotionEvent.ACTION_UP, 152, 181);
		assertShows(window.frameView, window.ballView);
	}

	@Test
	public void backAndATouchOutsideTheFrameReturnToTheBall() throws Exception {
		window.frameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertShows(window.ballView, window.frameView);
		window.switchMode(17);
		// The point (1,1) lies outside the frame's content, so the touch must send the window back
		// to the ball.
		touch(window.frameView, MotionEvent.ACTION_DOWN, 1, 1);
		assertShows(window.ballView, window.frameView);
	}

	@Test
	public void aRotationLaysTheFrameOutAgain() throws Exception {
		// Both the resource qualifiers and the display's rotation change, and the wait needs the
		// window to have seen the rotation and resized the frame to the new display width.
		RuntimeEnvironment.setQualifiers("+land");
		WindowManager wm = (WindowManager) run.app.getSystemService(Context.WINDOW_SERVICE);
		shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		final DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		Replies.until(() -> window.rotation == Surface.ROTATION_90
				&& window.frameView.getLayoutParams().width == metrics.widthPixels);
		assertEquals(metrics.heightPixels, window.frameView.getLayoutParams().height);
	}
}
