/*
 * Static helpers built on one process-wide start time and on the current screen orientation.
 */
package com.wellevia.activity.support;

import android.content.res.Configuration;

import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.utils.HashUtils;

/**
 * 会话计时器
 */
public class SessionClock {
    private static long startTime = -1L;

    /**
     * Gives "0" for landscape or when no context is available, and "1" for any other orientation.
     */
    public static String getOrientationFlag() {
        return SdkEnvironment.getInstance().getAppContext() == null || SdkEnvironment.getInstance().getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "0" : "1";
    }

    /**
     * 返回开始时间的哈希值
     */
    public static String getStartTimeKey() {
        // Before recordStartTime runs, startTime is still -1, so the key is the hash of "-1".
        String keyStr = String.valueOf(startTime);
        return HashUtils.hash(keyStr);
    }

    /**
     * 记录开始时间，只在首次调用时生效
     */
    public static void recordStartTime() {
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
        }
    }
}
