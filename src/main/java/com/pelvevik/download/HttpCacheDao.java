package com.pelvevik.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class HttpCacheDao {
    private static HttpCacheDao instance = null;
    private DatabaseHelper dbHelper;

    private HttpCacheDao(Context paramContext) {
        dbHelper = new DatabaseHelper(paramContext);
    }

    /**
     * Returns one shared instance; only the context from the first call is kept, and later
     * contexts are ignored.
     */
    public static synchronized HttpCacheDao getInstance(Context paramContext) {
        if (instance == null) {
            instance = new HttpCacheDao(paramContext);
        }
        return instance;
    }

    /**
     * True when at least one row has this url; a failed query gives false, so saveContent then
     * inserts.
     */
    private boolean hasContent(String paramString) {
        Cursor localObject = null;
        boolean i = false;
        SQLiteDatabase localSQLiteDatabase = dbHelper
                .getReadableDatabase();
        try {
            localObject = localSQLiteDatabase
                    .rawQuery(
                            "select * from HttpCache where url=?",
                            new String[]{paramString});
            int j = 0;
            while (((Cursor) localObject).moveToNext()) {
                j = 1;
            }
            i = j== 1;
        } catch (Exception e) {
            // a failed lookup counts as not cached
        } finally {
            if (localSQLiteDatabase != null) {
                localSQLiteDatabase.close();
            }
            if (localObject != null) {
                ((Cursor) localObject).close();
            }
        }
        return i;
    }

    /**
     * Returns the content of the last matching row, or null when none matches or the query fails;
     * url is not unique in HttpCache. Synchronized with saveContent, which closes the database.
     */
    public synchronized String getContent(String paramString) {
        Cursor localCursor = null;
        SQLiteDatabase localSQLiteDatabase = dbHelper
                .getReadableDatabase();
        String str = null;
        try {
            localCursor = localSQLiteDatabase.rawQuery(
                    "select content from HttpCache where url=?",
                    new String[]{paramString});
            while (localCursor.moveToNext()) {
                str = localCursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (localSQLiteDatabase != null) {
                localSQLiteDatabase.close();
            }
            if (localCursor != null) {
                localCursor.close();
            }
        }
        return str;
    }

    /**
     * Updates every row for the url if one exists, else inserts; synchronized so two saves on this
     * shared instance cannot both see no row and insert twice.
     */
    public synchronized void saveContent(String paramString1,
                                   String paramString2) {
        if (!hasContent(paramString1)) {
            SQLiteDatabase localSQLiteDatabase = dbHelper
                    .getWritableDatabase();
            try {
                localSQLiteDatabase
                        .execSQL(
                                "insert into HttpCache(url,content) values (?,?)",
                                new Object[]{paramString1, paramString2});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (localSQLiteDatabase != null) {
                    localSQLiteDatabase.close();
                }
            }
        } else {
            SQLiteDatabase localSQLiteDatabase = dbHelper
                    .getWritableDatabase();
            try {
                localSQLiteDatabase.execSQL(
                        "update HttpCache set content=? where  url=?",
                        new Object[]{paramString2, paramString1});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (localSQLiteDatabase != null) {
                    localSQLiteDatabase.close();
                }
            }
        }
    }

}
