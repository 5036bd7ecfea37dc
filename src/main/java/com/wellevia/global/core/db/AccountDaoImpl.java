/*
 * Stores and reads account rows in the SQLite table account_info through Room, mapping the table's
 * ten columns to and from AccountInfo objects. The constructor builds three statement adapters
 * over one RoomDatabase: an insert-or-replace, a delete keyed on id and an update keyed on id.
 * Each write method runs its adapter inside its own transaction, so a write that throws is rolled
 * back. Each read method acquires a pooled query, binds at most one argument, copies the cursor
 * rows into new AccountInfo objects, and then closes the cursor and releases the query in a
 * finally block. Reads return null or an empty list when no row matches.
 */
package com.wellevia.global.core.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps no state besides the database and the three adapters, all set once in the constructor and
 * never reassigned.
 */
public final class AccountDaoImpl implements AccountDao {
    /**
     * Every method runs its statements and queries through this database and uses it to start and
     * end transactions.
     */
    private final RoomDatabase __db;
    /**
     * Used only by delete; its statement looks at nothing but the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<AccountInfo> __deletionAdapterOfAccountInfo;
    /**
     * Shared by insert and insertAll, so both follow the same conflict rule and the same id
     * handling.
     */
    private final EntityInsertionAdapter<AccountInfo> __insertionAdapterOfAccountInfo;
    /**
     * Used only by update; it rewrites every column of the row whose id matches the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<AccountInfo> __updateAdapterOfAccountInfo;

    /**
     * The list is empty because every column maps directly to a Java long, int or String, so no
     * type converter is needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public AccountDaoImpl(RoomDatabase __db2) {
        this.__db = __db2;
        // Binding happens by position, so the order of setters in bind must match the column list
        // in createQuery exactly.
        this.__insertionAdapterOfAccountInfo = new EntityInsertionAdapter<AccountInfo>(__db2) {
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so a new AccountInfo whose id is
                // still 0 is stored under a key chosen by the database. A non-zero id such as 7 is
                // kept as given, and OR REPLACE then overwrites any existing row whose constraints
                // conflict with it instead of failing.
                return "INSERT OR REPLACE INTO `account_info` (`id`,`uid`,`token`,`avatar`,`name`,`type`,`createTime`,`lastLoginTime`,`loginCount`,`appId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            // Fills placeholders 1 to 10 in column order: id, uid, token, avatar, name, type,
            // createTime, lastLoginTime, loginCount, appId.
            public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
                stmt.bindLong(1, value.getId());
                // Each nullable text field is checked first, so a Java null is stored as SQL NULL
                // through bindNull instead of being passed to bindString.
                if (value.getUid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUid());
                }
                if (value.getToken() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getToken());
                }
                if (value.getAvatar() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAvatar());
                }
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }
                // These four values come from numeric getters and are bound with bindLong without
                // any null check, so they are always stored as numbers.
                stmt.bindLong(6, value.getType());
                stmt.bindLong(7, value.getCreateTime());
                stmt.bindLong(8, value.getLastLoginTime());
                stmt.bindLong(9, value.getLoginCount());
                if (value.getAppId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAppId());
                }
            }
        };
        this.__deletionAdapterOfAccountInfo = new EntityDeletionOrUpdateAdapter<AccountInfo>(__db2) {
            public String createQuery() {
                // Only the id decides which row goes. An AccountInfo with id 12 and every other
                // field different from the stored row still deletes row 12.
                return "DELETE FROM `account_info` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfAccountInfo = new EntityDeletionOrUpdateAdapter<AccountInfo>(__db2) {
            public String createQuery() {
                // OR ABORT makes a constraint violation end the statement with an exception. The
                // calling update method then ends its transaction without marking it successful,
                // so the change is rolled back.
                return "UPDATE OR ABORT `account_info` SET `id` = ?,`uid` = ?,`token` = ?,`avatar` = ?,`name` = ?,`type` = ?,`createTime` = ?,`lastLoginTime` = ?,`loginCount` = ?,`appId` = ? WHERE `id` = ?";
            }

            // Binds placeholders 1 to 10 in the same order as the insert adapter; placeholder 11
            // fills the WHERE clause.
            public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
                stmt.bindLong(1, value.getId());
                if (value.getUid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUid());
                }
                if (value.getToken() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getToken());
                }
                if (value.getAvatar() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAvatar());
                }
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }
                stmt.bindLong(6, value.getType());
                stmt.bindLong(7, value.getCreateTime());
                stmt.bindLong(8, value.getLastLoginTime());
                stmt.bindLong(9, value.getLoginCount());
                if (value.getAppId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAppId());
                }
                // The same id fills both SET id and WHERE id, so the key never changes. If a
                // caller changes an object's id to 9 before update, row 9 is rewritten and the old
                // row is left as it was.
                stmt.bindLong(11, value.getId());
            }
        };
    }

    @Override
    public Long[] insertAll(List<AccountInfo> accountInfoList) {
        // Raises an error when the call is made from inside one of Room's suspending transactions,
        // where blocking database work like this is not allowed.
        this.__db.assertNotSuspendingTransaction();
        // The order beginTransaction, work, setTransactionSuccessful and then endTransaction in
        // finally commits only when the work returns normally. An exception skips the success
        // mark, and endTransaction rolls back.
        this.__db.beginTransaction();
        try {
            // Returns one boxed row id per entity, in the same order as the input list; an empty
            // list gives an empty array.
            Long[] insertAndReturnIdsArrayBox = this.__insertionAdapterOfAccountInfo.insertAndReturnIdsArrayBox(accountInfoList);
            this.__db.setTransactionSuccessful();
            return insertAndReturnIdsArrayBox;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int delete(AccountInfo account) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle runs the delete statement for this one entity and reports how many rows it
            // affected.
            int __result = this.__deletionAdapterOfAccountInfo.handle(account);
            this.__db.setTransactionSuccessful();
            return __result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Long insert(AccountInfo account) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The primitive long is boxed into the returned Long when the method returns, so the
            // result is never null on normal return.
            long _result = this.__insertionAdapterOfAccountInfo.insertAndReturnId(account);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<AccountInfo> getAllSorted() {
        // The SQL has no ORDER BY, so rows come back in whatever order SQLite returns them,
        // despite the method name.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM account_info", 0);
        this.__db.assertNotSuspendingTransaction();
        // The query runs outside any transaction opened by this DAO, so it sees only committed
        // data from other connections.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Each column index is looked up once before the loop. getColumnIndexOrThrow throws if
            // the table lacks a column, so a schema missing any of these ten fails here before any
            // row is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
            int _cursorIndexOfLoginCount = CursorUtil.getColumnIndexOrThrow(_cursor, "loginCount");
            int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            // The list is pre-sized to the cursor's row count, so adding rows never grows it; an
            // empty table yields an empty list, not null.
            List<AccountInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                AccountInfo _item = new AccountInfo();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                // isNull is checked before getString so a NULL text column becomes a Java null
                // field. The numeric columns are read without such a check.
                _item.setUid(_cursor.isNull(_cursorIndexOfUid) ? null : _cursor.getString(_cursorIndexOfUid));
                _item.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
                _item.setAvatar(_cursor.isNull(_cursorIndexOfAvatar) ? null : _cursor.getString(_cursorIndexOfAvatar));
                _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setLastLoginTime(_cursor.getLong(_cursorIndexOfLastLoginTime));
                _item.setLoginCount(_cursor.getInt(_cursorIndexOfLoginCount));
                _item.setAppId(_cursor.isNull(_cursorIndexOfAppId) ? null : _cursor.getString(_cursorIndexOfAppId));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released back to Room's pool, and both
            // happen even when reading a row throws. A released query must not be used again.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int update(AccountInfo account) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int __result = this.__updateAdapterOfAccountInfo.handle(account);
            this.__db.setTransactionSuccessful();
            return __result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public AccountInfo getLatest() {
        AccountInfo _result;
        // Ordering is ascending, so the first row has the smallest lastLoginTime. With rows at 100
        // and 200, the row at 100 is returned; ties give no fixed choice.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM account_info Order By lastLoginTime", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
            int _cursorIndexOfLoginCount = CursorUtil.getColumnIndexOrThrow(_cursor, "loginCount");
            int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            // Only the first row is read; moveToFirst returns false on an empty result, which
            // leads to the null branch.
            if (_cursor.moveToFirst()) {
                _result = new AccountInfo();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setUid(_cursor.isNull(_cursorIndexOfUid) ? null : _cursor.getString(_cursorIndexOfUid));
                _result.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
                _result.setAvatar(_cursor.isNull(_cursorIndexOfAvatar) ? null : _cursor.getString(_cursorIndexOfAvatar));
                _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.setLastLoginTime(_cursor.getLong(_cursorIndexOfLastLoginTime));
                _result.setLoginCount(_cursor.getInt(_cursorIndexOfLoginCount));
                _result.setAppId(_cursor.isNull(_cursorIndexOfAppId) ? null : _cursor.getString(_cursorIndexOfAppId));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public AccountInfo getByUid(String uid) {
        AccountInfo _result;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM account_info WHERE uid = ?", 1);
        // A null uid is bound as SQL NULL. Since uid = NULL is never true in SQL, getByUid(null)
        // always returns null, even for rows whose uid column is NULL.
        if (uid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uid);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
            int _cursorIndexOfLoginCount = CursorUtil.getColumnIndexOrThrow(_cursor, "loginCount");
            int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            // If several rows share the uid, only the first one the query yields is returned, and
            // the query sets no order among them.
            if (_cursor.moveToFirst()) {
                _result = new AccountInfo();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setUid(_cursor.isNull(_cursorIndexOfUid) ? null : _cursor.getString(_cursorIndexOfUid));
                _result.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
                _result.setAvatar(_cursor.isNull(_cursorIndexOfAvatar) ? null : _cursor.getString(_cursorIndexOfAvatar));
                _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.setLastLoginTime(_cursor.getLong(_cursorIndexOfLastLoginTime));
                _result.setLoginCount(_cursor.getInt(_cursorIndexOfLoginCount));
                _result.setAppId(_cursor.isNull(_cursorIndexOfAppId) ? null : _cursor.getString(_cursorIndexOfAppId));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AccountInfo> getAll() {
        // Keeps only rows whose appId is NULL or the empty string, newest lastLoginTime first.
        // Rows with appId NULL at 100, '' at 300 and 'x' at 500 come back as the 300 row and then
        // the 100 row; the 'x' row is left out.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM account_info WHERE appId is null or appId = '' Order By lastLoginTime DESC", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
            int _cursorIndexOfLoginCount = CursorUtil.getColumnIndexOrThrow(_cursor, "loginCount");
            int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            // Rows are copied in query order, so the list keeps the descending lastLoginTime order
            // set by the SQL.
            List<AccountInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                AccountInfo _item = new AccountInfo();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setUid(_cursor.isNull(_cursorIndexOfUid) ? null : _cursor.getString(_cursorIndexOfUid));
                _item.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
                _item.setAvatar(_cursor.isNull(_cursorIndexOfAvatar) ? null : _cursor.getString(_cursorIndexOfAvatar));
                _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setLastLoginTime(_cursor.getLong(_cursorIndexOfLastLoginTime));
                _item.setLoginCount(_cursor.getInt(_cursorIndexOfLoginCount));
                _item.setAppId(_cursor.isNull(_cursorIndexOfAppId) ? null : _cursor.getString(_cursorIndexOfAppId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AccountInfo> getRecent() {
        // Selects only rows whose type column is 0, with no ORDER BY, so their order is not fixed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM account_info WHERE type = 0", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
            int _cursorIndexOfLoginCount = CursorUtil.getColumnIndexOrThrow(_cursor, "loginCount");
            int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            // An empty list, never null, is returned when no row has type 0.
            List<AccountInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                AccountInfo _item = new AccountInfo();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setUid(_cursor.isNull(_cursorIndexOfUid) ? null : _cursor.getString(_cursorIndexOfUid));
                _item.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
                _item.setAvatar(_cursor.isNull(_cursorIndexOfAvatar) ? null : _cursor.getString(_cursorIndexOfAvatar));
                _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setLastLoginTime(_cursor.getLong(_cursorIndexOfLastLoginTime));
                _item.setLoginCount(_cursor.getInt(_cursorIndexOfLoginCount));
                _item.setAppId(_cursor.isNull(_cursorIndexOfAppId) ? null : _cursor.getString(_cursorIndexOfAppId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AccountInfo> getAllByUid(String uid) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM account_info WHERE appId = ? Order By lastLoginTime DESC", 1);
        // A null argument is bound as SQL NULL, and appId = NULL matches nothing, so the result is
        // then an empty list.
        if (uid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uid);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
            int _cursorIndexOfLoginCount = CursorUtil.getColumnIndexOrThrow(_cursor, "loginCount");
            int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            // Each matching row becomes a new AccountInfo in query order, so the list stays sorted
            // by descending lastLoginTime.
            List<AccountInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                AccountInfo _item = new AccountInfo();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setUid(_cursor.isNull(_cursorIndexOfUid) ? null : _cursor.getString(_cursorIndexOfUid));
                _item.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
                _item.setAvatar(_cursor.isNull(_cursorIndexOfAvatar) ? null : _cursor.getString(_cursorIndexOfAvatar));
                _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setLastLoginTime(_cursor.getLong(_cursorIndexOfLastLoginTime));
                _item.setLoginCount(_cursor.getInt(_cursorIndexOfLoginCount));
                _item.setAppId(_cursor.isNull(_cursorIndexOfAppId) ? null : _cursor.getString(_cursorIndexOfAppId));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the query holds here too, so the pooled
            // statement and its bound argument are cleared even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
