/*
 * Opens the SDK's SQLite database through ORMLite at schema version 6. On first creation it makes
 * one table per DbConfig entity, and on upgrade from an older version it adds columns.
 * Table-creation failures are logged and reported with code 2001 rather than thrown, so one
 * failing table does not stop the tables after it.
 */
package com.wellevia.dfga.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.HashMap;
import java.util.Map;

final class DbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "dfga_sdk_db1.db";

    private Context context;

    DbHelper(Context context) {
        // Schema version 6; raising it makes Android call onUpgrade on existing databases, passing
        // the stored version as oldVersion.
        super(context, DB_NAME, null, 6);
        this.context = context;
    }

    private void createTable(ConnectionSource connectionSource, Class dataClass, String methodName) {
        try {
            // Does nothing for a table that already exists.
            TableUtils.createTableIfNotExists(connectionSource, dataClass);
        } catch (Exception e) {
            Logger.e(StringUtils.toStackTraceString(e));
            Map<String, String> params = new HashMap<>();
            params.put("class", getClass().getName());
            params.put("method", methodName);
            params.put("table", dataClass.getName());
            DbUtils.report(context, 2001, e.toString(), params);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        for (Class dataClass : DbConfig.entityClasses) {
            createTable(connectionSource, dataClass, "onCreate");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only databases older than version 5 are migrated, so a version 5 database opened at
        // version 6 needs no change. Columns are added to both tables first, and pre-version-2
        // databases then also get the legacy-table upgrade. For example, oldVersion 1 runs all
        // three steps, while oldVersion 3 runs only the two column additions.
        if (oldVersion < 5) {
            Logger.d("DBHelper", "DfgaSDK onUpgrade database from:" + oldVersion + "to:" + newVersion);
            DbUtils.addColumns(context, db, connectionSource, Event.class, DbUtils.ChangeType.ADD);
            DbUtils.addColumns(context, db, connectionSource, DeviceInfo.class, DbUtils.ChangeType.ADD);
            if (oldVersion < 2) {
                DbUtils.upgradeLegacyTables(context, db);
            }
        }
    }

}
