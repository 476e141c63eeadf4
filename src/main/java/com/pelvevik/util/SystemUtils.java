package com.pelvevik.util;

import com.pelvevik.utils.AppUtils;

public final class SystemUtils {
	/**
	 * The app's own files folder, where its helper file lives.
	 */
	public static String getAppPath() {
		return AppUtils.getContext().getFilesDir().getAbsolutePath();
	}
}
