/*
 * One named, ordered key/value group belonging to an IniConfig. IniConfig sets the package-level
 * name directly. getEntries returns the live map, so changes made through it appear in later
 * saves.
 */
package com.pelvevik.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class IniSection {
	String name;
	private Map entries;
	final IniConfig owner;

	public IniSection(IniConfig ini) {
		owner = ini;
		entries = new LinkedHashMap();
	}

	public final Object getValue(String key) {

		return entries.get(key);
	}

	public final String getName() {
		return name;
	}

	public final void putValue(String key, Object value) {
		entries.put(key, value);
	}

	public final Map getEntries() {
		return entries;
	}
}
