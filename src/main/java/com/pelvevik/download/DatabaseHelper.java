/*
 * Defines the SQLite schema of download.db at version 3. It holds file info and per-thread
 * download progress, installed-app info, an HTTP cache and a game plug-in table. SQLiteOpenHelper
 * runs onCreate for a new file and onUpgrade when the stored version is lower.
 */
package com.pelvevik.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context paramContext) {
		super(paramContext, "download.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
		// Each SmartFileDownlog row ties one thread's downloaded length to a SmartFileInfo url;
		// SQLite applies the cascade only while foreign_keys is on for that connection.
		paramSQLiteDatabase
				.execSQL("create table if not exists SmartFileDownlog (id integer primary key autoincrement, downpath varchar(256), threadid integer, downlength integer,foreign key (downpath) references SmartFileInfo(url) on delete cascade)");
		paramSQLiteDatabase
				.execSQL("create table if not exists SmartFileInfo(url varchar(500) primary key,size INTEGER,filename varchar(256),abspath varchar(256))");
		paramSQLiteDatabase
				.execSQL("create table if not exists InstallAppInfo(imgurl varchar(500) primary key,title varchar,pkgname varchar)");
		paramSQLiteDatabase
				.execSQL("create table if not exists HttpCache(id integer primary key autoincrement,url varchar(256),content varchar)");
		// Inserting a second row with the same pack replaces the old row, and the new row gets a
		// new id.
		paramSQLiteDatabase
				.execSQL("create table if not exists GamePlug(id integer primary key autoincrement,pack TEXT UNIQUE ON CONFLICT REPLACE,appname varchar,gamever varchar,plugver varchar,path varchar,open Integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase paramSQLiteDatabase,
			int paramInt1, int paramInt2) {
		// Any version rise drops all five tables, losing every stored row, and onCreate then
		// rebuilds them empty.
		paramSQLiteDatabase
				.execSQL("DROP TABLE IF EXISTS SmartFileDownlog");
		paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS SmartFileInfo");
		paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS HttpCache");
		paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS InstallAppInfo");
		paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS GamePlug");
		onCreate(paramSQLiteDatabase);
	}
}
