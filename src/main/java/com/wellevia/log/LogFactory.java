package com.wellevia.log;

import android.util.Log;

/**
 * Makes the loggers the SDK modules write through. Each logger starts switched off; errors and
 * debug lines go to logcat only while it is switched on.
 */
public class LogFactory {

    private LogFactory() {
    }

    /**
     * @param type the kind of logger asked for; every kind writes to logcat
     */
    public static ILog createLog(int type) {
        // Each call returns a new logger with its own switch, starting off, so switching one
        // leaves the others unchanged.
        return new ILog() {
            // volatile so a switch set on one thread takes effect for logging on any other thread.
            private volatile boolean enabled;

            @Override
            public void setLogSwitch(boolean enabled) {
                this.enabled = enabled;
            }

            @Override
            public void d(String tag, String msg) {
                if (enabled) {
                    // String.valueOf logs a null tag or message as "null" rather than passing null
                    // to logcat.
                    Log.d(String.valueOf(tag), String.valueOf(msg));
                }
            }

            @Override
            public void e(String tag, String msg) {
                if (enabled) {
                    Log.e(String.valueOf(tag), String.valueOf(msg));
                }
            }
        };
    }
}
