package com.pelvevik.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.pelvevik.ExitTrap;
import com.pelvevik.net.Config;
import com.pelvevik.task.Replies;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The root tool's fixed download address reaching the stand-in web service through the JVM's proxy
 * settings, and the app's leaving caught by ExitTrap.
 */
public final class RootToolDownload {
	public static void begin() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(URI.create(Config.serverUrl).getPort()));
		ExitTrap.install();
	}

	public static void end() {
		ExitTrap.remove();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper until the app exits. */
	public static void awaitExit() throws Exception {
		try {
			Replies.until(() -> false);
		} catch (ExitTrap.Exit e) {
			return;
		}
		fail("the app did not exit");
	}

	/** The installer was started on the downloaded root tool, a copy of what the service serves. */
	public static void assertInstallerStarted(String url) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Uri.parse(install.getDataString()).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "hyxgq/downjump").getCanonicalPath(), apk.getCanonicalPath());
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/web/api/downjump").toPath()), Files.readAllBytes(apk.toPath()));
		assertEquals(0, DownloadManager.getInstance().getStatus(url));
	}
}
