package com.wellevia.global.core.db;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The account database wellevia_account.db. Room writes its schema part (SdkDataBase_Impl);
 * the DAO is AccountDaoImpl.
 */
@Database(entities = {AccountInfo.class}, version = 2, exportSchema = false)
public abstract class SdkDataBase extends RoomDatabase {

    /** version 2 keeps accounts per app id */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // No default is needed: version 1 rows get appId NULL, which matches the nullable
            // String field, so Room's schema check on open passes.
            database.execSQL("ALTER TABLE account_info ADD COLUMN appId TEXT");
        }
    };

    private AccountDao accountDao;

    // synchronized, so concurrent callers share one AccountDaoImpl instead of each building their
    // own.
    public synchronized AccountDao accountDao() {
        if (accountDao == null) {
            accountDao = new AccountDaoImpl(this);
        }
        return accountDao;
    }
}
