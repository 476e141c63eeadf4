/*
 * Drives the script channel between the IPC server and a script engine on a local port: a run
 * command, a duplicate run, a stop command that reports completion with a vibration, and loss of
 * the engine. Replies.until polls HlEvent's inject version and the views attached to the window
 * manager.
 */
package com.pelvevik.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvevik.stub.engine.ScriptEngine;
import com.pelvevik.task.ConfigMessage;
import com.pelvevik.task.EngineChannel;
import com.pelvevik.task.HlEvent;
import com.pelvevik.task.IpcServer;
import com.pelvevik.task.Replies;
import com.pelvevik.utils.AppUtils;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ScriptChannelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	final Application app = RuntimeEnvironment.getApplication();
	int port;

	@Before
	public void listen() throws Exception {
		dropTheServer();
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("hl.engine.port", Integer.toString(port));
		AppUtils.initWithHandler(app, null);
		IpcServer.getInstance(app).setHandler(new ScriptResultHandler(null));
	}

	/**
	 * Also runs at the start of each test to clear a previous test's property and channel.
	 */
	@After
	public void dropTheServer() throws Exception {
		System.clearProperty("hl.engine.port");
		EngineChannel.drop();
	}

	/**
	 * Returns a condition for Replies.until that compares the inject version reported by HlEvent.
	 */
	static Callable<Boolean> injectVerIs(int version) {
		return () -> HlEvent.getInstance().getInjectVer() == version;
	}

	@Test
	public void aScriptRunsUntilStoppedAndTheEngineSaysSo() throws Exception {
		// The inject version becomes 1 once the engine has connected.
		ScriptEngine engine = ScriptEngine.start(port);
		Replies.until(injectVerIs(1));
		IpcServer server = IpcServer.getInstance(app);
		ConfigMessage run = ConfigMessage.newBuilder().setCmd(257).setStrBody1(folder.newFile("script.lc").getPath()).build();
		assertTrue(server.sendMessage(run));
		// Sending the same run command while a script is running must show the "有脚本在执行请先关闭" text.
		assertTrue(server.sendMessage(run));
		Replies.until(() -> shown("有脚本在执行请先关闭"));

		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(server.sendMessage(ConfigMessage.newBuilder().setCmd(258).build()));
		Replies.until(() -> shown("脚本执行完毕"));
		// The completion text comes with a vibration of 1000 ms.
		assertEquals(1000L, shadowOf(vibrator).getMilliseconds());

		engine.stop();
		// Once the engine stops, the version drops to -1 and sends are refused.
		Replies.until(injectVerIs(-1));
		assertFalse(server.sendMessage(run));
	}

	/**
	 * Matches the exact text of any TextView attached directly to the window manager.
	 */
	boolean shown(String text) {
		WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
				return true;
			}
		}
		return false;
	}
}
