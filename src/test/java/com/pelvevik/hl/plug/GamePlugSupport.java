package com.pelvevik.hl.plug;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.R;
import com.pelvevik.net.ServerSupport;
import com.pelvevik.stub.web.WebServer;
import com.pelvevik.task.EngineChannel;
import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.AppUtils;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Opens the game-assist tab the way the plugin centre holds it (the centre first, then the tab
 * on its own, as Robolectric starts no tab content), with fresh caches, downloads and script
 * engine channel; the tabs' AsyncTasks run at once.
 */
final class GamePlugSupport {
	static final String GAME = "com.example.game";

	static GamePlugActivity open() throws Exception {
		for (String name : new String[] { "installedApps", "gameList", "scriptMap" }) {
			Field field = AppConfig.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		EngineChannel.drop();
		System.setProperty("hl.engine.port", "0");
		DownloadManager.release();
		AppUtils.initWithHandler(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(PluginActivity.class).setup();
		return Robolectric.buildActivity(GamePlugActivity.class).setup().get();
	}

	static void close(WebServer server) throws Exception {
		server.stop();
		DownloadManager.stop();
		DownloadManager.release();
		EngineChannel.drop();
		System.clearProperty("hl.engine.port");
	}

	/** The row of position, laid out. */
	static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Presses the first row's install button and waits until the game has its record. */
	static void install(ListView list, Map records) throws Exception {
		button(list, 0).performClick();
		ServerSupport.await(() -> records.containsKey(GAME));
	}

	static Button button(ListView list, int position) {
		return row(list, position).findViewById(R.id.btDownAndInstall);
	}
}
