/*
 * Drives the assist tab of the game plug activity over the web server's data folders: loading and
 * empty lists, installing a pack into the lib folder, its open flag, uninstalling, cancelling a
 * slow download and a broken archive. Tests open the tab through open, act on the fragment's list
 * rows, and check files, AppConfig's game list and the download manager.
 */
package com.pelvevik.hl.plug;

import static com.pelvevik.hl.plug.GamePlugSupport.GAME;
import static com.pelvevik.hl.plug.GamePlugSupport.button;
import static com.pelvevik.hl.plug.GamePlugSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.net.ServerSupport;
import com.pelvevik.hl.R;
import com.pelvevik.stub.web.WebServer;
import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.AppInfo;
import com.pelvevik.utils.GameDataSave;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssistantFragmentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private WebServer server;
	private AssistantFragment fragment;
	private ListView list;

	/** Opens the tab over the data folders given and shows the assist list. */
	private void open(String... dataDirs) throws Exception {
		server = ServerSupport.startServer();
		if (dataDirs.length > 0) {
			server.stop();
			server = WebServer.startConfigured(dataDirs);
		}
		GamePlugActivity activity = GamePlugSupport.open();
		((RadioButton) activity.findViewById(R.id.BtAssist)).setChecked(true);
		fragment = (AssistantFragment) activity.getSupportFragmentManager().findFragmentById(R.id.assistTab);
		list = fragment.listView;
	}

	@After
	public void tearDown() throws Exception {
		GamePlugSupport.close(server);
	}

	private File install() throws Exception {
		GamePlugSupport.install(list, fragment.gameData);
		return new File(fragment.libDir, GAME);
	}

	private TextView longPress() {
		// Calls the long-click listener directly for row 0 and returns the action text in the
		// popup it opens.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		return fragment.popupWindow.getContentView().findViewById(R.id.cancelDown);
	}

	private boolean recorded() throws Exception {
		// Clears AppConfig's static gameList so that getGameList reads again instead of returning
		// the cached map.
		Field field = AppConfig.class.getDeclaredField("gameList");
		field.setAccessible(true);
		field.set(null, null);
		return AppConfig.getGameList().containsKey(GAME);
	}

	@Test
	public void theListLoadsAndARowShowsItsDescriptionWhenSelected() throws Exception {
		open();
		assertEquals(1, fragment.pluginList.size());
		assertEquals("应用名:Demo Game", ((TextView) row(list, 0).findViewById(R.id.item_tvSubTitle)).getText());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.ckOpen).getVisibility());
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.desc).getVisibility());
	}

	@Test
	public void anEmptyListSaysAllIsLoadedWhenItsTipLoadsItAgain() throws Exception {
		// The empty data folder comes first, so the list starts empty.
		open("stubs/data/web-empty", "stubs/data/web");
		ShadowToast.reset();
		// Runs AsyncTask work on real threads, so the reload finishes off the main looper while
		// the test awaits the toast.
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(task).start());
		fragment.noneTipView.performClick();
		ServerSupport.await(() -> ShadowToast.showedToast("已经全部加载"));
	}

	@Test
	public void aRetryAfterAnEmptyListFillsTheListOnTheMainThread() throws Exception {
		// The empty list is loaded first; the server is then restarted over the default data, so
		// the retry finds one item.
		open("stubs/data/web-empty", "stubs/data/web");
		server.stop();
		server = ServerSupport.startServer();
		fragment.noneTipView.performClick();
		// the list's items change only together with its notice of the change
		assertEquals(list.getCount(), fragment.adapter.getCount());
		// Only after the main looper runs does the list show the new item.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
	}

	@Test
	public void aRowViewReusedForAnotherPackLeavesTheOpenFlagOfTheFirst() throws Exception {
		File data = tmp.newFolder();
		new File(data, "attachlist").mkdir();
		String pack = "{\"desc\":\"d\",\"version\":\"1.0\",\"downurl\":\"{server}/files/%s.zip\",\"pack\":\"%s\",\"app\":\"A\",\"number\":\"1.0\"}";
		Files.writeString(new File(data, "attachlist/help.json").toPath(),
				"[" + String.format(pack, "a", GAME) + "," + String.format(pack, "b", "com.example.race") + "]");
		open(data.getPath(), "stubs/data/web");
		GameDataSave game = new GameDataSave(), race = new GameDataSave();
		game.libpath = tmp.newFolder().getPath();
		game.bOpen = true;
		race.libpath = tmp.newFolder().getPath();
		fragment.gameData.put(GAME, game);
		fragment.gameData.put("com.example.race", race);
		// The view built for position 0 is passed back as the reused view for position 1.
		// Rebinding it to the second pack must not turn off the first game's open flag or write
		// its config.xml.
		fragment.adapter.getView(1, fragment.adapter.getView(0, null, list), list);
		assertTrue(game.bOpen);
		assertFalse(new File(game.libpath, "config.xml").exists());
	}

	@Test
	public void installUnpacksThePackAndRecordsIt() throws Exception {
		open();
		File dir = install();
		assertTrue(new File(dir, "index.html").isFile());
		// Install unpacks the zip into libDir/GAME and deletes the archive.
		assertFalse(new File(fragment.libDir, "help_demo.zip").exists());
		assertTrue(recorded());
		assertEquals("打开", button(list, 0).getText());
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.ckOpen)).isChecked());
	}

	@Test
	public void theOpenCheckBoxWritesAsstrOpen() throws Exception {
		open();
		File dir = install();
		((CheckBox) row(list, 0).findViewById(R.id.ckOpen)).setChecked(false);
		// Unchecking the box writes asstr_open=false to config.xml in the pack's folder.
		assertEquals("false", AppConfig.loadProperties(dir + "/config.xml").getProperty("asstr_open"));
	}

	@Test
	public void longPressUninstallsAnInstalledPack() throws Exception {
		open();
		File dir = install();
		TextView action = longPress();
		assertEquals("卸载辅助", action.getText());
		action.performClick();
		// Uninstalling deletes the pack's folder and its record, and the button goes back to "安装".
		assertFalse(dir.exists());
		assertFalse(recorded());
		assertEquals("安装", button(list, 0).getText());
	}

	@Test
	public void longPressCancelsARunningDownload() throws Exception {
		// Sends 64-byte chunks every 20 ms, up to 64,000 bytes over about 20 s, so the download is
		// still running when it is cancelled. A write failing after the client drops ends the
		// handler.
		HttpServer slow = HttpServer.create(new InetSocketAddress(0), 0);
		slow.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int i = 0; i < 1000; i++) {
					out.write(new byte[64]);
					out.flush();
					Thread.sleep(20);
				}
			} catch (Exception e) {
				// the download was cancelled
			}
		});
		slow.start();
		File data = tmp.newFolder();
		new File(data, "attachlist").mkdir();
		String url = "http://localhost:" + slow.getAddress().getPort() + "/help_slow.zip";
		Files.writeString(new File(data, "attachlist/help.json").toPath(),
				"[{\"desc\":\"d\",\"version\":\"1.0\",\"downurl\":\"" + url + "\",\"pack\":\"" + GAME
						+ "\",\"app\":\"Demo Game\",\"number\":\"1.0\"}]");
		try {
			open(data.getPath(), "stubs/data/web");
			button(list, 0).performClick();
			// Status 2 is the state in which the button reads "暂停".
			ServerSupport.await(() -> DownloadManager.getInstance().getStatus(url) == 2);
			assertEquals("暂停", button(list, 0).getText());
			TextView action = longPress();
			assertEquals("取消下载", action.getText());
			action.performClick();
			ServerSupport.await(() -> "安装".equals(button(list, 0).getText()));
			// Cancelling removes the partial file from the temp folder and resets the downloaded
			// size to 0.
			assertFalse(new File(fragment.tempDir, "help_slow.zip").exists());
			assertEquals(0, DownloadManager.getInstance().getDownloadedSize(url));
		} finally {
			// Stops the slow server with no delay, even if the test fails.
			slow.stop(0);
		}
	}

	@Test
	public void aBrokenArchiveShowsTheFailureAndLeavesNoRecord() throws Exception {
		// The broken data serves an archive that cannot be unpacked, so the manager ends in status
		// 4 and no game data or record is kept.
		open("stubs/data/web-broken", "stubs/data/web");
		button(list, 0).performClick();
		ServerSupport.await(() -> ShadowToast.showedToast("获取网络数据失败"));
		assertEquals(4, DownloadManager.getInstance().getStatus(((AppInfo) fragment.pluginList.get(0)).downloadUrl));
		assertFalse(fragment.gameData.containsKey(GAME));
		assertFalse(recorded());
	}
}
