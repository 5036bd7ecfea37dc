/*
 * Limits MIIT-based UUID lookups per calendar day using counters in the "miit_init_utils"
 * preferences. The counters are split by whether a cached OAID exists: without one, up to 3
 * attempts a day are allowed; with one, a single attempt. Both public methods first reset the
 * counters when the stored date is from another day, and both are synchronized on the one shared
 * instance.
 */
package com.wellevia.dfga.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.utils.DateUtils;
import com.wellevia.dfga.sdk.utils.DeviceIdHelper;

public class MiitInitTracker {

    private static MiitInitTracker instance;

    private final Context context;
    private SharedPreferences prefs;

    MiitInitTracker(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("miit_init_utils", Context.MODE_PRIVATE);
    }

    public synchronized static MiitInitTracker getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is kept for the life of the process; later contexts are
            // ignored.
            instance = new MiitInitTracker(context);
        }
        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    private void resetIfNewDay() {
        long now = System.currentTimeMillis();
        // First use only records the current time, and the counters then read as 0.
        if (!prefs.contains("inited_date")) {
            getEditor().putLong("inited_date", now).commit();
            return;
        }
        long lastInitTime = prefs.getLong("inited_date", -1);
        if (!DateUtils.isSameDay(lastInitTime, now)) {
            // On a new day all counters are cleared and the current time is stored; commit makes
            // both writes synchronous.
            getEditor().clear().commit();
            getEditor().putLong("inited_date", now).commit();
        }
    }

    public synchronized boolean isThresholdReached() {
        resetIfNewDay();

        String cachedOaid = DeviceIdHelper.getCachedOaid(context);

        if (TextUtils.isEmpty(cachedOaid) || "NULL".equals(cachedOaid)) {
            // Example: with no cached OAID and times_no_cached at 3, the threshold stays reached
            // until the next day's reset.
            return prefs.getInt("times_no_cached", 0) >= 3;
        } else {
            return prefs.getInt("times_cached", 0) >= 1;
        }
    }

    public synchronized void incrementCount() {
        resetIfNewDay();

        String cachedOaid = DeviceIdHelper.getCachedOaid(context);

        // Uses the same OAID test as isThresholdReached, so an attempt counts toward the bucket
        // that check reads. If an OAID gets cached in between, the increment lands in the other
        // bucket.
        if (TextUtils.isEmpty(cachedOaid) || "NULL".equals(cachedOaid)) {
            int times = prefs.getInt("times_no_cached", 0);
            getEditor().putInt("times_no_cached", ++times).commit();
        } else {
            int times = prefs.getInt("times_cached", 0);
            getEditor().putInt("times_cached", ++times).commit();
        }
    }
}
