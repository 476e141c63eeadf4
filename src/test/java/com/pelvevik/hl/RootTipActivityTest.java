/*
 * Checks the root tip screen: its download button fetches the root tool, fills the progress view,
 * starts the installer and exits, and back exits the app. RootToolDownload.begin and end bracket
 * each test around the web server's lifetime.
 */
package com.pelvevik.hl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.view.KeyEvent;

import com.pelvevik.ExitTrap;
import com.pelvevik.download.RootToolDownload;
import com.pelvevik.net.ServerSupport;
import com.pelvevik.stub.web.WebServer;
import com.pelvevik.widget.HLProgressView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootTipActivityTest {
	private WebServer server;
	private RootTipActivity screen;

	@Before
	public void setUp() throws Exception {
		server = ServerSupport.startServer();
		screen = Robolectric.buildActivity(RootTipActivity.class).setup().get();
		RootToolDownload.begin();
	}

	@After
	public void tearDown() {
		RootToolDownload.end();
		server.stop();
	}

	@Test
	public void theScreenDownloadsTheRootToolThenOpensTheInstallerAndExits() throws Exception {
		screen.findViewById(R.id.BtDown).performClick();
		// Blocks until the download flow exits, so the progress view and the installer intent are
		// final by the time they are checked.
		RootToolDownload.awaitExit();
		HLProgressView progress = screen.findViewById(R.id.DownRoot);
		assertEquals(progress.getMax(), progress.getProgress());
		RootToolDownload.assertInstallerStarted(screen.downloadUrl);
	}

	@Test
	public void backLeavesTheApp() {
		// Exiting surfaces as ExitTrap.Exit; if the key dispatch returns normally instead, the
		// test fails.
		try {
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (ExitTrap.Exit e) {
			return;
		}
		fail("back did not exit");
	}
}
