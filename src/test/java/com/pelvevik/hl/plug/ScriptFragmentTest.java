/*
 * Tests the script tab of the game-assist screen against the stub server. `GamePlugSupport.open`
 * resets the app's caches and the download manager and opens the plugin centre and then the
 * game-assist screen, and the tests reach the `ScriptFragment` inside it. Installing goes through
 * the first row's button and waits for the fragment's record; later steps read the row button's
 * text (安装, 更新, 打开) to see the state. Several tests clear `AppConfig`'s cached script map by
 * reflection so the next read comes from saved data and not from memory.
 */
package com.pelvevik.hl.plug;

import static com.pelvevik.hl.plug.GamePlugSupport.GAME;
import static com.pelvevik.hl.plug.GamePlugSupport.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.R;
import com.pelvevik.net.ServerSupport;
import com.pelvevik.stub.web.WebServer;
import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.AppInfo;
import com.pelvevik.utils.GameDataSave;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScriptFragmentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private WebServer server;
	private GamePlugActivity activity;
	private ScriptFragment fragment;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = ServerSupport.startServer();
		activity = GamePlugSupport.open();
		// The script list is the fragment placed in the `scriptTab` container.
		fragment = (ScriptFragment) activity.getSupportFragmentManager().findFragmentById(R.id.scriptTab);
		list = fragment.listView;
	}

	@After
	public void tearDown() throws Exception {
		GamePlugSupport.close(server);
	}

	private File install() throws Exception {
		GamePlugSupport.install(list, fragment.savedData);
		// The script is unpacked into a folder named after the game's package inside the
		// fragment's script directory.
		return new File(fragment.scriptDir, GAME);
	}

	@Test
	public void theRadioButtonsSwitchTheListsAndCloseEndsTheCentre() {
		((RadioButton) activity.findViewById(R.id.BtAssist)).setChecked(true);
		assertEquals("assist", activity.tabHost.getCurrentTabTag());
		((RadioButton) activity.findViewById(R.id.BtScript)).setChecked(true);
		assertEquals("script", activity.tabHost.getCurrentTabTag());
		activity.findViewById(R.id.BtBack).performClick();
		// Back finishes the whole plugin centre, not just the game-assist screen.
		assertTrue(PluginActivity.instance.isFinishing());
	}

	@Test
	public void theListLoadsPageByPage() throws Exception {
		assertEquals(1, fragment.scripts.size());
		assertEquals("应用名:Demo Game", ((TextView) GamePlugSupport.row(list, 0).findViewById(R.id.item_tvSubTitle)).getText());
		// With tasks running inline, this asks for the second page; its results are applied on the
		// main looper.
		fragment.onFooterRefresh();
		// the list's items change only together with its notice of the change
		assertEquals(list.getCount(), fragment.listAdapter.getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Race Game", ((AppInfo) fragment.scripts.get(1)).appName);
		// The next request runs on its own thread, so the await below has to poll until the toast
		// appears.
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(task).start());
		fragment.onFooterRefresh();
		ServerSupport.await(() -> ShadowToast.showedToast("已经全部加载"));
		// The third page is empty, so the toast says everything is loaded and the two scripts
		// stay.
		assertEquals(2, fragment.scripts.size());
	}

	@Test
	public void installUnpacksTheScriptAndTheRowOffersOpen() throws Exception {
		File dir = install();
		assertTrue(new File(dir, "script.lc").isFile());
		// The downloaded archive is deleted once it has been unpacked.
		assertFalse(new File(fragment.scriptDir, "script_demo.zip").exists());
		assertEquals("打开", button(list, 0).getText());
		Field map = AppConfig.class.getDeclaredField("scriptMap");
		map.setAccessible(true);
		// Clearing the cached map makes `getScriptMap` load again, which shows the record was
		// saved and not only held in memory.
		map.set(null, null);
		assertEquals(dir.getPath(), ((GameDataSave) AppConfig.getScriptMap().get(GAME)).libpath);
	}

	@Test
	public void aNewerListedVersionOffersUpdateWhichInstallsItAgain() throws Exception {
		install();
		((GameDataSave) fragment.savedData.get(GAME)).plug_ver = "1.0.0";
		fragment.listAdapter.notifyDataSetChanged();
		assertEquals("更新", button(list, 0).getText());
		button(list, 0).performClick();
		ServerSupport.await(() -> fragment.savedData.containsKey(GAME));
		assertEquals("1.0.1", ((GameDataSave) fragment.savedData.get(GAME)).plug_ver);
		assertEquals("打开", button(list, 0).getText());
	}

	@Test
	public void aNewerVersionAtANewAddressInstalledLaterIsRecordedAsThatVersion() throws Exception {
		install();
		File data = tmp.newFolder();
		new File(data, "scriptlist").mkdir();
		new File(data, "files").mkdir();
		// A second data folder lists version 1.0.2 at a new download address that serves a copy of
		// the same archive.
		Files.copy(new File("stubs/data/web/files/script_demo.zip").toPath(), new File(data, "files/script_new.zip").toPath());
		Files.writeString(new File(data, "scriptlist/0.json").toPath(), "[{\"a_ver\":\"1.0.2\",\"a_downurl\":\"{server}/files/script_new.zip\","
				+ "\"a_id\":\"" + GAME + "\",\"a_name\":\"Demo Game\",\"a_logourl\":\"\"}]");
		server.stop();
		// The server is restarted with the new folder alongside the usual stub data.
		server = WebServer.startConfigured(data.getPath(), "stubs/data/web");
		// Opening again resets the caches and builds a new fragment that reads the new list.
		fragment = (ScriptFragment) GamePlugSupport.open().getSupportFragmentManager().findFragmentById(R.id.scriptTab);
		list = fragment.listView;
		assertEquals("安装", button(list, 0).getText());
		String url = ((AppInfo) fragment.scripts.get(0)).downloadUrl;
		button(list, 0).performClick();
		// Waits both for the download status 4 and for the new archive to be deleted after
		// unpacking, so the record is written before it is checked.
		ServerSupport.await(() -> DownloadManager.getInstance().getStatus(url) == 4 && !new File(fragment.scriptDir, "script_new.zip").exists());
		assertEquals("1.0.2", ((GameDataSave) fragment.savedData.get(GAME)).plug_ver);
		assertEquals("打开", button(list, 0).getText());
	}

	@Test
	public void openGoesToTheConfigScreenWhoseResult100ClosesTheCentre() throws Exception {
		File dir = install();
		button(list, 0).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent intent = shadow.peekNextStartedActivityForResult().intent;
		assertEquals(ScriptConfigActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(GAME, intent.getStringExtra("pack"));
		assertEquals("Demo Game", intent.getStringExtra("name"));
		assertEquals("1.0.1", intent.getStringExtra("ver"));
		assertEquals(dir.getPath(), intent.getStringExtra("scriptpath"));
		// Sending result 100 back to the screen finishes the plugin centre.
		shadow.receiveResult(intent, 100, null);
		assertTrue(PluginActivity.instance.isFinishing());
	}

	private void uninstallByLongPress() {
		// The long-press listener is called directly with the laid-out first row, which opens the
		// popup.
		list.getOnItemLongClickListener().onItemLongClick(list, GamePlugSupport.row(list, 0), 0, 0);
		TextView action = fragment.popupWindow.getContentView().findViewById(R.id.cancelDown);
		assertEquals("卸载脚本", action.getText());
		action.performClick();
	}

	@Test
	public void deleteRemovesFilesRecordAndTheCurrentScript() throws Exception {
		File dir = install();
		// Makes this script the current one, so deleting it has to clear the current script too.
		AppConfig.saveScriptPrefs("1.0.1", GAME, "Demo Game", dir.getPath());
		uninstallByLongPress();
		ServerSupport.await(() -> "安装".equals(button(list, 0).getText()));
		assertFalse(dir.exists());
		assertFalse(fragment.savedData.containsKey(GAME));
		Field map = AppConfig.class.getDeclaredField("scriptMap");
		map.setAccessible(true);
		map.set(null, null);
		assertFalse(AppConfig.getScriptMap().containsKey(GAME));
		// The current script path is cleared to an empty string because the deleted script was
		// current.
		assertEquals("", AppConfig.getSavedPrefs().get("scriptpath"));
	}

	@Test
	public void deletingAnotherScriptKeepsTheCurrentOne() throws Exception {
		install();
		AppConfig.saveScriptPrefs("1.0", "com.example.race", "Race Game", "/elsewhere");
		uninstallByLongPress();
		// The current script belongs to another package, so uninstalling this one leaves its path
		// unchanged.
		assertEquals("/elsewhere", AppConfig.getSavedPrefs().get("scriptpath"));
	}
}
