/*
 * Unpacks a zip stream one entry at a time under the canonical form of dir, checking where each
 * entry resolves before writing it. Entries are counted as they pass the check, so an archive that
 * yields none fails only after the stream is closed.
 */
package com.pelvevik.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ArchiveUtils {
	/**
	 * Unpacks a zip archive into dir. An entry whose path would leave dir is refused, and an
	 * archive with no entries is an error.
	 */
	public static void extract(String zipPath, String dir) throws IOException {
		File base = new File(dir).getCanonicalFile();
		base.mkdirs();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
		int count = 0;
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(base, entry.getName()).getCanonicalFile();
				// Comparing against base plus a separator refuses "../x" and also a sibling such
				// as "/a/gamex" when base is "/a/game"; an entry that resolves to base itself is
				// refused too.
				if (!target.getPath().startsWith(base.getPath() + File.separator)) {
					throw new IOException("entry outside the folder: " + entry.getName());
				}
				count++;
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					// On a ZipInputStream, read returns -1 at the end of the current entry, so
					// this loop copies exactly one file.
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
		if (count == 0) {
			throw new IOException("empty or broken archive: " + zipPath);
		}
	}
}
