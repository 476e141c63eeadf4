/*
 * Holds process-wide app state behind static lazy getters. It caches the user-installed packages,
 * keeps two maps persisted through AppUtils.readObject/saveObject under fixed file names, and
 * stores four script-related strings in the default SharedPreferences. Each map getter loads its
 * data on the first call and then returns the same HashMap, so callers change it in place and must
 * call the matching save method to write it back.
 */
package com.pelvevik.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

@SuppressWarnings("rawtypes")
public final class AppConfig {
	/**
	 * Filled only on the first getInstalledApps call and never rebuilt, so later installs or
	 * removals in the same process are not reflected.
	 */
	private static HashMap installedApps;
	private static HashMap gameList;
	private static HashMap scriptMap;

	@SuppressWarnings("unchecked")
	public static HashMap getInstalledApps() {
		if (installedApps != null)
			return installedApps;
		installedApps = new HashMap();
		Context context = AppUtils.getContext();
		PackageManager packageManager = context.getPackageManager();
		// Flags 0 requests no optional package data; only basic PackageInfo fields and
		// applicationInfo are read below.
		List packages = packageManager.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = (PackageInfo) packages.get(i);
			// skip system apps and this app itself
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				// The app's own package is non-system, so it has to be excluded separately.
				if (packageInfo.packageName.equals(context.getPackageName())) {
					continue;
				}
				AppInfo tmpInfo = new AppInfo();
				tmpInfo.appName = packageInfo.applicationInfo.loadLabel(
						context.getPackageManager()).toString();
				tmpInfo.packageName = packageInfo.packageName;
				tmpInfo.versionName = packageInfo.versionName;
				tmpInfo.icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
				// Keyed by package name; only appName, packageName, versionName and icon are set
				// on each AppInfo.
				installedApps.put(tmpInfo.packageName, tmpInfo);
			}

		}
		return installedApps;
	}

	/**
	 * Read errors are logged, not thrown, so the caller gets whatever was loaded before the
	 * failure, e.g. an empty Properties for a missing path.
	 */
	public static Properties loadProperties(String path) {
		Properties properties = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			properties.load(in);
		} catch (Exception e) {
			Logger.info("load config:" + e.toString());
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		return properties;

	}

	@SuppressWarnings("deprecation")
	public static void saveScriptPrefs(String ver, String packageName,
			String appname, String scriptPath) {
		Context context = AppUtils.getContext();
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit writes synchronously and reports success; the flag is only logged. The four keys
		// are the ones getSavedPrefs reads back.
		boolean saved = pref.edit().putString("script", packageName)
				.putString("appname", appname)
				.putString("scriptpath", scriptPath).putString("ver", ver)
				.commit();
		Log.i("appdebug", packageName + ";save" + saved);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static HashMap getGameList() {
		if (gameList == null) {
			gameList = new HashMap();
			gameList = (HashMap) AppUtils.readObject(AppUtils.getContext(),
					"install_gamelist");
		}
		// Covers a read that yields null, e.g. when nothing was stored yet, so callers always get
		// a non-null map.
		if (gameList == null) {
			gameList = new HashMap();
		}
		return gameList;
	}

	public static void saveGameList() {
		// Nothing is written until getGameList has created the map.
		if (gameList != null) {
			AppUtils.saveObject(AppUtils.getContext(), gameList,
					"install_gamelist");
			Context context = AppUtils.getContext();
			// The path joins getFilesDir with the same name passed to saveObject.
			AppUtils.chmodRecursive(context.getFilesDir().getAbsolutePath()
					+ "/install_gamelist");
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static HashMap getScriptMap() {
		if (scriptMap == null) {
			scriptMap = new HashMap();
			scriptMap = (HashMap) AppUtils.readObject(AppUtils.getContext(),"install_script");
		}
		// Same null fallback as in getGameList.
		if (scriptMap == null) {
			scriptMap = new HashMap();
		}
		return scriptMap;
	}

	public static void saveScriptMap() {
		if (scriptMap != null) {
			AppUtils.saveObject(AppUtils.getContext(), scriptMap,
					"install_script");
			Context context = AppUtils.getContext();
			// The path uses the same "install_script" name passed to saveObject.
			AppUtils.chmodRecursive(context.getFilesDir().getAbsolutePath()
					+ "/install_script");
		}
	}

	@SuppressWarnings("unchecked")
	public static HashMap getSavedPrefs() {
		// Only keys present in preferences are put, so an unsaved value is absent from the map
		// rather than mapped to "".
		HashMap hashMap = new HashMap();
		Context context = AppUtils.getContext();
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (pref.contains("script")) {
			String packageName = pref.getString("script", "");
			hashMap.put("script", packageName);
		}
		if (pref.contains("appname")) {
			String appName = pref.getString("appname", "");
			hashMap.put("appname", appName);
		}
		if (pref.contains("scriptpath")) {
			String scriptPath = pref.getString("scriptpath", "");
			hashMap.put("scriptpath", scriptPath);
		}
		if (pref.contains("ver")) {
			String ver = pref.getString("ver", "");
			hashMap.put("ver", ver);
		}
		return hashMap;
	}
}
