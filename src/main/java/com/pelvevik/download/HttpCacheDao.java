/*
 * Caches response text by URL in the HttpCache table through one shared instance. saveContent
 * checks for an existing url with hasContent, then inserts or updates. getContent reads the text
 * back. Database errors are printed and not thrown, so callers see only null or no change.
 */
package com.pelvevik.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class HttpCacheDao {
    /**
     * Created lazily on the first getInstance; later calls get this same object, and their Context
     * is ignored.
     */
    private static HttpCacheDao instance = null;
    private DatabaseHelper dbHelper;

    private HttpCacheDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public static synchronized HttpCacheDao getInstance(Context context) {
        if (instance == null) {
            instance = new HttpCacheDao(context);
        }
        return instance;
    }

    /**
     * True when at least one HttpCache row has this url; any query error yields false.
     */
    private boolean hasContent(String url) {
        Cursor cursor = null;
        boolean found = false;
        SQLiteDatabase db = dbHelper
                .getReadableDatabase();
        try {
            cursor = db
                    .rawQuery(
                            "select * from HttpCache where url=?",
                            new String[]{url});
            boolean matched = false;
            while (cursor.moveToNext()) {
                matched = true;
            }
            found = matched;
        } catch (Exception e) {
            // a failed lookup counts as not cached
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * Returns the content of the last matching row, or null when none matches or the query fails;
     * url is not unique in HttpCache. Synchronized with saveContent, which closes the database.
     */
    public synchronized String getContent(String url) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper
                .getReadableDatabase();
        String content = null;
        try {
            cursor = db.rawQuery(
                    "select content from HttpCache where url=?",
                    new String[]{url});
            while (cursor.moveToNext()) {
                content = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return content;
    }

    /**
     * Called under this instance's lock; hasContent closes its database before the writable one is
     * opened here.
     */
    public synchronized void saveContent(String url,
                                   String content) {
        // A url with no row, or whose lookup failed, takes the insert branch and adds a row.
        if (!hasContent(url)) {
            SQLiteDatabase db = dbHelper
                    .getWritableDatabase();
            try {
                db
                        .execSQL(
                                "insert into HttpCache(url,content) values (?,?)",
                                new Object[]{url, content});
            } catch (Exception e) {
                // Insert failures are only printed, so the caller cannot tell that nothing was
                // stored.
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        } else {
            // The update sets content on every row with this url, because url is not unique in
            // HttpCache.
            SQLiteDatabase db = dbHelper
                    .getWritableDatabase();
            try {
                db.execSQL(
                        "update HttpCache set content=? where  url=?",
                        new Object[]{content, url});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

}
