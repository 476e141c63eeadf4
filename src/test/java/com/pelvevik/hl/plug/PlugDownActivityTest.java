/*
 * Drives the plugin list tab against the stub web server, from listing through download, install,
 * cancel, detail page, share, a failed load and paging. Each test opens the plugin centre first
 * and then the list tab, then reads rows from the list as laid out. `Held` wraps the adapter's
 * download listener so a download thread stops at its first progress report; the test checks the
 * row mid-download and then counts down the latch to let the download finish. Setup builds a
 * `PluginManager` from the frame layout and clears the plug folder and the download manager, and
 * teardown waits for the download before releasing them.
 */
package com.pelvevik.hl.plug;

import static com.pelvevik.net.ServerSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvevik.download.DownloadListener;
import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.R;
import com.pelvevik.net.Config;
import com.pelvevik.net.ServerSupport;
import com.pelvevik.plugin.PluginManager;
import com.pelvevik.stub.web.WebServer;
import com.pelvevik.utils.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlugDownActivityTest {
	static final String TITLE = "插件名称:Demo Plugin";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The download address of the demo plugin on the stub server; teardown waits on this URL, so
	 * every download test uses the same file.
	 */
	final String url = Config.serverUrl + "/files/plugin_demo.apk";
	WebServer server;

	/** Hands the download's reports on, holding its thread at the first progress until released. */
	static final class Held implements DownloadListener {
		final DownloadListener listener;
		/**
		 * A single count releases every held progress call; until then each `onProgress` waits up
		 * to 10 seconds.
		 */
		final CountDownLatch release = new CountDownLatch(1);

		Held(DownloadListener listener) {
			this.listener = listener;
		}

		public void onStatusChanged(String url, int status, int arg) {
			listener.onStatusChanged(url, status, arg);
		}

		public void onProgress(String url, int downloaded, int total, int speed) {
			// The report is handed on before the wait, so the row already shows this progress
			// while the download thread is blocked.
			listener.onProgress(url, downloaded, total, speed);
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Sets the interrupt flag again so that the download code can still see the
				// interrupt after the wait ends early.
				Thread.currentThread().interrupt();
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		// The server is started before anything else, because the list tab and the download both
		// fetch from it.
		server = ServerSupport.startServer();
		AppUtils.initWithHandler(app, new Handler(Looper.getMainLooper()));
		View frame = LayoutInflater.from(app).inflate(R.layout.layout_frame, null);
		// The plugin centre is opened from the frame, and `PluginActivity` needs this
		// `PluginManager` to exist first.
		new PluginManager(frame.findViewById(R.id.page),
				frame.findViewById(R.id.MainFrameChildLayout), frame.findViewById(R.id.hlplugliner));
		PluginApks.clean();
		// Drops any download manager a previous test left, so statuses such as `getStatus(url) ==
		// 0` start fresh.
		DownloadManager.release();
	}

	@After
	public void tearDown() throws Exception {
		// Waits for any download still running on its own thread, so that releasing the manager
		// and stopping the server cannot cut it off in the middle.
		await(() -> DownloadManager.getInstance().isFinished(url));
		DownloadManager.release();
		// The static instance would otherwise carry into the next test's activity.
		PlugDownActivity.instance = null;
		server.stop();
		PluginApks.clean();
	}

	/** The plugin centre with its installed-plugins tab, and the plugin list tab once loaded. */
	static PlugDownActivity openList() throws Exception {
		PluginApks.openTab();
		PlugDownActivity list = Robolectric.buildActivity(PlugDownActivity.class).setup().get();
		// The wait view hides once the list request has answered, so items can be read after this.
		await(() -> list.waitView.getVisibility() == View.GONE);
		return list;
	}

	/** The list's row whose title is title, as the window last laid it out, or null. */
	static View row(ListView list, String title) {
		// Runs posted main-thread work first, such as adapter updates from download callbacks, so
		// the children reflect the latest state; only rows that are laid out are searched.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i), R.id.item_tvSubTitle).equals(title))
				return list.getChildAt(i);
		return null;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static boolean shown(View view, int id) {
		return view.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Holds the adapter's downloads at their first progress. */
	static Held hold(PlugDownActivity list) {
		// The held listener wraps the adapter's current one, so progress still flows to the rows
		// and only the download thread is paused.
		Held held = new Held(list.adapter.downloadListener);
		list.adapter.downloadListener = held;
		return held;
	}

	@Test
	public void theTabListsTheServersPluginsWithNameVersionSizeAndLogo() throws Exception {
		PlugDownActivity list = openList();
		assertEquals(1, list.items.size());
		View row = row(list.listView, TITLE);
		assertEquals("当前版本:1.0", text(row, R.id.textVersion));
		// The size is shown as the raw byte count of the demo APK, 1630.
		assertEquals("当前大小:1630", text(row, R.id.item_size));
		assertTrue(shown(row, R.id.btDownAndInstall));
		assertEquals("下载安装", text(row, R.id.btDownAndInstall));
		ImageView logo = row.findViewById(R.id.item_ivLogo);
		// The logo loads asynchronously through the image loader, so the test waits until the
		// rounded drawable appears.
		await(() -> logo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	@Test
	public void aDownloadShowsItsProgressThenIsInstalledAsABundleAndTheRowSaysInstalled() throws Exception {
		PlugDownActivity list = openList();
		Held held = hold(list);
		row(list.listView, TITLE).findViewById(R.id.btDownAndInstall).performClick();
		// A progress of 1630 equals the file size, so the single report the held thread gets out
		// already covers the whole file; the row is looked up afresh each time because it may be
		// rebuilt.
		await(() -> ((ProgressBar) row(list.listView, TITLE).findViewById(R.id.progress_down)).getProgress() == 1630);
		View row = row(list.listView, TITLE);
		assertEquals(1630, ((ProgressBar) row.findViewById(R.id.progress_down)).getMax());
		// 1630 bytes / 1024 ≈ 1.59, which is shown rounded as 1.6KB for both the downloaded and
		// total parts.
		assertEquals("1.6KB//1.6KB", text(row, R.id.tv_pb));
		assertTrue(shown(row, R.id.laydowninfo));
		assertTrue(shown(row, R.id.btPause));
		assertFalse(shown(row, R.id.btDownAndInstall));

		// Lets the held download thread go on, so the download completes and the install runs.
		held.release.countDown();
		await(() -> ShadowToast.showedToast("Demo Plugin安装完成"));
		assertTrue(ShadowToast.showedToast("Demo Plugin下载完成"));
		assertEquals(1, PlugPanelActivity.pluginList.size());
		Bundle bundle = (Bundle) PlugPanelActivity.pluginList.get(0);
		assertEquals("DemoPlugin", bundle.getName());
		// The installed bundle's location is the downloaded file, as a file: URI inside the list's
		// download directory.
		assertEquals("file:" + new File(list.downloadDir, "plugin_demo.apk").getPath(), bundle.getLocation());
		row = row(list.listView, TITLE);
		assertEquals("已安装", text(row, R.id.btDownAndInstall));
		assertTrue(shown(row, R.id.btDownAndInstall));
		assertTrue(shown(row, R.id.laystaticinfo));
		// Once the download is installed the status goes back to 0, the same value the cancel test
		// expects.
		assertEquals(0, DownloadManager.getInstance().getStatus(url));
	}

	@Test
	public void aFailedInstallOfAFileNoDownloadWroteLeavesTheListAsItWas() throws Exception {
		PlugDownActivity list = openList();
		// The APK is written straight into the plug folder rather than downloaded, so the failure
		// comes from the panel's scan of that folder.
		PluginApks.PLUG_DIR.mkdirs();
		Files.writeString(new File(PluginApks.PLUG_DIR, "broken.apk").toPath(), "not an apk");
		// Opening the installed tab again installs the folder's files, and that install hits the
		// broken APK.
		PluginApks.openTab();
		assertTrue(ShadowToast.showedToast("broken.apk安装失败"));
		// The list row still offers download and install, so a failed install of another file does
		// not mark this plugin installed.
		assertEquals("下载安装", text(row(list.listView, TITLE), R.id.btDownAndInstall));
	}

	@Test
	public void aCancelledDownloadLeavesNoFileAndTheRowCanDownloadAgain() throws Exception {
		PlugDownActivity list = openList();
		Held held = hold(list);
		row(list.listView, TITLE).findViewById(R.id.btDownAndInstall).performClick();
		// The pause button appears only while the download is in progress, and the held thread
		// keeps it in that state.
		await(() -> shown(row(list.listView, TITLE), R.id.btPause));
		row(list.listView, TITLE).findViewById(R.id.btPause).performClick();
		// The download is cancelled before the thread is released, so when it resumes it ends
		// without writing a finished file.
		held.release.countDown();
		await(() -> shown(row(list.listView, TITLE), R.id.btDownAndInstall));

		assertFalse(shown(row(list.listView, TITLE), R.id.btPause));
		assertEquals(0, DownloadManager.getInstance().getStatus(url));
		assertFalse(new File(list.downloadDir, "plugin_demo.apk").exists());
		assertEquals(0, PlugPanelActivity.pluginList.size());
	}

	@Test
	public void theDetailPageShowsTheItemsExtrasAndItsDownloadProgress() throws Exception {
		PlugDownActivity list = openList();
		View row = row(list.listView, TITLE);
		// A tap on the row starts the detail page for a result, with the row's item data as
		// extras.
		list.listView.performItemClick(row, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		// The detail page is built from the very intent the list started, so its extras are
		// exactly the ones the list passes.
		ActivityController<PlugDesActivity> controller = Robolectric.buildActivity(PlugDesActivity.class, intent).setup();
		PlugDesActivity page = controller.get();
		assertEquals("Demo Plugin", text(page.getWindow().getDecorView(), R.id.item_tvSubTitle));
		assertEquals("当前版本:1.0", text(page.getWindow().getDecorView(), R.id.textVersion));
		assertEquals("当前大小:1630", text(page.getWindow().getDecorView(), R.id.item_size));
		assertEquals("A plugin bundle to install", text(page.getWindow().getDecorView(), R.id.desc));
		assertEquals("下载安装", page.downButton.getText().toString());

		// The test relies on holding the list adapter's listener to also hold the download started
		// from the detail page.
		Held held = hold(list);
		page.downButton.performClick();
		await(() -> page.progressBar.getProgress() == 1630);
		assertEquals(1630, page.progressBar.getMax());
		assertEquals("下载中", page.downButton.getText().toString());
		// While the download runs the button reads 下载中 and is disabled, so a second tap cannot
		// start another download.
		assertFalse(page.downButton.isEnabled());
		held.release.countDown();
		await(() -> ShadowToast.showedToast("Demo Plugin安装完成"));
		controller.pause().stop().destroy();
	}

	@Test
	public void shareHandsThePagesTextAndLogoToTheChooser() {
		// The page is built directly from extras here, so no server or list is needed.
		Intent intent = new Intent(app, PlugDesActivity.class).putExtra("title", "Demo Plugin").putExtra("version", "1.0")
				.putExtra("descript", "A plugin").putExtra("imgUrl", "http://h/logo.png").putExtra("downUrl", "http://h/p.apk")
				.putExtra("size", "1630");
		ActivityController<PlugDesActivity> controller = Robolectric.buildActivity(PlugDesActivity.class, intent).setup();
		controller.get().findViewById(R.id.BtShare).performClick();
		Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text joins title and version, description, and download URL with CRLF line
		// breaks.
		assertEquals("Demo Plugin 1.0\r\nA plugin\r\nhttp://h/p.apk", send.getStringExtra(Intent.EXTRA_TEXT));
		// The logo URL is passed as the stream extra, parsed into a Uri.
		assertEquals(Uri.parse("http://h/logo.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		controller.pause().stop().destroy();
	}

	@Test
	public void aFailedListShowsTheEmptyTipAndATapOnItRetries() throws Exception {
		// The server is stopped before the tab opens, so the first list request fails.
		server.stop();
		PluginApks.openTab();
		PlugDownActivity list = Robolectric.buildActivity(PlugDownActivity.class).setup().get();
		await(() -> list.noneTipView.getVisibility() == View.VISIBLE);
		// After a failure the wait view is hidden as well as the empty tip being shown.
		assertEquals(View.GONE, list.waitView.getVisibility());

		server = ServerSupport.startServer();
		// A tap on the empty tip sends the list request again, which now reaches the restarted
		// server.
		list.noneTipView.performClick();
		await(() -> list.items.size() == 1);
		assertEquals(View.GONE, list.noneTipView.getVisibility());
	}

	static void drag(View view, int action, float y) {
		// Each event is at x = 100 and the given y; start and event times share a fixed downtime
		// of 0, which is enough for the refresh view's gesture tracking.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void aPullUpAsksForTheNextPageAndPastTheLastOneAllIsLoaded() throws Exception {
		PlugDownActivity list = openList();
		// Runs pending layout and main-thread work first, so the refresh view has its size before
		// it gets the drag.
		row(list.listView, TITLE);
		// A drag from y = 600 up to y = 400 moves 200 pixels upward, which asks for the next page.
		drag(list.refreshView, MotionEvent.ACTION_DOWN, 600);
		drag(list.refreshView, MotionEvent.ACTION_MOVE, 400);
		drag(list.refreshView, MotionEvent.ACTION_UP, 400);
		await(() -> "已经全部加载".equals(ShadowToast.getTextOfLatestToast()));
		// The stub server has a single page, so the pull reports everything as loaded and the item
		// count stays 1.
		assertEquals(1, list.items.size());
	}
}
