/*
 * Parses UTF-8 INI text with IniConfig and checks which lines are kept, what a repeated header
 * does, and that setValue and save write text that parses back.
 */
package com.pelvevik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IniConfigTest {

	private static IniConfig parse(String text) throws Exception {
		return new IniConfig(new ByteArrayInputStream(text.getBytes("UTF-8")));
	}

	@Test
	public void onlyKeyValueLinesInsideASectionAreKept() throws Exception {
		// Only speed=2 is kept: a line before any header, a value with a second "=", an empty or
		// blank value are dropped, and " [nohead]" with its leading space is no header.
		IniConfig ini = parse("lost=1\n[game]\nspeed=2\nbad=a=b\nempty=\nblank= \n [nohead]\n");
		assertEquals("2", ini.getValue("game", "speed", "d"));
		assertEquals("d", ini.getValue("game", "bad", "d"));
		assertEquals("d", ini.getValue("game", "empty", "d"));
		assertEquals("d", ini.getValue("game", "blank", "d"));
		assertEquals("d", ini.getValue("game", "lost", "d"));
		// An unknown section gives null, not the default, while an unknown key in a known section
		// gives the default.
		assertNull(ini.getValue(" [nohead]", "x", "d"));
		assertNull(ini.getValue("other", "speed", "d"));
	}

	@Test
	public void aRepeatedHeaderStartsTheSectionAgain() throws Exception {
		IniConfig ini = parse("[a]\nx=1\n[b]\ny=2\n[a]\nz=3\n");
		// The second [a] replaces the first, so x is gone and only z remains.
		assertEquals("d", ini.getValue("a", "x", "d"));
		assertEquals("3", ini.getValue("a", "z", "d"));
		assertEquals("2", ini.getValue("b", "y", "d"));
	}

	@Test
	public void savedSectionsReadBackInTheirOrder() throws Exception {
		IniConfig ini = parse("[first]\na=1\n");
		ini.setValue("second", "b", Integer.valueOf(2));
		ini.setValue("first", "c", "3");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ini.save(out);
		String text = out.toString("UTF-8");
		// Sections keep their first-seen order, a new key follows the old ones, and Integer 2 is
		// written as "2".
		assertEquals("[first]\na=1\nc=3\n[second]\nb=2\n", text);
		assertEquals("2", parse(text).getValue("second", "b", "d"));
	}
}
