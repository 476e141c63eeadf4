package com.pelvevik.hl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.floatwindow.FloatWindow;
import com.pelvevik.net.ServerSupport;
import com.pelvevik.stub.web.WebServer;
import com.pelvevik.task.CommandServer;
import com.pelvevik.task.EngineChannel;
import com.pelvevik.task.HelperChannelTest;
import com.pelvevik.task.Replies;
import com.pelvevik.utils.AppUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The app started as the system starts it, on the stand-ins: the web service, and the root helper
 * that HlEvent starts through the hl.helper.start setting.
 */
public final class AppRun {
	public final Application app = RuntimeEnvironment.getApplication();
	public WebServer server;
	public ServiceController<ServiceManager> service;

	/** Launches MainActivity and creates the service it starts, with a helper that has root or not. */
	public static AppRun start(boolean root) throws Exception {
		AppRun run = new AppRun();
		AppUtils.pending = false;
		AppUtils.running = false;
		run.server = ServerSupport.startServer();
		System.setProperty("hl.helper.start", HelperChannelTest.helperCommand(root ? "1" : "0"));
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent started;
		while ((started = shadowOf(run.app).getNextStartedService()) != null
				&& !started.getComponent().getClassName().equals(ServiceManager.class.getName())) {
		}
		run.service = Robolectric.buildService(ServiceManager.class, started).create().startCommand(0, 0);
		return run;
	}

	public void stop() throws Exception {
		service.destroy();
		CommandServer.close();
		EngineChannel.drop();
		System.clearProperty("hl.helper.start");
		server.stop();
	}

	public FloatWindow window() throws Exception {
		Field field = ServiceManager.class.getDeclaredField("window");
		field.setAccessible(true);
		return (FloatWindow) field.get(service.get());
	}

	/** The views the window manager shows now. */
	public List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/**
	 * Waits for the frame and for the first process the window follows ("系统应用" for none), so
	 * that no later selection resets what a test opens in it.
	 */
	public View frame() throws Exception {
		View frame = await(R.id.MainFrameLayout);
		TextView title = frame.findViewById(R.id.ProcessName);
		Replies.until(() -> title.getText().length() > 0);
		return frame;
	}

	/** Runs the main looper until the window manager shows a view holding id. */
	public View await(final int id) throws Exception {
		final View[] found = new View[1];
		Replies.until(() -> {
			for (View view : windows()) {
				if (view.findViewById(id) != null) {
					found[0] = view;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
