package com.wellevia.dfga.sdk.carsh;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.storage.EventStorage;
import com.wellevia.dfga.sdk.utils.StringUtils;

import org.json.JSONObject;

/**
 * Java crash handler: stores the crash as an event at once (the process is about to end, so it is
 * not queued), uploaded with the next batch, then hands the crash to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * CrashHandler installs itself only once, through init.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call takes effect. A second call would store this handler as previous and
     * hand each crash to itself.
     */
    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        // The application context is kept, so no activity is held for the life of the process.
        this.context = context.getApplicationContext();
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // Task id "8" and the "em" key match what the storage error reports use.
            JSONObject hint = new JSONObject();
            hint.put("thread", thread.getName());
            hint.put("em", String.valueOf(throwable));
            hint.put("stackTrace", StringUtils.toStackTraceString(throwable));
            Event event = new Event()
                    .setTaskId("8")
                    .setEventKey("crash")
                    .setHint(hint.toString())
                    .setTimestamp(String.valueOf(System.currentTimeMillis()));
            EventStorage.getInstance().saveEvent(context, event);
        } catch (Throwable ignored) {
            // the crash itself is still handed on below
        }
        // When no handler was set before init, nothing more happens here.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
