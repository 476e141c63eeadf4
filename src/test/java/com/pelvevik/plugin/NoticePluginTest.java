/*
 * Activates a NoticePlugin into a bare FrameLayout and waits until its wait view is gone, once
 * with the web server running and once with none. With the server, the notice text and date must
 * match notice.json in the server's web folder. Without it, the wait still ends and the text stays
 * empty.
 */
package com.pelvevik.plugin;

import static com.pelvevik.net.ServerSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.pelvevik.net.ServerSupport;
import com.pelvevik.stub.web.WebServer;
import com.pelvevik.utils.AppUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticePluginTest {
	private FrameLayout container;
	private NoticePlugin notice;

	@Before
	public void setUp() {
		AppUtils.initWithHandler(RuntimeEnvironment.getApplication(), null);
		container = new FrameLayout(RuntimeEnvironment.getApplication());
		notice = new NoticePlugin("公告", container);
	}

	private void activateAndAwait() throws Exception {
		// activate must report success and add the plugin's root view as the container's first
		// child, with the wait view showing until the request ends.
		assertTrue(notice.activate());
		assertSame(notice.rootView, container.getChildAt(0));
		assertEquals(View.VISIBLE, notice.waitView.getVisibility());
		await(() -> notice.waitView.getVisibility() == View.GONE);
	}

	@Test
	public void theNoticeShowsTitleAndDateFromTheServer() throws Exception {
		WebServer server = ServerSupport.startServer();
		try {
			activateAndAwait();
		} finally {
			// The server is stopped in finally so that a failed wait does not leave its port taken
			// for the next test.
			server.stop();
		}
		JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/web/notice.json")), "UTF-8"));
		assertEquals(json.getString("notice"), notice.stateText.getText().toString());
		// addtime is in seconds, so it is multiplied by 1000 for the formatter; for example, 86400
		// becomes 86400000 ms, and the default time zone decides the day shown.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(json.getLong("addtime") * 1000L),
				notice.timeText.getText().toString());
	}

	@Test
	public void aFailedRequestStillEndsTheWait() throws Exception {
		// no server listens on the hl.server port
		activateAndAwait();
		assertEquals("", notice.stateText.getText().toString());
	}
}
