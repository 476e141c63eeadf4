/*
 * Computes a file's MD5 as a 32-character lower-case hex string.
 */
package com.pelvevik.net;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5Util {
	/**
	 * Lower-case hex md5 of the file's bytes.
	 */
	public static String md5OfFile(String path) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(path);
		try {
			// Reads the file in 8 KB chunks, so memory use does not grow with the file's size.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// Masking makes each byte 0–255, so -1 becomes "ff" and 10 becomes "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
