/*
 * Persists resumable download state in two tables. SmartFileInfo holds one row per URL with size,
 * name and path, and SmartFileDownlog holds bytes downloaded per thread for that URL. saveFileInfo
 * records a file first; saveThreadProgress creates or updates its thread rows;
 * updateThreadProgress only updates rows that already exist; loadThreadProgress reads them back to
 * resume; deleteFileInfo removes a file and, by cascade, its thread rows. The lookups wrap a row
 * in FileInfo.
 */
package com.pelvevik.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Each call opens a database from the helper and closes it before returning; no connection is kept
 * between calls. The helper hands every call the same database, so calls take turns: one call's
 * close would end another thread's query.
 */
public final class DownloadDao {
    /**
     * Each DownloadDao builds its own helper, and synchronized locks only this instance, so two
     * DAOs do not take turns with each other.
     */
    private DatabaseHelper dbHelper;

    public DownloadDao(Context paramContext) {
        dbHelper = new DatabaseHelper(paramContext);
    }

    /**
     * Returns a map from thread id to downloaded length, for example rows (0,1024) and (1,2048)
     * give {0=1024, 1=2048}; no rows give an empty map, and a repeated thread id keeps the last
     * row read.
     */
    public synchronized Map loadThreadProgress(String paramString) {
        SQLiteDatabase localSQLiteDatabase = dbHelper
                .getReadableDatabase();
        Cursor localCursor = localSQLiteDatabase
                .rawQuery(
                        "select threadid, downlength from SmartFileDownlog where downpath=?",
                        new String[]{paramString});
        HashMap localHashMap = new HashMap();
        while (localCursor.moveToNext()) {
            localHashMap.put(Integer.valueOf(localCursor.getInt(0)),
                    Integer.valueOf(localCursor.getInt(1)));
        }
        localCursor.close();
        localSQLiteDatabase.close();
        return localHashMap;
    }

    /**
     * Keys are thread ids and values are lengths; an entry whose thread has no row matches nothing
     * and is silently dropped, so new threads need saveThreadProgress.
     */
    public synchronized void updateThreadProgress(String url, Map progress) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            Iterator iterator = progress.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                db.execSQL(
                        "update SmartFileDownlog set downlength=? where downpath=? and threadid=?",
                        new Object[]{entry.getValue(),
                                url, entry.getKey()});
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful this rolls back, so a failing update leaves every
            // row of this call unchanged.
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Removes the file's SmartFileInfo row by url; an unknown url deletes nothing.
     */
    public synchronized void deleteFileInfo(String paramString) {
        SQLiteDatabase localSQLiteDatabase = dbHelper
                .getWritableDatabase();
        // needed so the cascade removes the thread progress rows too
        localSQLiteDatabase.execSQL("PRAGMA foreign_keys=ON");
        localSQLiteDatabase.execSQL(
                "delete from SmartFileInfo where url=?",
                new Object[]{paramString});
        localSQLiteDatabase.close();
    }

    /**
     * Upserts per thread inside one transaction, using a snapshot of the stored rows;
     * loadThreadProgress opens and closes its own database, and the lock is reentrant. For example
     * stored {0=100} and paramMap {0=500, 1=0} update thread 0 to 500 and insert thread 1 with 0.
     */
    public synchronized void saveThreadProgress(String paramString, Map paramMap) {
        Map localMap = loadThreadProgress(paramString);
        SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
        localSQLiteDatabase.beginTransaction();
        try {
            Iterator localIterator = paramMap.entrySet().iterator();
            while (localIterator.hasNext()) {
                Map.Entry localEntry = (Map.Entry) localIterator.next();
                // Stored values come from Integer.valueOf and are never null, so a non-null result
                // means the thread already has a row.
                if (localMap.get(localEntry.getKey()) != null) {
                    localSQLiteDatabase
                            .execSQL(
                                    "update SmartFileDownlog set downlength=? where downpath=? and threadid=?",
                                    new Object[]{
                                            localEntry.getValue(), paramString,
                                            localEntry.getKey()});
                } else {
                    localSQLiteDatabase
                            .execSQL(
                                    "insert into SmartFileDownlog(downpath, threadid, downlength) values(?,?,?)",
                                    new Object[]{paramString,
                                            localEntry.getKey(),
                                            localEntry.getValue()});
                }
            }
            localSQLiteDatabase.setTransactionSuccessful();
        } finally {
            localSQLiteDatabase.endTransaction();
        }
        localSQLiteDatabase.close();
    }

    /**
     * An existing url gets only its size updated, keeping the filename and abspath it was first
     * saved with; a new url is inserted with all four values.
     */
    public synchronized void saveFileInfo(String url, int size,
                             String fileName, String absPath) {
        boolean exists = false;

        SQLiteDatabase readDb = dbHelper
                .getReadableDatabase();
        Cursor cursor = readDb
                .rawQuery(
                        "select * from SmartFileInfo where url=?",
                        new String[]{url});

        // url is the primary key, so at most one row can match; any row marks the file as known.
        while (cursor.moveToNext()) {
            exists = true;
        }
        cursor.close();

        // The read handle is closed before the write handle is opened, because both come from the
        // same helper.
        readDb.close();

        if (exists) {
            SQLiteDatabase db = dbHelper
                    .getWritableDatabase();
            db.beginTransaction();
            try {
                db.execSQL(
                        "update SmartFileInfo set size=? where url=?",
                        new Object[]{Integer.valueOf(size), url});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
        } else {
            SQLiteDatabase db = dbHelper
                    .getWritableDatabase();
            db.beginTransaction();
            try {
                db
                        .execSQL(
                                "insert into SmartFileInfo(url,size,filename,abspath) values(?,?,?,?)",
                                new Object[]{url,
                                        Integer.valueOf(size), fileName,
                                        absPath});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
        }
    }

    /**
     * abspath is not unique, so the first row the cursor returns is used; null means no file has
     * that path.
     */
    public synchronized FileInfo getFileInfoByPath(String path) {
        SQLiteDatabase db = dbHelper
                .getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "select size,filename,url from SmartFileInfo where abspath=?",
                        new String[]{path});
        FileInfo info = null;
        if (cursor.moveToNext()) {
            // Fields set below replace FileInfo's defaults for every value the row holds.
            info = new FileInfo(this);
            info.size = cursor.getInt(0);
            info.fileName = cursor.getString(1);
            info.url = cursor.getString(2);
            info.absPath = path;
        }
        cursor.close();

        db.close();
        return info;
    }

    /**
     * url is the primary key, so at most one row matches; null means the url was never saved or
     * was deleted.
     */
    public synchronized FileInfo getFileInfoByUrl(String url) {
        SQLiteDatabase db = dbHelper
                .getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "select size,filename,abspath from SmartFileInfo where url=?",
                        new String[]{url});
        FileInfo info = null;
        if (cursor.moveToNext()) {
            info = new FileInfo(this);
            info.size = cursor.getInt(0);
            info.fileName = cursor.getString(1);
            info.absPath = cursor.getString(2);
            info.url = url;
        }
        cursor.close();

        db.close();
        return info;
    }

}
