/*
 * Opens the SQLite database cloud.db at version 1 and creates its request_caches table when the
 * file is first made.
 */
package core.data.local.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import core.base.storage.db.DatabaseHelper;

/**
 * The app's local database and its schema.
 */
public class SimpleDatabaseHelper<T> extends SQLiteOpenHelper implements DatabaseHelper<T> {

    public SimpleDatabaseHelper(Context context) {
        super(context, "cloud.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // if not exists keeps the statement from failing when the table is already there.
        db.execSQL("create table if not exists request_caches (url text, content text, created_date integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
