/*
 * Reads and writes int values in the app's default SharedPreferences.
 */
package com.pelvevik.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsHelper {
	public static int getPrefInt(Context context, String key) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing key reads as 0, the same as a stored 0.
		return pref.getInt(key, 0);
	}

	@SuppressWarnings("deprecation")
	public static void setPrefInt(Context context, String key, int value) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit writes synchronously; its success flag is discarded.
		pref.edit().putInt(key, value).commit();
	}
}
