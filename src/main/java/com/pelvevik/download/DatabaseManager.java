/*
 * Keeps a DatabaseHelper built from the given Context; constructing it opens no database.
 */
package com.pelvevik.download;

import android.content.Context;

public final class DatabaseManager {

    private DatabaseHelper dbHelper;
    private static DatabaseManager instance = null;
    
    public DatabaseManager(Context context){
        dbHelper = new DatabaseHelper(context);
    }
}
