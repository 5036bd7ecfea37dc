/*
 * Caches the UUID from DeviceIdHelper in memory so later reads skip the lookup. resetUuid drops
 * the cached value so the next read looks it up again.
 */
package com.wellevia.dfga.sdk.device;

import android.content.Context;

import com.wellevia.dfga.sdk.utils.DeviceIdHelper;
import com.wellevia.dfga.sdk.utils.StringUtils;

public class UuidCache {
    /**
     * Starts as "NULL", the same placeholder that resetUuid writes back.
     */
    private volatile String cachedValue = "NULL";

    private static class InstanceHolder {
        private static final UuidCache INSTANCE = new UuidCache();
    }

    private UuidCache() {
    }

    public static UuidCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getUuid(Context context) {
        String local = this.cachedValue;
        // The unlocked check avoids locking once a value is cached, and the recheck under the
        // class lock stops two threads from both running the lookup.
        if (StringUtils.isEmptyOrNull(local)) {
            synchronized (UuidCache.class) {
                local = this.cachedValue;
                if (StringUtils.isEmptyOrNull(local)) {
                    local = DeviceIdHelper.getUuid(context);
                    this.cachedValue = local;
                }
            }
        }
        return local;
    }

    public void resetUuid() {
        String local = this.cachedValue;
        // Resets to "NULL" only when a value is held, rechecking under the same lock that getUuid
        // uses.
        if (!StringUtils.isEmptyOrNull(local)) {
            synchronized (UuidCache.class) {
                local = this.cachedValue;
                if (!StringUtils.isEmptyOrNull(local)) {
                    this.cachedValue = "NULL";
                }
            }
        }
    }
}
