package com.wellevia.dfga.sdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevia.dfga.sdk.dispatch.EventManager;
import com.wellevia.dfga.sdk.utils.Logger;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Storage error reports and schema upgrades.
 */
final class DbUtils {

    enum ChangeType {
        ADD
    }

    static void report(Context context, int code, String message, Map<String, String> extra) {
        report(context, "", code, message, extra);
    }

    /** Reports a storage error as an SDK error event (major type 8). */
    static void report(Context context, String subType, int code, String message, Map<String, String> extra) {
        // The caller's map is filled in place, not copied, so it gains "subType" when one is
        // given.
        Map<String, String> info = extra == null ? new HashMap<String, String>() : extra;
        if (subType != null && !subType.isEmpty()) {
            info.put("subType", subType);
        }
        // The code becomes the error event's key and the message its "em" sub key.
        EventManager.getInstance().addErrorEvent(context, 8, String.valueOf(code), message, info);
    }

    /**
     * Adds to the entity's table each column its class declares that the table lacks, so an older
     * database keeps its rows and gains the new fields.
     */
    static void addColumns(Context context, SQLiteDatabase db, ConnectionSource connectionSource, Class<?> entity, ChangeType type) {
        String table = entity.getAnnotation(DatabaseTable.class).tableName();
        Set<String> present = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                present.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        // No rows means the table does not exist yet, and then nothing is added here.
        if (present.isEmpty()) {
            return;
        }
        // Walks up the superclasses too, so inherited columns are checked.
        for (Class<?> walk = entity; walk != null; walk = walk.getSuperclass()) {
            for (Field field : walk.getDeclaredFields()) {
                DatabaseField column = field.getAnnotation(DatabaseField.class);
                if (column == null || present.contains(column.columnName())) {
                    continue;
                }
                try {
                    // Each missing column is added as VARCHAR, whatever the field type, and
                    // existing rows get null in it.
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column.columnName() + " VARCHAR");
                } catch (Exception e) {
                    Map<String, String> params = new HashMap<>();
                    params.put("table", table);
                    params.put("column", column.columnName());
                    // A failed column is reported with code 2001, and the remaining columns are
                    // still tried.
                    report(context, 2001, e.toString(), params);
                }
            }
        }
    }

    /**
     * Databases of versions 0 and 1 hold the same two tables, under the same names, without the
     * later columns, which addColumns has just added; their rows need no other change.
     */
    static void upgradeLegacyTables(Context context, SQLiteDatabase db) {
        Logger.d("DBHelper", "legacy tables kept with their rows: " + db.getPath());
    }
}
