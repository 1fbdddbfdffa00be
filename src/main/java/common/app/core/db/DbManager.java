package common.app.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import common.db.core.callback.QueryCallback;
import core.base.storage.db.DatabaseHelper;
import core.data.local.db.DatabaseManager;

/**
 * The app's local database. Rows map to the public fields of a bean, one column a field.
 */
public class DbManager extends SQLiteOpenHelper implements DatabaseHelper<Object> {

    private static DbManager instance;
    private final Context context;

    private DbManager(Context context) {
        // Version 1 with an empty onUpgrade; changing the table needs a new version and an upgrade
        // step.
        super(context, "common.db", null, 1);
        this.context = context;
    }

    /** The database of the running app. */
    public static synchronized DbManager getInstance(Context context) {
        // Rebuilt only when a different application context is passed.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is text; insert stores each field's toString.
        db.execSQL("create table zans (url text, contentid text, siteid text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Hands the rows of table that match where (" where ..." or empty) to the callback; true if any matched. */
    public <T> boolean query(QueryCallback<T> callback, Class<T> type, String table, String where, String[] args) {
        // where is appended straight after the table name, so it must start with a space; each "?"
        // in it takes the next of args.
        List<T> rows = DatabaseManager.getInstance(context).query(this, type, table, where, args);
        if (callback != null) {
            // The callback gets the list even when it is empty.
            callback.onQuery(rows);
        }
        return !rows.isEmpty();
    }

    /** Adds the bean's public fields as a row of table. */
    public void insert(String table, Object bean) {
        ContentValues values = new ContentValues();
        try {
            // Public fields, inherited ones too; a null field is stored as NULL. Each field name
            // must be a column of table.
            for (Field field : columns(bean.getClass())) {
                Object value = field.get(bean);
                values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        getWritableDatabase().insert(table, null, values);
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // getFields includes inherited public fields; static ones such as TABLE_NAME are left out.
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }
}
