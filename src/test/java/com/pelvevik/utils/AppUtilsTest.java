package com.pelvevik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	@Test
	public void versionCodesJoinTheDottedParts() {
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
		assertFalse(AppUtils.writeRecord(writer, "msg_getval", null));
		assertEquals("msg_getval:1:end", text.toString());

		AppUtils record = AppUtils.parseRecord(text.toString());
		assertEquals("msg_getval", record.key);
		assertEquals("1", record.value);
		assertNull(AppUtils.parseRecord("msg_getval:1:stop"));
		assertNull(AppUtils.parseRecord("msg_getval:1"));
	}

	@Test
	public void savedScriptPrefsReadBack() {
		AppUtils.initWithHandler(RuntimeEnvironment.getApplication(), null);
		assertTrue(AppConfig.getSavedPrefs().isEmpty());
		AppConfig.saveScriptPrefs("1.2", "com.game", "Game", "/files/gamescript/com.game");
		HashMap prefs = AppConfig.getSavedPrefs();
		assertEquals("com.game", prefs.get("script"));
		assertEquals("Game", prefs.get("appname"));
		assertEquals("/files/gamescript/com.game", prefs.get("scriptpath"));
		assertEquals("1.2", prefs.get("ver"));
	}
}
