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
    private DatabaseHelper dbHelper;

    public DownloadDao(Context paramContext) {
        dbHelper = new DatabaseHelper(paramContext);
    }

    /**
     * Maps thread id to downloaded length for one download path; empty when nothing is stored. A
     * repeated thread id keeps the last row read.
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
     * Only changes rows that already exist; a thread id with no row is skipped. All updates commit
     * together or none do.
     */
    public synchronized void updateThreadProgress(String paramString, Map paramMap) {
        SQLiteDatabase localObject = dbHelper.getWritableDatabase();
        localObject.beginTransaction();
        try {
            Iterator localIterator = paramMap.entrySet().iterator();
            while (localIterator.hasNext()) {
                Map.Entry localEntry = (Map.Entry) localIterator.next();
                localObject.execSQL(
                        "update SmartFileDownlog set downlength=? where downpath=? and threadid=?",
                        new Object[]{localEntry.getValue(),
                                paramString, localEntry.getKey()});
            }
            localObject.setTransactionSuccessful();
        } finally {
            localObject.endTransaction();
        }
        localObject.close();
    }

    public synchronized void deleteFileInfo(String paramString) {
        SQLiteDatabase localSQLiteDatabase = dbHelper
                .getWritableDatabase();
        // needed so the cascade removes the thread progress rows too
        localSQLiteDatabase.execSQL("PRAGMA foreign_keys=ON");
        // Deleting an unknown url changes nothing and raises no error.
        localSQLiteDatabase.execSQL(
                "delete from SmartFileInfo where url=?",
                new Object[]{paramString});
        localSQLiteDatabase.close();
    }

    /**
     * Per thread, updates an existing row or inserts a new one, all in one transaction. E.g.
     * stored {0,1} and given {1,2}: thread 1 is updated, thread 2 inserted, thread 0 left as is.
     */
    public synchronized void saveThreadProgress(String paramString, Map paramMap) {
        // Read on its own connection, which is closed before the transaction opens.
        Map localMap = loadThreadProgress(paramString);
        SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
        localSQLiteDatabase.beginTransaction();
        try {
            Iterator localIterator = paramMap.entrySet().iterator();
            while (localIterator.hasNext()) {
                Map.Entry localEntry = (Map.Entry) localIterator.next();
                // Whether a row exists is judged from the map read above, not queried again inside
                // the transaction.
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
     * If the url is already stored, only its size changes, and file name and path keep their first
     * values; otherwise a full row is inserted.
     */
    public synchronized void saveFileInfo(String paramString1, int paramInt,
                             String paramString2, String paramString3) {
        boolean i = false;

        SQLiteDatabase localSQLiteDatabase3 = dbHelper
                .getReadableDatabase();
        Cursor localObject = localSQLiteDatabase3
                .rawQuery(
                        "select * from SmartFileInfo where url=?",
                        new String[]{paramString1});
        Map localMap = new HashMap();

        while (localObject.moveToNext()) {
            i = true;
        }
        localObject.close();

        localSQLiteDatabase3.close();

        if (i) {
            SQLiteDatabase localSQLiteDatabase = dbHelper
                    .getWritableDatabase();
            localSQLiteDatabase.beginTransaction();
            try {
                localSQLiteDatabase.execSQL(
                        "update SmartFileInfo set size=? where url=?",
                        new Object[]{Integer.valueOf(paramInt), paramString1});
                localSQLiteDatabase.setTransactionSuccessful();
            } finally {
                localSQLiteDatabase.endTransaction();
            }
            localSQLiteDatabase.close();
        } else {
            SQLiteDatabase localSQLiteDatabase2 = dbHelper
                    .getWritableDatabase();
            localSQLiteDatabase2.beginTransaction();
            try {
                localSQLiteDatabase2
                        .execSQL(
                                "insert into SmartFileInfo(url,size,filename,abspath) values(?,?,?,?)",
                                new Object[]{paramString1,
                                        Integer.valueOf(paramInt), paramString2,
                                        paramString3});
                localSQLiteDatabase2.setTransactionSuccessful();
            } finally {
                localSQLiteDatabase2.endTransaction();
            }
            localSQLiteDatabase2.close();
        }
    }

    /**
     * Returns the first row whose abspath matches, or null; abspath is not unique, so with
     * duplicates the row is whichever SQLite yields first.
     */
    public synchronized FileInfo getFileInfoByPath(String paramString) {
        SQLiteDatabase localSQLiteDatabase = dbHelper
                .getReadableDatabase();
        Cursor localObject = localSQLiteDatabase
                .rawQuery(
                        "select size,filename,url from SmartFileInfo where abspath=?",
                        new String[]{paramString});
        Map localMap = new HashMap();
        FileInfo localFileInfo = null;
        if (localObject.moveToNext()) {
            localFileInfo = new FileInfo(this);
            localFileInfo.size = localObject.getInt(0);
            localFileInfo.fileName = localObject.getString(1);
            localFileInfo.url = localObject.getString(2);
            localFileInfo.absPath = paramString;
        }
        localObject.close();

        localSQLiteDatabase.close();
        return localFileInfo;
    }

    /**
     * Returns null when the url is not stored; url is the primary key, so at most one row matches.
     */
    public synchronized FileInfo getFileInfoByUrl(String paramString) {
        SQLiteDatabase localSQLiteDatabase = dbHelper
                .getReadableDatabase();
        Cursor localObject = localSQLiteDatabase
                .rawQuery(
                        "select size,filename,abspath from SmartFileInfo where url=?",
                        new String[]{paramString});
        Map localMap = new HashMap();
        FileInfo localFileInfo = null;
        if (localObject.moveToNext()) {
            localFileInfo = new FileInfo(this);
            localFileInfo.size = localObject.getInt(0);
            localFileInfo.fileName = localObject.getString(1);
            localFileInfo.absPath = localObject.getString(2);
            localFileInfo.url = paramString;
        }
        localObject.close();

        localSQLiteDatabase.close();
        return localFileInfo;
    }

}
