/*
 * Keeps SDK events in a local SQLite database through a process-wide singleton. Each method that
 * touches the database first calls openDatabase, which reuses the helper while it is still
 * reachable, and then delegates to DbOperator. Failures are logged and, when ComponentUtils'
 * counter allows, reported with a numeric code plus memory and storage figures; most methods then
 * return -1, null or false instead of throwing. init sets the size limit and queues clean-up
 * through EventScheduler. That clean-up later comes back on the processor thread as
 * trimIfOverLimit and deleteEventsBefore.
 */
package com.wellevia.dfga.sdk.storage;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.device.ConfigManager;
import com.wellevia.dfga.sdk.strategy.LogStrategy;
import com.wellevia.dfga.sdk.upload2.EventScheduler;
import com.wellevia.dfga.sdk.utils.ComponentUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.MemoryInfo;
import com.wellevia.dfga.sdk.utils.StorageInfo;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventStorage {

    /**
     * Rebuilt by every openDatabase call from the current helper.
     */
    private EventDao eventDao;

    /**
     * The helper is held weakly; openDatabase builds new DAOs from it on every call and creates
     * a new helper once it has been collected.
     */
    private WeakReference<DbHelper> dbHelperRef;

    /**
     * Rebuilt by every openDatabase call; all reads and writes below go through it.
     */
    private DbOperator dbOperator;

    /**
     * True only while trimIfOverLimit is deleting all events, so callers of isLimitReached can
     * tell that the wipe is under way.
     */
    private boolean limitReached = false;

    private EventStorage() {

    }

    /**
     * Holder idiom: the single instance is created when getInstance first loads this class,
     * without explicit locking.
     */
    private static class Holder {
        private static final EventStorage instance = new EventStorage();
    }

    public static EventStorage getInstance() {
        return Holder.instance;
    }

    /**
     * Reports only when the per-key counter says it is time, so repeated failures with the same
     * method and code are throttled. The key combines method name and code, and the report carries
     * the counter's running count as "times". extendInfo is modified in place.
     */
    private void reportException(Context context, String methodName, int ACAction, Exception e, Map<String, String> extendInfo) {
        String errorKey = ComponentUtils.buildKey(methodName, ACAction);
        boolean isTimeToReport = ComponentUtils.getCounter(context).shouldReport(errorKey);
        if (isTimeToReport) {
            extendInfo.put("times", String.valueOf(ComponentUtils.getCounter(context).getReportCount(errorKey)));
            reportError(context, methodName, ACAction, e.toString(), extendInfo);
        }
    }

    private void reportError(Context context, String methodName, int ACAction, String errorMessage, Map<String, String> extendInfo) {
        reportDetails(context, methodName, "", ACAction, errorMessage, extendInfo);
    }

    /**
     * Adds class, method, heap, memory and SD storage figures to the parameters before handing
     * them to DbUtils.report; a null map is replaced with an empty one.
     */
    private void reportDetails(Context context, String methodName, String subType, int ACAction, String errorMessage, Map<String, String> extendInfo) {
        if (extendInfo == null) {
            extendInfo = new HashMap<>();
        }
        extendInfo.put("class", EventStorage.class.getName());
        extendInfo.put("method", methodName);
        extendInfo.put("nativeHeapFree", String.valueOf(MemoryInfo.getNativeHeapFree()));
        extendInfo.put("nativeHeapSize", String.valueOf(MemoryInfo.getNativeHeapSize()));
        extendInfo.put("availableMemSize", String.valueOf(MemoryInfo.getAvailableMemory(context)));
        extendInfo.put("totalMemSize", String.valueOf(MemoryInfo.getTotalMemory(context)));
        extendInfo.put("availableSdSize", String.valueOf(StorageInfo.getAvailableSdSize()));
        extendInfo.put("totalSdSize", String.valueOf(StorageInfo.getTotalSdSize()));
        DbUtils.report(context, subType, ACAction, errorMessage, extendInfo);
    }

    /**
     * Synchronized because the helper reference and both DAO fields are replaced here. A helper
     * still strongly held elsewhere is reused; otherwise a new one is built on the given context.
     */
    private synchronized void openDatabase(Context context) throws SQLException {
        DbHelper dbHelper = null == dbHelperRef ? null : dbHelperRef.get();
        if (null == dbHelper) {
            dbHelper = new DbHelper(context);
            dbHelperRef = new WeakReference<>(dbHelper);
        }

        if (null != dbHelper) {
            eventDao = new EventDao(dbHelper);
            dbOperator = new DbOperator(dbHelper);
        }
    }

    /**
     * Opens (and on first use creates) the database, takes dbSize (bytes) as the size limit and
     * queues the clean-up of old events and of a database over that limit.
     */
    public void init(Context context, int dbSize) {
        // Zero or a negative size keeps the current limit, which starts at 5000.
        if (dbSize > 0) {
            DbConfig.maxStorageSize = dbSize;
        }
        try {
            openDatabase(context);
        } catch (Exception e) {
            Logger.e(StringUtils.toStackTraceString(e));
            reportException(context, "init", 1008, e, new HashMap<String, String>());
        }
        // Both clean-up strategies are queued with no delay.
        scheduleDbCleanup(context, ConfigManager.getPieceCount(context));
    }

    /**
     * Returns -1 on failure, so a caller can tell an error apart from a type with no events, which
     * counts 0.
     */
    public synchronized long getCount(Context context, String eventType) {
        try {
            openDatabase(context);
            return dbOperator.countByType(eventType);
        } catch (Exception e) {
            Logger.e(StringUtils.toStackTraceString(e));
            Map<String, String> params = new HashMap<>();
            params.put("type", eventType);
            params.put("stackTrace", StringUtils.toStackTraceString(e));
            // The reported method name is read from the stack trace at a fixed depth, so moving
            // this call into another helper changes the name that is reported.
            reportException(context, Thread.currentThread().getStackTrace()[2].getMethodName(), 1009, e, params);
        }
        return -1;
    }

    /**
     * Returns null on failure, not an empty list, so callers must check for it.
     */
    public synchronized List<Event> query(Context context, long piece, String eventType) {
        try {
            openDatabase(context);
            return dbOperator.queryByPiece(piece, eventType);
        } catch (Exception e) {
            Logger.e(StringUtils.toStackTraceString(e));
            Map<String, String> params = new HashMap<>();
            params.put("piece", String.valueOf(piece));
            params.put("type", eventType);
            reportException(context, Thread.currentThread().getStackTrace()[2].getMethodName(), 1009, e, params);
        }
        return null;
    }

    public void trimIfOverLimit(Context context) {
        // getStorageSize returns -1 on failure, which never exceeds the limit, so an unreadable
        // size deletes nothing.
        long storageSize = getStorageSize(context);
        //如果超出存储限制，删除所有数据
        if (storageSize > DbConfig.maxStorageSize) {
            Logger.w("本地日志到达最大存储限制:" + DbConfig.maxStorageSize);
            // The flag brackets the wipe. With a limit of 5000 and a measured size of 6000, every
            // event is deleted and code 1011 is reported with dbSize 6000. That report goes out
            // directly rather than through the throttled counter, whether or not anything was
            // deleted.
            limitReached = true;
            deleteAllEvents(context);
            limitReached = false;
            Map<String, String> params = new HashMap<>();
            params.put("dbSize", String.valueOf(storageSize));
            DbUtils.report(context, 1011, "本地日志到达最大存储限制", params);
        }
    }

    /**
     * Both requests reach EventProcessor with zero delay, and there they run trimIfOverLimit and
     * deleteEventsBefore.
     */
    public void scheduleDbCleanup(Context context, int pieceLegnth) {
        EventScheduler.schedule(LogStrategy.DELETE_OLDER_EVENTS, 0);
        EventScheduler.schedule(LogStrategy.REACHED_DB_FILE_LIMITATION, 0);
    }

    /**
     * Removes events timestamped before the given time; failures are logged and reported with code
     * 1008, and nothing is returned.
     */
    public void deleteEventsBefore(Context context, long timestamp) {
        try {
            openDatabase(context);
            dbOperator.deleteBefore(timestamp);
        } catch (Exception e) {
            Logger.e(StringUtils.toStackTraceString(e));
            Map<String, String> params = new HashMap<>();
            params.put("timeStamp", String.valueOf(timestamp));
            params.put("stackTrace", StringUtils.toStackTraceString(e));
            reportException(context, Thread.currentThread().getStackTrace()[2].getMethodName(), 1008, e, params);
        }
    }

    public synchronized boolean saveEvent(Context context, Event event) {
        try {
            openDatabase(context);
            // Success means the operator returned a non-null result for the insert.
            return dbOperator.insert(event) != null;
        } catch (Exception e) {
            Logger.e(StringUtils.toStackTraceString(e));
            Map<String, String> params = new HashMap<>();
            params.put("event", event.toString());
            params.put("exception", e.toString());
            params.put("stackTrace", StringUtils.toStackTraceString(e));
            reportException(context, Thread.currentThread().getStackTrace()[2].getMethodName(), 1008, e, params);
        }
        return false;
    }

    /**
     * Deletes the given stored events (by id); false when nothing was deleted or on error.
     */
    public synchronized boolean delete(Context context, List<Event> events) {
        try {
            openDatabase(context);
            return dbOperator.delete(events) > 0;
        } catch (Exception e) {
            Logger.e(StringUtils.toStackTraceString(e));
            Map<String, String> params = new HashMap<>();
            params.put("stackTrace", StringUtils.toStackTraceString(e));
            reportException(context, Thread.currentThread().getStackTrace()[2].getMethodName(), 1010, e, params);
        }
        return false;
    }

    public synchronized boolean saveEvents(Context context, List<Event> events) {
        try {
            openDatabase(context);
            // inserts in chunks of 50 events
            int chunks = (events.size() + 49) / 50;
            boolean success = true;
            for (int index = 0; index < chunks; index++) {
                int begin = index * 50;
                //获取子列表
                List<Event> partialEvents = events.subList(begin, Math.min(begin + 50, events.size()));
                //如果返回结果大于0（操作成功） 插入成功
                success = dbOperator.insertBatch(partialEvents) > 0;
                // The first chunk that inserts nothing ends the loop with false; chunks inserted
                // before it are not removed here.
                if (!success) {
                    return success;
                }
            }
            return success;
        } catch (Exception e) {
            Logger.e(StringUtils.toStackTraceString(e));
            Map<String, String> params = new HashMap<>();
            params.put("events", Arrays.toString(events.toArray()));
            params.put("stackTrace", StringUtils.toStackTraceString(e));
            reportException(context, Thread.currentThread().getStackTrace()[2].getMethodName(), 1010, e, params);
        }
        return false;
    }

    /**
     * Counts events by source type through DbOperator; returns -1 on failure.
     */
    public synchronized long countEventsBySourceType(Context context, int start) {
        try {
            openDatabase(context);
            return dbOperator.countBySourceType(start);
        } catch (Exception e) {
            Logger.e(StringUtils.toStackTraceString(e));
            Map<String, String> params = new HashMap<>();
            params.put("sourceType", String.valueOf(start));
            params.put("stackTrace", StringUtils.toStackTraceString(e));
            reportException(context, Thread.currentThread().getStackTrace()[2].getMethodName(), 1009, e, params);
        }
        return -1;
    }

    public boolean isLimitReached() {
        return limitReached;
    }

    public synchronized boolean deleteAllEvents(Context context) {
        try {
            openDatabase(context);
            return dbOperator.deleteAll() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            Map<String, String> params = new HashMap<>();
            reportException(context, Thread.currentThread().getStackTrace()[2].getMethodName(), 1010, e, params);
        }
        return false;
    }

    /**
     * Returns the size measured by DbOperator, which trimIfOverLimit compares against
     * DbConfig.maxStorageSize; returns -1 on failure.
     */
    public synchronized long getStorageSize(Context context) {
        try {
            openDatabase(context);
            return dbOperator.getSize();
        } catch (Exception e) {
            Logger.e(StringUtils.toStackTraceString(e));
            Map<String, String> params = new HashMap<>();
            params.put("stackTrace", StringUtils.toStackTraceString(e));
            reportException(context, Thread.currentThread().getStackTrace()[2].getMethodName(), 1009, e, params);
        }
        return -1;
    }
}
