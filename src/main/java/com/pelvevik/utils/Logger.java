/*
 * Thin wrappers over android.util.Log. info, error and verbose use the "appdebug" tag, and
 * logWithTag takes its own. Setting the static enabled flag to false turns all four into no-ops.
 */
package com.pelvevik.utils;

import android.util.Log;

public final class Logger {
	public static boolean enabled = true;

	public static void info(String log) {
		if (enabled)
			Log.i("appdebug", log);
	}

	public static void logWithTag(String tag, String text) {
		if (enabled)
			Log.i(tag, text);
	}

	public static void error(String log) {
		if (enabled)
			Log.e("appdebug", log);
	}

	public static void verbose(String log) {
		if (enabled)
			Log.v("appdebug", log);
	}
}
