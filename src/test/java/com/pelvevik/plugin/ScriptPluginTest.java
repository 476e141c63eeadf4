/*
 * Tests the script page of the app that Pages starts with a game at pid 4242, with the script
 * preferences pointing at a temporary folder holding script.lc. Before Pages starts the app, each
 * test picks a free port for the engine channel and passes it through the hl.engine.port property;
 * the property is cleared afterwards. The tests run and stop a script through a ScriptEngine on
 * that port, load an empty script list, and ask for an update when the saved version is older than
 * the 1.0.1 on the server.
 */
package com.pelvevik.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.hl.R;
import com.pelvevik.hl.plug.PluginActivity;
import com.pelvevik.net.Config;
import com.pelvevik.stub.engine.ScriptEngine;
import com.pelvevik.stub.web.WebServer;
import com.pelvevik.task.EngineChannel;
import com.pelvevik.task.HlEvent;
import com.pelvevik.task.Replies;
import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.HttpTask;

import java.io.File;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 挂机辅助 with the current script saved as the script tab saves it; the server lists it as 1.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ScriptPluginTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private int port;
	private Pages pages;

	@Before
	public void engineChannel() throws Exception {
		EngineChannel.drop();
		// Binding port 0 picks a free port; the socket is closed again so the engine can listen on
		// it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("hl.engine.port", Integer.toString(port));
		pages = new Pages(4242);
	}

	@After
	public void tearDown() throws Exception {
		pages.stop();
		System.clearProperty("hl.engine.port");
		EngineChannel.drop();
	}

	private void openWithScript(String version) throws Exception {
		// The script file must exist for a run to succeed; the first test deletes it later to make
		// a run fail.
		folder.newFile("script.lc");
		AppConfig.saveScriptPrefs(version, "com.example.game", "Demo Game", folder.getRoot().getPath());
		pages.open("挂机辅助");
	}

	@Test
	public void theCurrentScriptRunsInTheGamesEngineUntilStopped() throws Exception {
		ScriptEngine engine = ScriptEngine.start(port);
		// The inject version reaching 1 shows the engine has connected before the page is opened.
		Replies.until(() -> HlEvent.getInstance().getInjectVer() == 1);
		openWithScript("1.0.1");
		pages.shows("当前脚本:Demo Game");
		pages.click(R.id.runScript);
		// Running the script takes the app's frame out of the window list.
		assertFalse(pages.run.windows().contains(pages.frame));
		// The answer from the report URL names the running script by its package.
		Replies.until(() -> HttpTask.httpGet(Config.reportUrl).contains("script=com.example.game"));

		pages.click(R.id.stopScript);
		pages.shows("正在停止脚本，请稍等");
		pages.shows("脚本执行完毕");
		// With script.lc deleted, the next run ends in the failure toast.
		new File(folder.getRoot(), "script.lc").delete();
		pages.click(R.id.runScript);
		pages.shows("脚本执行失败");
		engine.stop();
	}

	@Test
	public void anEmptyListOnTheServerSaysAllIsLoaded() throws Exception {
		pages.run.server.stop();
		// web-empty is given before web, so its files take the place of the same files in web.
		pages.run.server = WebServer.startConfigured("stubs/data/web-empty", "stubs/data/web");
		openWithScript("1.0.1");
		Replies.until(() -> ShadowToast.showedToast("已经全部加载"));
		pages.shows("当前脚本:Demo Game");
	}

	@Test
	public void aNewerVersionOnTheServerAsksForTheUpdateOnTheScriptTab() throws Exception {
		// Version 1.0 is older than the 1.0.1 the server lists, so the script tab shows the update
		// prompt in its empty view.
		openWithScript("1.0");
		Replies.until(() -> {
			View empty = pages.container.findViewById(R.id.empty);
			return empty != null && ((TextView) empty).getText().toString().equals("请更新脚本");
		});
		pages.click(R.id.empty);
		Intent intent = shadowOf(pages.run.app).getNextStartedActivity();
		assertEquals(PluginActivity.class.getName(), intent.getComponent().getClassName());
		// The default of 0 makes a missing extra fail this check.
		assertEquals(1, intent.getIntExtra("script", 0));
	}
}
