/*
 * Opens a local SQLite database at schema version 1 and, when the file is first created, makes one
 * table with an autoincrement _id key and a single text column named data.
 */
package com.calbedor.ta.proguard.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * 本地数据库
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper implements BaseColumns {

	public DatabaseHelper(Context context) {
		super(context, "ta_data_20180323.db", null, 1);
	}

	/**
	 * 创建一个表
	 */
	private void createTable(String tableName, SQLiteDatabase db) {
		if (db == null) {
			return;
		}

		// The table name is joined into the SQL text as it stands, so it must be a valid SQL
		// identifier. The only caller, onCreate, passes a fixed literal.
		db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY "
				+ "AUTOINCREMENT, data TEXT)");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable("data_20180323", db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
