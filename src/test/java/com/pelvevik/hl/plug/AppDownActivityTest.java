/*
 * Checks the app download tab against the web server and a root helper. The list loads its one
 * item, a downloaded app is installed by the helper, and an app the helper cannot install shows
 * the failure toast. Setup wires the float window's message handler to the command server so the
 * helper's replies reach it, and waits for the helper's 305 message before any test runs.
 */
package com.pelvevik.hl.plug;

import static com.pelvevik.hl.plug.PlugDownActivityTest.row;
import static com.pelvevik.hl.plug.PlugDownActivityTest.shown;
import static com.pelvevik.hl.plug.PlugDownActivityTest.text;
import static com.pelvevik.net.ServerSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.floatwindow.FloatWindow;
import com.pelvevik.hl.HlProxyApp;
import com.pelvevik.hl.R;
import com.pelvevik.net.ServerSupport;
import com.pelvevik.stub.web.WebServer;
import com.pelvevik.task.CommandServer;
import com.pelvevik.task.HelperChannelTest;
import com.pelvevik.task.HlEvent;
import com.pelvevik.task.Replies;
import com.pelvevik.utils.AppUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppDownActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Collects the messages sent to the handler passed to AppUtils, so setup can wait for the
	 * helper's reply.
	 */
	final Replies replies = new Replies();
	WebServer server;

	/** The stand-in server, and the root helper started as the app starts it, answering the float window's handler. */
	@Before
	public void setUp() throws Exception {
		server = ServerSupport.startServer();
		AppUtils.initWithHandler(RuntimeEnvironment.getApplication(), replies);
		DownloadManager.release();
		// The handler is taken from a fresh FloatWindow through reflection because the field is
		// private; the command server then delivers helper answers to it.
		Field handler = FloatWindow.class.getDeclaredField("messageHandler");
		handler.setAccessible(true);
		CommandServer.setHandler((Handler) handler.get(new FloatWindow()));
		// The property must be set before checkInit, which starts the helper from it.
		System.setProperty("hl.helper.start", HelperChannelTest.helperCommand("1"));
		HlEvent.getInstance().checkInit();
		await(() -> {
			for (Message message : replies.messages)
				if (message.what == 305)
					return true;
			return false;
		});
	}

	@After
	public void tearDown() {
		new HelperChannelTest().dropTheHelper();
		DownloadManager.stop();
		DownloadManager.release();
		AppDownActivity.instance = null;
		HlProxyApp.installCallback = null;
		server.stop();
	}

	static AppDownActivity openList() throws Exception {
		// The plugin activity is built first, then the download list; the list counts as loaded
		// once its wait view is GONE.
		Robolectric.buildActivity(PluginActivity.class).setup();
		AppDownActivity list = Robolectric.buildActivity(AppDownActivity.class).setup().get();
		await(() -> list.waitView.getVisibility() == View.GONE);
		return list;
	}

	/** Downloads the app of the row titled title and waits for the helper's answer. */
	static View download(AppDownActivity list, String title, String answer) throws Exception {
		// Clicks the row's download button and waits for the helper's toast, then fetches the row
		// again so the assertions see its current view.
		row(list.getListView(), title).findViewById(R.id.btDownAndInstall).performClick();
		await(() -> ShadowToast.showedToast(answer));
		return row(list.getListView(), title);
	}

	@Test
	public void theTabListsTheAppsAndADownloadedAppIsInstalledByTheHelper() throws Exception {
		AppDownActivity list = openList();
		// The default data has one app, whose size reads 1625.
		assertEquals(1, list.items.size());
		View row = row(list.getListView(), "插件名称:Demo App");
		assertEquals("当前版本:1.0", text(row, R.id.textVersion));
		assertEquals("当前大小:1625", text(row, R.id.item_size));

		row = download(list, "插件名称:Demo App", "Demo App安装完成");
		assertTrue(ShadowToast.showedToast("Demo App下载完成"));
		assertTrue(((PluginInfo) list.items.get(0)).installed);
		assertEquals("已安装", text(row, R.id.btDownAndInstall));
		assertTrue(shown(row, R.id.laystaticinfo));
		assertTrue(new File(list.downloadDir, "app_demo.apk").isFile());
	}

	@Test
	public void whatTheHelperCannotInstallGivesTheFailureToast() throws Exception {
		// Serves a folder of its own, listed before the default data: its app list holds one entry
		// whose download is plain text, so the file downloads but the helper fails to install it.
		File served = tmp.newFolder("served");
		new File(served, "applist").mkdir();
		Files.write(new File(served, "applist/0.json").toPath(), ("[{\"plugname\":\"Broken App\",\"plugdesc\":\"\","
				+ "\"plugversion\":\"1.0\",\"plugsize\":\"10\",\"pluglogourl\":\"\",\"plugdownurl\":\"{server}/files/broken.apk\"}]").getBytes("UTF-8"));
		new File(served, "files").mkdir();
		Files.write(new File(served, "files/broken.apk").toPath(), "not an apk".getBytes("UTF-8"));
		server.stop();
		server = WebServer.startConfigured(served.getPath(), "stubs/data/web");
		AppDownActivity list = openList();

		View row = download(list, "插件名称:Broken App", "Broken App安装失败");
		assertFalse(((PluginInfo) list.items.get(0)).installed);
		assertTrue(shown(row, R.id.btInstall));
	}
}
