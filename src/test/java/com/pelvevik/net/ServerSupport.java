package com.pelvevik.net;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvevik.cache.DataCache;
import com.pelvevik.download.HttpCacheDao;
import com.pelvevik.stub.web.WebServer;
import com.pelvevik.utils.AppUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in web service for a test on the hl.server port, over the default data folder
 * and any variant folders given first, with the app's context and a fresh request cache.
 */
public final class ServerSupport {
	public static WebServer startServer(String... variants) throws Exception {
		AppUtils.initWithHandler(RuntimeEnvironment.getApplication(), null);
		for (Class type : new Class[] { DataCache.class, HttpCacheDao.class }) {
			Field field = type.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		String[] dirs = new String[variants.length + 1];
		for (int i = 0; i < variants.length; i++) {
			dirs[i] = "stubs/data/" + variants[i];
		}
		dirs[variants.length] = "stubs/data/web";
		return WebServer.startConfigured(dirs);
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}
}
