/*
 * Checks HttpTask's GET and POST against the web server from ServerSupport, the DataCache entries
 * they leave, and the fallbacks when offline or when the answer is not 200. Async results reach
 * onResult as "status:content" and queue in results; awaitResult waits for and takes the oldest. A
 * POST is cached under its URL plus the parameters, here "?pi=0&".
 */
package com.pelvevik.utils;

import static com.pelvevik.net.ServerSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pelvevik.cache.DataCache;
import com.pelvevik.net.Config;
import com.pelvevik.net.ServerSupport;
import com.pelvevik.stub.web.WebServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
	private WebServer server;
	private DataCache cache;
	private final List<String> results = new ArrayList<String>();
	private final HttpTask task = new HttpTask() {
		@Override
		public void onResult(int status, String content) {
			results.add(status + ":" + content);
		}
	};
	/**
	 * The single pair pi=0, which makes the POST cache key url?pi=0&.
	 */
	private final List page0 = Arrays.asList(new BasicNameValuePair("pi", "0"));

	@Before
	public void setUp() throws Exception {
		server = ServerSupport.startServer();
		cache = DataCache.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String awaitResult() throws InterruptedException {
		await(() -> !results.isEmpty());
		return results.remove(0);
	}

	private void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the tasks take their offline path.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void getAndPostReachTheServerAndAreCached() throws Exception {
		String notice = new String(Files.readAllBytes(Paths.get("stubs/data/web/notice.json")), "UTF-8");
		task.getAsync(Config.NOTICE_URL);
		// Status 0 with the served notice file's text, which is also cached under the bare URL.
		assertEquals("0:" + notice, awaitResult());
		assertEquals(notice, cache.get(Config.NOTICE_URL));

		task.postAsync(Config.plugListUrl, page0);
		String posted = awaitResult();
		// substring(2) drops the "0:" prefix before the JSON is read.
		assertEquals("Demo Plugin", new JSONArray(posted.substring(2)).getJSONObject(0).getString("plugname"));
		assertEquals(posted.substring(2), cache.get(Config.plugListUrl + "?pi=0&"));
	}

	@Test
	public void offlineRequestsReplayTheCacheOrReportNoNetwork() throws Exception {
		cache.put(Config.NOTICE_URL, "cached notice");
		cache.put(Config.plugListUrl + "?pi=0&", "cached list");
		goOffline();

		task.getAsync(Config.NOTICE_URL);
		assertEquals("0:cached notice", awaitResult());
		task.postAsync(Config.plugListUrl, page0);
		assertEquals("0:cached list", awaitResult());
		task.getAsync(Config.forumUrl);
		// Nothing is cached for these two URLs, so offline they report status 1; the content isn't
		// checked.
		assertEquals(1, Integer.parseInt(awaitResult().substring(0, 1)));
		task.postAsync(Config.appListUrl, page0);
		assertEquals(1, Integer.parseInt(awaitResult().substring(0, 1)));
	}

	@Test
	public void anAnswerOtherThan200FallsBackToTheCacheOrIsNoResult() throws Exception {
		String missing = Config.serverUrl + "/missing";
		// The server has no /missing, so the GET gives null; once cached, the same GET returns the
		// cached body.
		assertNull(HttpTask.httpGet(missing));
		cache.put(missing, "cached body");
		assertEquals("cached body", HttpTask.httpGet(missing));

		task.postAsync(missing, page0);
		// The POST with no cache entry reports status 3 with an error text and leaves nothing
		// cached.
		assertEquals("3:获取网络数据异常", awaitResult());
		assertNull(cache.get(missing + "?pi=0&"));
	}
}
