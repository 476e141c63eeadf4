/*
 * Clicks frame menu items in a running app and checks what each one starts: web pages, a share
 * chooser, a browser view with a copied group number, child pages toggled in the frame, and a
 * service stop. Started activities are read from the application's shadow queue, and page
 * activities are built from their intents to see the URL their web view loads.
 */
package com.pelvevik.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvevik.hl.AppRun;
import com.pelvevik.hl.R;
import com.pelvevik.hl.ServiceManager;
import com.pelvevik.net.Config;
import com.pelvevik.task.Replies;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameMenuTest {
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
	 * Returns the next activity intent recorded since the last call, or null if the click started
	 * none.
	 */
	private Intent click(int id) {
		window.frameView.findViewById(id).performClick();
		return shadowOf(run.app).getNextStartedActivity();
	}

	/** The page a started page activity loads. */
	private String pageOf(Intent intent) throws Exception {
		// Resolves the activity class from the intent's component, runs it through its setup
		// lifecycle, and then reads the last URL its webView was asked to load.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity page = Robolectric.buildActivity(type, intent).setup().get();
		return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void theMenuOpensHelpAndForumAndSharesAndCopiesTheGroup() throws Exception {
		assertEquals(Config.helpUrl, pageOf(click(R.id.MainFrameMenu_help)));
		// Opening help also changes the window's mode, so the mode is set explicitly before the
		// next menu item is clicked.
		assertEquals(16, window.mode);
		window.switchMode(17);
		assertEquals(Config.forumUrl, pageOf(click(R.id.MainFrameMenu_reback)));

		// Share does not send directly; it wraps an ACTION_SEND intent with fixed text inside a
		// chooser.
		Intent chooser = click(R.id.MainFrameMenu_Share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("解放您的双手想怎么改就怎么改", share.getStringExtra(Intent.EXTRA_TEXT));

		// The group button does two things: it starts a view intent, and it puts the group number
		// on the clipboard.
		Intent browser = click(R.id.ItemBtnQun);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("http://shang.qq.com/wpa/qunwpa"));
		ClipboardManager clipboard = (ClipboardManager) run.app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("100000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void logAndMessageButtonsToggleTheAboutAndNoticePages() throws Exception {
		// Each button toggles its page: the first click adds one child to this container, and the
		// second click empties it again. The version view marks the about page and the time view
		// marks the notice page.
		ViewGroup container = window.frameView.findViewById(R.id.MainFrameChildLayout);
		window.frameView.findViewById(R.id.MainFrameLog).performClick();
		Replies.until(() -> container.getChildCount() == 1 && container.getChildAt(0).findViewById(R.id.version) != null);
		window.frameView.findViewById(R.id.MainFrameLog).performClick();
		Replies.until(() -> container.getChildCount() == 0);

		window.frameView.findViewById(R.id.btMsg).performClick();
		Replies.until(() -> container.getChildCount() == 1 && container.getChildAt(0).findViewById(R.id.time) != null);
		window.frameView.findViewById(R.id.btMsg).performClick();
		Replies.until(() -> container.getChildCount() == 0);
	}

	@Test
	public void exitStopsTheServiceAndTheFrameGoes() throws Exception {
		window.frameView.findViewById(R.id.MainFrameMenu_exit).performClick();
		// The stop request is only recorded by the shadow, so the frame leaves the window manager
		// only after the test destroys the service controller itself.
		Intent stopped = shadowOf(run.app).getNextStoppedService();
		assertEquals(ServiceManager.class.getName(), stopped.getComponent().getClassName());
		run.service.destroy();
		assertFalse(run.windows().contains(window.frameView));
	}
}
