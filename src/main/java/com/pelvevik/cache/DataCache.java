/*
 * Keeps one lazily built DataCache over the HttpCacheDao, so get and put by url read and write the
 * same stored bodies.
 */
package com.pelvevik.cache;

import android.content.Context;

import com.pelvevik.download.HttpCacheDao;

/**
 * Bodies of earlier replies by request key, kept in the HttpCache table.
 */
public final class DataCache {
	private static DataCache instance = null;
	private final HttpCacheDao dao;

	private DataCache(Context context) {
		dao = HttpCacheDao.getInstance(context);
	}

	/**
	 * The context of the first call builds the instance; contexts passed later are ignored.
	 */
	public static synchronized DataCache getInstance(Context context) {
		if (instance == null) {
			instance = new DataCache(context);
		}
		return instance;
	}

	public String get(String url) {
		return dao.getContent(url);
	}

	public void put(String url, String content) {
		dao.saveContent(url, content);
	}
}
