package com.wellevia.dfga.sdk.storage;

import com.wellevia.dfga.sdk.bean.Event;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The event table operations; every value goes into the SQL as a bound argument.
 */
final class DbOperator {
    private final DbHelper helper;
    private final Dao<Event, Integer> dao;

    DbOperator(DbHelper helper) throws SQLException {
        this.helper = helper;
        this.dao = new EventDao(helper).dao;
    }

    long countByType(String type) throws SQLException {
        // The type is the log kind text: "1" for a client log, "2" for a monitor log.
        return dao.queryBuilder().where().eq("type", type).countOf();
    }

    /** The oldest events of the type, at most piece of them. */
    List<Event> queryByPiece(Long piece, String type) throws SQLException {
        QueryBuilder<Event, Integer> builder = dao.queryBuilder();
        builder.where().eq("type", type);
        // Ascending id, so the earliest inserted rows come first.
        return builder.orderBy("id", true).limit(piece).query();
    }

    /**
     * Deletes the events stored before the time; timestamps are millisecond texts of equal length,
     * so they compare as text.
     */
    int deleteBefore(long timestamp) throws SQLException {
        DeleteBuilder<Event, Integer> builder = dao.deleteBuilder();
        builder.where().lt("timestamp", String.valueOf(timestamp));
        return builder.delete();
    }

    Event insert(Event event) throws SQLException {
        // Null when no row was created, so callers need not check the count.
        return dao.create(event) == 1 ? event : null;
    }

    int insertBatch(final List<Event> events) throws Exception {
        // All the creates run as one batch. The sum counts the created rows, and an exception from
        // any create reaches the caller.
        return dao.callBatchTasks(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int rows = 0;
                for (Event event : events) {
                    rows += dao.create(event);
                }
                return rows;
            }
        });
    }

    int delete(List<Event> events) throws SQLException {
        List<Integer> ids = new ArrayList<>();
        for (Event event : events) {
            ids.add(event.getId());
        }
        // An empty list returns 0 without a query.
        return ids.isEmpty() ? 0 : dao.deleteIds(ids);
    }

    long countBySourceType(int sourceType) throws SQLException {
        // ref2 holds the source type text: "1" when the device id was known, "0" before that.
        return dao.queryBuilder().where().eq("ref2", String.valueOf(sourceType)).countOf();
    }

    int deleteAll() throws SQLException {
        DeleteBuilder<Event, Integer> builder = dao.deleteBuilder();
        return builder.delete();
    }

    /** The size of the database file in bytes. */
    long getSize() {
        // Opening the readable database may create it. Only the main file is counted, not its
        // journal files.
        File file = new File(helper.getReadableDatabase().getPath());
        return file.length();
    }
}
