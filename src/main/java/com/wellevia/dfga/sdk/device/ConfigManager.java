/*
 * Keeps upload and monitoring settings, preferring values fetched from the server and falling back
 * to values saved in preferences. fetchRemoteConfig sends two requests on a background task and
 * stores each parsed payload in a static field. It waits for both callbacks, writes the non-null
 * fields to preferences, then signals the caller. The getters read those static fields first, so
 * they reflect the latest fetch in this process and the saved values after a restart. Several
 * getters clamp or replace out-of-range numbers. getConfig returns null until setConfig has run.
 */
package com.wellevia.dfga.sdk.device;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.bean.OpsResult;
import com.wellevia.dfga.sdk.bean.RemoteConfig;
import com.wellevia.dfga.sdk.common.PrefKeys;
import com.wellevia.dfga.sdk.net.ApiUrls;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.TaskRunner;

import java.util.concurrent.CountDownLatch;

public class ConfigManager {

    /**
     * Payload of the first request. It is null until that request succeeds, and a response that
     * cannot be parsed leaves the previous payload in place.
     */
    private static RemoteConfig.RemoteConfigValues remoteConfig;
    /**
     * Payload of the second request. It follows the same rules as remoteConfig: null until
     * success, and kept when a later response cannot be parsed.
     */
    private static OpsResult.SyncConfig monitorConfig;
    /**
     * Held for other classes through getConfig; nothing in this class reads it.
     */
    private static DfgaConfig config;

    /**
     * Returns the upload interval from the live remote value, or else the saved value, which
     * defaults to 3.
     */
    public static int getIntervalTime(Context context) {
        int intervalTime;
        if (remoteConfig != null && remoteConfig.getUploadInterval() != null) {
            intervalTime = remoteConfig.getUploadInterval();
        } else {
            intervalTime = PreferencesTools.getInt(context, "preference_interval_time", 3);
        }
        // Negative values skip the clamp and act as flags: -1 and -2 are treated as errors and -3
        // as disabled. Non-negative values are clamped to 3..3600, so 0 becomes 3, 5000 becomes
        // 3600 and 60 stays 60.
        if (intervalTime >= 0) {
            intervalTime = Math.max(3, Math.min(intervalTime, 3600));
        }
        return intervalTime;
    }

    public static DfgaConfig getConfig() {
        return config;
    }

    /**
     * The work runs on TaskRunner, so the blocking wait stays off the calling thread.
     * completion.onComplete runs after saving whether each request succeeded, failed or the wait
     * was interrupted, so it does not tell the caller whether the fetch succeeded.
     */
    public static void fetchRemoteConfig(final Context context, final int appId, final CompletionCallback completion) {

        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Both config requests must finish before the results are persisted.
                final CountDownLatch latch = new CountDownLatch(2);
                // Each callback counts the latch down once, on success or on failure. A body that
                // parses to null, or has no data, keeps the previous remoteConfig.
                EventUploader.getByAppId(context, ApiUrls.initConfigUrl(), appId, new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        RemoteConfig response = JsonUtils.fromJson(data, RemoteConfig.class);
                        if (response != null && response.getData() != null) {
                            remoteConfig = response.getData();
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        latch.countDown();
                    }
                });

                // This is the monitoring request; it has the same count-down and keep-on-null
                // handling as the first request, but it fills monitorConfig.
                EventUploader.getByAppAndTid(context, ApiUrls.getConfigUrl(), appId, 8, new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        OpsResult parsed2 = JsonUtils.fromJson(data, OpsResult.class);
                        if (parsed2 != null && parsed2.getData() != null) {
                            monitorConfig = parsed2.getData();
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        latch.countDown();
                    }
                });

                try {
                    // Blocks until both callbacks have counted down. If the thread is interrupted,
                    // the trace is printed and saving continues with whatever has arrived.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Saving after the wait means that, when both requests succeed, saveSettings sees
                // both payloads.
                saveSettings(context);
                completion.onComplete();
            }
        });
    }

    public static void setConfig(DfgaConfig config) {
        ConfigManager.config = config;
    }

    /**
     * Uses the monitor payload, or else the saved value, which defaults to 60. Non-negative values
     * are clamped to 60..3600, so 30 becomes 60 and 7200 becomes 3600. Negative flags pass through
     * unchanged.
     */
    public static int getMonitorIntervalTime(Context context) {
        int intervalTime;
        if (monitorConfig != null && monitorConfig.getSendInterval() != null) {
            intervalTime = monitorConfig.getSendInterval();
        } else {
            intervalTime = PreferencesTools.getInt(context, "preference_monitor_interval_time", 60);
        }
        if (intervalTime >= 0) {
            intervalTime = Math.max(60, Math.min(intervalTime, 3600));
        }
        return intervalTime;
    }

    /**
     * -1 and -2 are the error flags that getIntervalTime leaves unclamped. Each call reads the
     * remote value and preferences again.
     */
    public static boolean isIntervalError(Context context) {
        return getIntervalTime(context) == -1 || getIntervalTime(context) == -2;
    }

    /**
     * Same error flags as isIntervalError, read from the monitor interval.
     */
    public static boolean isMonitorIntervalError(Context context) {
        return getMonitorIntervalTime(context) == -1 || getMonitorIntervalTime(context) == -2;
    }

    /**
     * Unlike the intervals, out-of-range counts are replaced rather than clamped: 5, 600 and any
     * negative value all become 10, while 200 stays 200.
     */
    public static int getPieceCount(Context context) {
        int rawValue;
        if (remoteConfig != null && remoteConfig.getPieceCount() != null) {
            rawValue = remoteConfig.getPieceCount();
        } else {
            rawValue = PreferencesTools.getInt(context, "preference_piece", 10);
        }
        return rawValue >= 10 && rawValue <= 500 ? rawValue : 10;
    }

    /**
     * Applies the same 10..500 rule as getPieceCount to the monitor payload's piece size.
     */
    public static int getMonitorPieceCount(Context context) {
        int rawValue;
        if (monitorConfig != null && monitorConfig.getPieceSize() != null) {
            rawValue = monitorConfig.getPieceSize();
        } else {
            rawValue = PreferencesTools.getInt(context, "preference_monitor_piece", 10);
        }
        return rawValue >= 10 && rawValue <= 500 ? rawValue : 10;
    }

    /**
     * No range check is done here. Zero or negative values reach resolvePeriod in
     * DeviceBaseInfoManager, where they turn the report timer off.
     */
    public static int getDeviceSendIntervalTime(Context context) {
        return remoteConfig != null && remoteConfig.getDeviceSendInterval() != null
                ? remoteConfig.getDeviceSendInterval()
                : PreferencesTools.getInt(context, "preference_device_send_interval_time", 30);
    }

    /**
     * Only -3 disables the interval; the error flags -1 and -2 still count as enabled.
     */
    public static boolean isIntervalEnabled(Context context) {
        return getIntervalTime(context) != -3;
    }

    /**
     * While a remote value is present, only 1 gives true. Without one, the saved flag is used, and
     * it defaults to true.
     */
    public static boolean isCollateSdkVersion(Context context) {
        return remoteConfig != null && remoteConfig.getCollateSdkVersion() != null
                ? remoteConfig.getCollateSdkVersion() == 1
                : PreferencesTools.getBoolean(context, "preference_collate_sdk_version", true);
    }

    /**
     * Uses the same rule as isCollateSdkVersion: only a remote 1 is true, and the saved default is
     * true.
     */
    public static boolean isUploadEnabled(Context context) {
        return remoteConfig != null && remoteConfig.getUploadFlag() != null
                ? remoteConfig.getUploadFlag() == 1
                : PreferencesTools.getBoolean(context, PrefKeys.UPLOAD_ENABLED, true);
    }

    /**
     * Returns -1 when neither the remote payload nor preferences hold a value.
     */
    public static int getSendMode(Context context) {
        return remoteConfig != null && remoteConfig.getSendMode() != null
                ? remoteConfig.getSendMode()
                : PreferencesTools.getInt(context, PrefKeys.NETWORK_SEND_MODE, -1);
    }

    /**
     * Each field is written only when present, so a failed or partial fetch leaves the earlier
     * saved value in place. Flags are saved as true for any non-zero value.
     */
    private static void saveSettings(Context context) {
        if (remoteConfig != null && remoteConfig.getUploadInterval() != null) {
            PreferencesTools.setInt(context, "preference_interval_time", remoteConfig.getUploadInterval());
        }
        if (remoteConfig != null && remoteConfig.getPieceCount() != null) {
            PreferencesTools.setInt(context, "preference_piece", remoteConfig.getPieceCount());
        }
        if (remoteConfig != null && remoteConfig.getDeviceSendInterval() != null) {
            PreferencesTools.setInt(context, "preference_device_send_interval_time", remoteConfig.getDeviceSendInterval());
        }
        if (remoteConfig != null && remoteConfig.getCollateSdkVersion() != null) {
            PreferencesTools.setBoolean(context, "preference_collate_sdk_version", remoteConfig.getCollateSdkVersion() != 0);
        }
        if (remoteConfig != null && remoteConfig.getSendMode() != null) {
            PreferencesTools.setInt(context, PrefKeys.NETWORK_SEND_MODE, remoteConfig.getSendMode());
        }
        if (remoteConfig != null && remoteConfig.getUploadFlag() != null) {
            PreferencesTools.setBoolean(context, PrefKeys.UPLOAD_ENABLED, remoteConfig.getUploadFlag() != 0);
        }
        if (monitorConfig != null && monitorConfig.getSendInterval() != null) {
            PreferencesTools.setInt(context, "preference_monitor_interval_time", monitorConfig.getSendInterval());
        }
        if (monitorConfig != null && monitorConfig.getPieceSize() != null) {
            PreferencesTools.setInt(context, "preference_monitor_piece", monitorConfig.getPieceSize());
        }
    }


    /**
     * Signalled once per fetchRemoteConfig call, after settings are saved.
     */
    public interface CompletionCallback {
        void onComplete();
    }

    /**
     * The implementations in fetchRemoteConfig count its latch down in both methods, so its wait
     * ends only after one method has run for each request.
     */
    public interface ResponseCallback {
        void onSuccess(String data);

        void onFailure(Throwable throwable);
    }
}
