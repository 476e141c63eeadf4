/*
 * Tests AppUtils and AppConfig helpers against Robolectric's application: version codes from
 * dotted strings, the "key:value:end" record written and parsed back, saved script preferences,
 * permissions set on the script folder, a system property, a clip without text and cleanup of the
 * bundle folder. Two tests call initWithHandler with the application before touching preferences
 * or files.
 */
package com.pelvevik.utils;

import static com.pelvevik.net.ServerSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	@Test
	public void versionCodesJoinTheDottedParts() {
		// The dotted parts are joined as digits: "1.2.3" gives 123 and "2.0" gives 20; no dot, a
		// non-digit part or an empty string give 0.
		assertEquals(123, AppUtils.parseVersionCode("1.2.3"));
		assertEquals(20, AppUtils.parseVersionCode("2.0"));
		assertEquals(0, AppUtils.parseVersionCode("2"));
		assertEquals(0, AppUtils.parseVersionCode("1.x"));
		assertEquals(0, AppUtils.parseVersionCode(""));
	}

	@Test
	public void aWrittenRecordParsesBack() throws Exception {
		StringWriter text = new StringWriter();
		BufferedWriter writer = new BufferedWriter(text);
		assertTrue(AppUtils.writeRecord(writer, "msg_getval", "1"));
		// A null value writes nothing and returns false, so the text holds only the first record.
		assertFalse(AppUtils.writeRecord(writer, "msg_getval", null));
		assertEquals("msg_getval:1:end", text.toString());

		AppUtils record = AppUtils.parseRecord(text.toString());
		assertEquals("msg_getval", record.key);
		assertEquals("1", record.value);
		// A record must end in ":end"; another suffix or none parses to null.
		assertNull(AppUtils.parseRecord("msg_getval:1:stop"));
		assertNull(AppUtils.parseRecord("msg_getval:1"));
	}

	@Test
	public void savedScriptPrefsReadBack() {
		AppUtils.initWithHandler(RuntimeEnvironment.getApplication(), null);
		assertTrue(AppConfig.getSavedPrefs().isEmpty());
		// Arguments are version, package, app name and script path; they come back under ver,
		// script, appname and scriptpath.
		AppConfig.saveScriptPrefs("1.2", "com.game", "Game", "/files/gamescript/com.game");
		HashMap prefs = AppConfig.getSavedPrefs();
		assertEquals("com.game", prefs.get("script"));
		assertEquals("Game", prefs.get("appname"));
		assertEquals("/files/gamescript/com.game", prefs.get("scriptpath"));
		assertEquals("1.2", prefs.get("ver"));
	}

	private static String mode(File file) throws Exception {
		return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
	}

	@Test
	public void chmodLeavesScriptsReadableButNotWritableByOthers() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gamescript");
		File script = new File(dir, "com.game/script.lc");
		script.getParentFile().mkdirs();
		script.createNewFile();
		for (File file : new File[] { dir, script.getParentFile(), script }) {
			// All three start owner-only, so a change shows on every level.
			Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rwx------"));
		}
		AppUtils.chmodRecursive(dir.getAbsolutePath());
		// Polled since the change may land after chmodRecursive returns; folder, subfolder and
		// file must all reach rwxr-xr-x, others gaining read and execute but not write.
		await(() -> {
			try {
				return mode(dir).equals("rwxr-xr-x") && mode(script.getParentFile()).equals("rwxr-xr-x")
						&& mode(script).equals("rwxr-xr-x");
			} catch (Exception e) {
				// A failed permission read counts as not done yet, so polling goes on.
				return false;
			}
		});
	}

	@Test
	public void systemPropertiesAreRead() {
		// The override makes the property read as libart.so, which isArtRuntime must take as ART.
		ShadowSystemProperties.override("persist.sys.dalvik.vm.lib", "libart.so");
		assertTrue(AppUtils.isArtRuntime());
	}

	@Test
	public void aClipWithoutTextReadsAsEmpty() {
		Application app = RuntimeEnvironment.getApplication();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// A raw URI clip has no text, which readClipboard must turn into an empty string.
		clipboard.setPrimaryClip(ClipData.newRawUri(null, Uri.parse("content://game/1")));
		assertEquals("", AppUtils.readClipboard(app));
	}

	@Test
	public void bundleCleanupPassesAMissingPluginFolderAndPlainFiles() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppUtils.initWithHandler(app, null);
		File bundle = new File(app.getFilesDir(), "bundle");
		bundle.mkdirs();
		// The first cleanup runs with no apkplug/mybundle inside the bundle folder and must not
		// throw.
		AppUtils.cleanUninstalledBundles();
		File stray = new File(bundle, "apkplug/mybundle/stray");
		stray.getParentFile().mkdirs();
		stray.createNewFile();
		AppUtils.cleanUninstalledBundles();
		// A plain file where bundle folders are expected is left in place.
		assertTrue(stray.exists());
	}
}
