/*
 * Stores events as JSON text rows in one SQLite table and serves them back in insertion order for
 * upload, deleting them by id once handled. Each record's properties become a single "data"
 * column, and the row id returned by insert is the id later used by queryData and deleteData.
 */
package com.calbedor.ta.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.ta.proguard.database.DatabaseHelper;
import com.calbedor.ta.proguard.util.Logger;

import java.util.Map;

import org.json.JSONObject;

public class EventStorageImpl implements EventQueue {
    private SQLiteOpenHelper dbHelper;

    EventStorageImpl(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    @Override
    public long insertData(Map<String, Object> properties)
            throws Exception {
        // Nothing is written for a null or empty map; -1 tells the caller no row exists.
        if (properties == null || properties.isEmpty()) {
            return -1;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues(1);
        String content = new JSONObject(properties).toString();
        values.put("data", content);
        // SQLite returns -1 when the insert fails; that value is logged and returned as the id.
        long id = db.insert("data_20180323", null, values);
        if (id < 0) {
            Logger.logError("storage", "insert failed: id=" + id);
        } else {
            Logger.logInfo("storage", "stored: id=" + id);
            Logger.logDebug("storage", "stored payload: id=" + id + ", data=" + Logger.truncate(content));
        }
        return id;
    }

    @Override
    public QueuedEvent[] queryData(int size) throws Exception {
        Cursor cursor = null;
        QueuedEvent[] results;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Ordered by _id with a LIMIT of size, so the oldest stored rows are returned first.
            cursor = db.query("data_20180323", null, null, null,
                    null,
                    null, "_id", "" + size);
            int count = cursor.getCount();
            // An empty table yields null rather than an empty array; the finally block still
            // closes the cursor.
            if (count <= 0) {
                Logger.logDebug("storage", "getData empty: limit=" + size);
                return null;
            } else {
                results = new QueuedEvent[count];
            }
            StringBuilder sb = new StringBuilder();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex
                        ("_id"));
                String data = cursor.getString(
                        cursor.getColumnIndex("data"));
                // Cursor position is 0..count-1, matching the array built from getCount.
                int i = cursor.getPosition();
                results[i] = new QueuedEvent(id, data);
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(id);
            }
            Logger.logDebug("storage", "getData: count=" + count + ", limit="
                    + size + ", ids=[" + sb + "]");
            return results;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public int deleteData(long[] ids) throws Exception {
        if (ids == null || ids.length == 0) {
            return 0;
        }
        // Builds a comma list, e.g. {3, 7, 9} becomes "3,7,9" and the clause "_id in (3,7,9)".
        StringBuilder sb = new StringBuilder();
        int num = ids.length;
        for (int i = 0; i < num; i++) {
            sb.append(ids[i]);
            if (i < num - 1) {
                sb.append(",");
            }
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String idstr = sb.toString();
        String where = String.format("_id in (%s)", idstr);
        int removed = db.delete("data_20180323", where, null);
        // A smaller count means some ids were already gone; it is only logged, and the actual
        // deleted count is returned.
        if (removed != num) {
            Logger.logWarn("storage", "remove mismatch: requested=" + num + ", deleted=" + removed + ", ids=[" + idstr + "]");
        } else {
            Logger.logInfo("storage", "removed: count=" + removed + ", ids=[" + idstr + "]");
        }
        return removed;
    }
}
