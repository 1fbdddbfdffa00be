/*
 * Maps rows to objects by reflection. columns lists an entity's own non-static fields; query
 * builds a new object for each cursor row and fills the fields whose names match columns; insert
 * writes each non-null field as text. query and exists take the table name from the caller, while
 * delete and insert read it from the class's public static TABLE_NAME through table. The where
 * text is appended to the statement unchanged, and args fill its ? placeholders.
 */
package core.data.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import core.base.storage.db.DatabaseHelper;

/**
 * Reads and writes entities as rows: an entity's fields are the columns of the table its TABLE_NAME names. Where
 * clauses start with "where" and take their values as parameters.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public <T> List<T> query(DatabaseHelper<?> helper, Class<T> clz, String table, String where, String[] args) {
        List<T> list = new ArrayList<>();
        // With table zans and where " where url = ?", the statement is "select * from zans where
        // url = ?". An empty where selects every row, and the try closes the cursor.
        try (Cursor cursor = helper.getWritableDatabase().rawQuery("select * from " + table + where, args)) {
            while (cursor.moveToNext()) {
                T row = clz.getDeclaredConstructor().newInstance();
                for (Field field : columns(clz)) {
                    int i = cursor.getColumnIndex(field.getName());
                    // A field with no matching column, or with a NULL value, keeps what the
                    // no-argument constructor gave it.
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    if (field.getType() == long.class) {
                        field.setLong(row, cursor.getLong(i));
                    } else if (field.getType() == int.class) {
                        field.setInt(row, cursor.getInt(i));
                    } else {
                        field.set(row, cursor.getString(i));
                    }
                }
                list.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public <T> boolean exists(DatabaseHelper<T> helper, Class<T> clz, String table, String where, String[] args) {
        try (Cursor cursor = helper.getWritableDatabase().rawQuery("select 1 from " + table + where, args)) {
            return cursor.moveToFirst();
        }
    }

    public <T> void delete(DatabaseHelper<T> helper, Class<T> clz, String where, String[] args) {
        helper.getWritableDatabase().execSQL("delete from " + table(clz) + where, args);
    }

    public <T> void insert(DatabaseHelper<T> helper, T entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                // Null fields are left out of the row; others are stored as text, so an int 5
                // becomes "5".
                if (value != null) {
                    values.put(field.getName(), value.toString());
                }
            }
            helper.getWritableDatabase().insert(table(entity.getClass()), null, values);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String table(Class<?> clz) {
        try {
            return (String) clz.getField("TABLE_NAME").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clz + " names no TABLE_NAME", e);
        }
    }

    private static List<Field> columns(Class<?> clz) {
        List<Field> fields = new ArrayList<>();
        // Only declared fields count, so inherited fields are not columns, and static ones such as
        // TABLE_NAME are skipped.
        for (Field field : clz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
