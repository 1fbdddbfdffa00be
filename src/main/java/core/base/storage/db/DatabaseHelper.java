package core.base.storage.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A database that holds rows of T.
 */
public interface DatabaseHelper<T> {

    /**
     * The database that DatabaseManager reads and writes through.
     */
    SQLiteDatabase getWritableDatabase();
}
