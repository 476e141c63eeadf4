package com.pelvevik.hl.plug;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Makes plugin APKs with Debian's aapt, in the plug folder PlugPanelActivity reads, and opens that tab. */
public final class PluginApks {
	public static final File PLUG_DIR = new File("/mnt/sdcard/hyxgq/plug");

	/** An APK whose application label is the bundle name, with the given activities. */
	public static File make(String fileName, String pkg, String label, String version, String... activities)
			throws IOException, InterruptedException {
		File work = new File(System.getProperty("java.io.tmpdir"), "plugapk-" + System.nanoTime());
		work.mkdirs();
		StringBuilder manifest = new StringBuilder("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"")
				.append(" package=\"").append(pkg).append("\" android:versionName=\"").append(version)
				.append("\">\n<application android:label=\"").append(label).append("\">\n");
		for (String activity : activities)
			manifest.append("<activity android:name=\"").append(activity).append("\"/>\n");
		manifest.append("</application>\n</manifest>\n");
		File manifestFile = new File(work, "AndroidManifest.xml");
		FileWriter writer = new FileWriter(manifestFile);
		writer.write(manifest.toString());
		writer.close();
		PLUG_DIR.mkdirs();
		File apk = new File(PLUG_DIR, fileName);
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifestFile.getPath(), "-F", apk.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk").inheritIO().start();
		if (aapt.waitFor() != 0)
			throw new IOException("aapt failed for " + fileName);
		manifestFile.delete();
		work.delete();
		return apk;
	}

	/**
	 * Opens the installed-plugins tab inside the plugin centre (opened from the frame, whose
	 * PluginManager must exist); the tab's AsyncTask runs at once, its results reach the main thread.
	 */
	public static PlugPanelActivity openTab() {
		Robolectric.buildActivity(PluginActivity.class).setup();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PlugPanelActivity panel = Robolectric.buildActivity(PlugPanelActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return panel;
	}

	/** Removes the plug folder's files and the folders the tests made. */
	public static void clean() {
		File[] files = PLUG_DIR.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		PLUG_DIR.delete();
		PLUG_DIR.getParentFile().delete();
		PLUG_DIR.getParentFile().getParentFile().delete();
	}
}
