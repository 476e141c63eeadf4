/*
 * Parses and writes INI-style text. A "[name]" line starts a section, and later "key=value" lines
 * go into the latest section. Sections and entries keep their insertion order through
 * LinkedHashMap. getValue and setValue address entries by section name and key, and save writes
 * them back in the same format as UTF-8.
 */
package com.pelvevik.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class IniConfig {
	private String header = null;
	private String encoding = "UTF-8";
	@SuppressWarnings("unused")
	private File file = null;
	/**
	 * Section name to IniSection, in the order first seen or added.
	 */
	private Map sections = new LinkedHashMap();

	public IniConfig() {

	}

	/**
	 * Parsing runs in the constructor, which also closes the given stream.
	 */
	public IniConfig(InputStream in) {
		try {
			parse(new BufferedReader(new InputStreamReader(in, encoding)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void parse(BufferedReader in) {

		IniSection section = null;
		String line = null;
		// The match runs on the untrimmed line, so leading or trailing spaces around "[a]" make it
		// an entry line, not a header.
		Pattern p = Pattern.compile("^\\[.*\\]$");

		try {
			while ((line = in.readLine()) != null) {
				if (p.matcher(line).matches()) {
					line = line.trim();
					section = new IniSection(this);
					section.name = line.substring(1, line.length() - 1);
					sections.put(section.name, section);
				} else {
					// split drops trailing empties and has no limit: "k=" gives one part and
					// "k=a=b" three, so both are skipped. Keys and values are not trimmed.
					String[] values = line.split("=");
					if (values.length == 2)
						try {
							Log.i("appdebug", values[0] + ";" + values[1]);
							if (values[1] == null)
								values[1] = "";
							section.putValue(values[0], values[1]);
						} catch (Exception e) {
							// entries before any section header are ignored
						}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Writes each section as "[name]" followed by key=value lines. Closing the writer also closes
	 * the caller's stream, on an error too, which is thrown on.
	 */
	private void write(BufferedWriter bw) throws IOException {
		try {
			if (header != null && !header.trim().equals("")) {

			}
			// The loop's update step writes the newline after each entry, so every "key=value"
			// sits on its own line.
			for (Iterator iterator = sections.values().iterator(); iterator
					.hasNext();) {
				IniSection sect = (IniSection) iterator.next();
				bw.write("[" + sect.getName() + "]");
				Log.i("appdebug", "data:" + bw + ";" + header);
				bw.newLine();
				for (Iterator iterator1 = sect.getEntries().entrySet()
						.iterator(); iterator1.hasNext(); bw.newLine()) {
					java.util.Map.Entry e = (java.util.Map.Entry) iterator1
							.next();
					bw.write((String) e.getKey());
					bw.write("=");
					bw.write(e.getValue().toString());
				}

			}

		} finally {
			bw.close();
		}
	}

	/**
	 * Returns d for a missing or blank value, but null when the section itself is absent. For
	 * example, after setValue("s","k"," "), getValue("s","k","x") gives "x", while
	 * getValue("t","k","x") gives null.
	 */
	public final Object getValue(String name, String key, String d) {
		Object v = null;
		IniSection section = (IniSection) sections.get(name);
		if (section != null) {
			v = section.getValue(key);
			if (v == null || v.toString().trim().equals("")) {
				v = d;
			}
		}
		return v;
	}

	/** The section of that name, or null. */
	public final IniSection getSection(String name) {
		return (IniSection) sections.get(name);
	}

	public final void save(OutputStream out) throws IOException {
		try {
			// write closes this writer, which also closes out.
			write(new BufferedWriter(new OutputStreamWriter(out, encoding)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public final void setValue(String name, String key, Object value) {
		IniSection section = (IniSection) sections.get(name);
		if (section == null) {
			section = new IniSection(this);
		}

		section.name = name;
		section.putValue(key, value);
		// Re-putting an existing name keeps its original position in the LinkedHashMap.
		sections.put(name, section);
	}

}
