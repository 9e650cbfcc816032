/*
 * Opens yoshop.db at version 1 and creates the search table the first time the database is opened.
 */
package com.example.yoshop.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 搜索历史数据库: 表 search, 列 title */
public class MySqliteHelper extends SQLiteOpenHelper {

	public MySqliteHelper(Context context) {
		super(context, "yoshop.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Rows get an autoincrement _id. Titles may repeat, since no unique constraint is set.
		db.execSQL("create table search(_id integer primary key autoincrement, title text)");
	}

	/**
	 * The upgrade is empty, so raising the version number would leave the existing table
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
