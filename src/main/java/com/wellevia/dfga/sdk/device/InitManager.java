/*
 * Runs the SDK start-up once per process and hands the device UUID to callers waiting for it. init
 * first queues the caller's UUID callback, or answers it at once if start-up has already finished.
 * Only the first call then stores the config and ids, installs crash handlers, opens event
 * storage, uploads discarded-key counts, checks emulator indicators on a background thread, starts
 * the mainland or overseas UUID lookup, and fetches the remote config. Each UUID path ends in
 * onInitComplete, which drains the queued callbacks and sets initDone. The remote-config callback
 * starts uploads, the device-info timer and version reporting, and may run one more mainland UUID
 * lookup.
 */
package com.wellevia.dfga.sdk.device;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.dfga.sdk.carsh.CrashHandler;
import com.wellevia.dfga.sdk.carsh.NativeCrashListener;
import com.wellevia.dfga.sdk.carsh.NativeManager;
import com.wellevia.dfga.sdk.common.PrefKeys;
import com.wellevia.dfga.sdk.dispatch.EventManager;
import com.wellevia.dfga.sdk.upload2.UploadManager2;
import com.wellevia.dfga.sdk.storage.EventStorage;
import com.wellevia.dfga.sdk.utils.ComponentUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.PackageUtils;
import com.wellevia.dfga.sdk.utils.emulator.EmulatorDetector;
import com.wellevia.dfga.sdk.utils.emulator.EmulatorInfoStore;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.DeviceUtilsExtra;
import com.wellevia.framework.base.device.OAIDSourceType;
import com.wellevia.framework.base.utils.CacheUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitManager {

    /**
     * initStarted gates the one-time start-up; initDone becomes true only after onInitComplete has
     * drained the callbacks.
     */
    private static final AtomicBoolean initStarted = new AtomicBoolean(false);
    private static final AtomicBoolean initDone = new AtomicBoolean(false);
    /**
     * Callbacks waiting for the UUID. Each call to init before completion appends here, and
     * onInitComplete empties the queue.
     */
    private static final BlockingDeque<IDfgaCommonCallback<String>> uuidCallbacks = new LinkedBlockingDeque<>();

    public static boolean isInitStarted() {
        return initStarted.get();
    }

    public static boolean isInitDone() {
        return initDone.get();
    }

    public static void init(final Context context, final DfgaConfig config) {
        // Domains are updated on every call, including later calls that skip the rest of start-up.
        DomainManager.updateDomain(config.clientLogDomain, config.logxDomain);

        if (config.onGetUUIDCallback != null) {
            // After completion the callback is answered directly with getDeviceUUID_v2 and init
            // returns, so nothing below runs again. Before completion the callback is queued even
            // if start-up is already running.
            if (isInitDone()) {
                config.onGetUUIDCallback.onCallback(DeviceUtils.getDeviceUUID_v2(context));
                Logger.d("---InitManager---init: isFinishedInit, getDeviceUUID_v2: " + DeviceUtils.getDeviceUUID_v2(context));
                return;
            } else {
                uuidCallbacks.add(config.onGetUUIDCallback);
            }
        }

        // compareAndSet lets only the first caller through; later calls only queue their callback.
        if (initStarted.compareAndSet(false, true)) {
            ConfigHolder.getInstance().setConfig(config);
            if (!TextUtils.isEmpty(config.adId)) {
                // The ad and AF ids are stored only when non-empty, so an empty value keeps
                // whatever was saved before.
                PreferencesTools.setString(context, "preference_ad_id", config.adId);
                CacheUtils.setAdid(context, config.adId);
            }
            if (!TextUtils.isEmpty(config.afId)) {
                PreferencesTools.setString(context, "preference_af_id", config.afId);
            }

            initCrashHandler(context);
            // Storage is initialized with config.dbSize before the steps below that upload events.
            EventStorage.getInstance().init(context, config.dbSize);
            uploadDeletedKeys(context);
            syncEmulatorInfo(context);

            ComponentUtils.init(context);
            // Only MAIN_LAND takes the MIIT-based flow; every other access type takes the overseas
            // path.
            if (config.accessType == AccessType.MAIN_LAND) {
                initUuidFlow(context, config);
            } else {
                initOverseaUuid(context, config);
            }

            ConfigManager.setConfig(config);
            // The steps in onComplete read config values such as the send interval and send mode,
            // so they run only after the fetch has completed.
            ConfigManager.fetchRemoteConfig(context, config.appId, new ConfigManager.CompletionCallback() {
                @Override
                public void onComplete() {
                    UploadManager2.getInstance().onStart(context);

                    DeviceBaseInfoManager.getInstance().restartBaseInfoTimer(context,
                            ConfigManager.getDeviceSendIntervalTime(context));

                    reportSdkVersions(context, config);

                    // Send mode 1 selects the manufacturer OAID source, and any other value
                    // selects MIIT. initMainLandUuid also sets this, and it is set again here once
                    // the config fetch has completed.
                    DeviceUtils.setOAIDSource(ConfigManager.getSendMode(context) == 1
                            ? OAIDSourceType.MANUFACTURER : OAIDSourceType.MIIT);

                    // This extra mainland lookup runs only while the SDK isn't ready and today's
                    // MIIT attempt limit isn't reached. Its result only counts one more attempt
                    // and is otherwise ignored.
                    if (config.accessType == AccessType.MAIN_LAND
                            && !SdkState.getInstance().isReady()
                            && !MiitInitTracker.getInstance(context).isThresholdReached()) {
                        DeviceUtils.getDeviceUUID(context, BaseframeworkAccessType.MAIN_LAND,
                                new DeviceUtils.OnGetDeviceUUIDCallback() {
                                    @Override
                                    public void onResult(String uuid) {
                                        MiitInitTracker.getInstance(context).incrementCount();
                                    }
                                });

                    }
                }
            });

            // Counts stored events of type "1" only for the log line below.
            long eventCount = EventStorage.getInstance().getCount(context, "1");
            Logger.d("---InitManager---DfgaSDK initAppInfo:  " +
                            "appId = %d, channelId = %d, taskVersion = %s, AccessType = %s, eventCount = %s",
                    config.appId, config.channelId, config.taskVersion, String.valueOf(config.accessType), String.valueOf(eventCount));
        }
    }

    private static void syncEmulatorInfo(final Context context) {
        // Collect emulator indicators
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> currentIndicators = EmulatorDetector.detect(context);
                if (!currentIndicators.equals(EmulatorInfoStore.load(context))) {
                    EmulatorInfoStore.clear(context);
                    EmulatorInfoStore.save(context, currentIndicators);
                    DfgaPlatform.getInstance().uploadEvent(context, 8, "getemn", currentIndicators);
                }
            }
        }).start();
    }

    /**
     * Refreshes device info before the callbacks, then calls and removes each queued callback in
     * order. initDone is set only after the queue has been drained.
     */
    private static void onInitComplete(Context context, String uuid) {
        DeviceInfoManager.getInstance().refreshDeviceInfo(context);
        Iterator<IDfgaCommonCallback<String>> iterator = uuidCallbacks.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCallback(uuid);
            Logger.d("---InitManager---DfgaSDK onInitComplete:  uuid = " + uuid);
            iterator.remove();
        }
        initDone.set(true);
    }

    /**
     * Sent when no usable OAID was obtained. It carries the MIIT error code, the OAID as read
     * (empty or "NULL") and the UUID.
     */
    private static void uploadMiitInfo(Context context, String oaid, String uuid) {
        Map<String, String> miitInfo = new HashMap<>();
        miitInfo.put("errorCode", DeviceUtilsExtra.getCoreMiitErrorCode(context));
        miitInfo.put("cachedOaid", oaid);
        miitInfo.put("uuid", uuid);
        DfgaPlatform.getInstance().uploadEvent(context, 8, "miitSDKInfo", miitInfo);
    }

    private static void reportAdStart(Context context) {
        // Reported once: after the first upload the saved flag skips it until the preferences are
        // cleared.
        if (!PreferencesTools.getBoolean(context, PrefKeys.AD_START_REPORTED, false)) {
            Map<String, String> currentIndicators = new HashMap<>();
            DfgaPlatform.getInstance().uploadEvent(context, 8, "adstart", currentIndicators);
            PreferencesTools.setBoolean(context, PrefKeys.AD_START_REPORTED, true);
        }
    }

    private static void reportSdkVersions(Context context, DfgaConfig config) {
        if (ConfigManager.isCollateSdkVersion(context)) {
            // Skips when the version saved after the last report equals the current app version
            // info, so each app version is reported once. An unset key reads as "", so the first
            // run reports unless the version info is also empty.
            if (PreferencesTools.getString(context, PrefKeys.COLLATED_VERSION)
                    .equals(PackageUtils.getVersionInfo(context))) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            // The engine version is always included; the other versions only when non-empty.
            map.put("engine", SdkVersionCollector.getEngineVersion(context));
            if (!TextUtils.isEmpty(SdkVersionCollector.getActivityVersion(context)))
                map.put("activity", SdkVersionCollector.getActivityVersion(context));
            if (!TextUtils.isEmpty(SdkVersionCollector.getOneVersion(context)))
                map.put("one", SdkVersionCollector.getOneVersion(context));
            if (!TextUtils.isEmpty(SdkVersionCollector.getChatVersion(context)))
                map.put("chat", SdkVersionCollector.getChatVersion(context));
            if (!TextUtils.isEmpty(SdkVersionCollector.getGlobalVersion(context)))
                map.put("global", SdkVersionCollector.getGlobalVersion(context));
            DfgaPlatform.getInstance().uploadEvent(context, 8, "collateSdkVersions", map);
            PreferencesTools.setString(context, PrefKeys.COLLATED_VERSION, PackageUtils.getVersionInfo(context));
        }
    }

    private static void initCrashHandler(final Context context) {
        CrashHandler.getInstance().init(context);
        try {
            // The native crash hook is optional: any Throwable while loading it is logged, and
            // start-up continues.
            NativeManager.init(new NativeCrashListener() {
                @Override
                public void onNativeCrash(String message) {
                    Logger.e("native crash:" + message);
                    EventManager.getInstance().addErrorEvent(context, 8, "2011", message, new HashMap<String, String>());
                    try {
                        // The 3 s sleep holds the crashing thread after the error event has been
                        // queued.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable throwable) {
            Logger.d("---InitManager---catch exception when load native lib");
        }
    }

    /**
     * Uploads the accumulated discard counts as strings, then clears them so each count is sent
     * once; nothing is sent when there are no counts.
     */
    private static void uploadDeletedKeys(Context context) {
        Map<String, Integer> deletedKeys = DiscardedKeyManager.getDiscardedCounts();
        if (deletedKeys.isEmpty()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Integer> entry : deletedKeys.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        DfgaPlatform.getInstance().uploadEvent(context, 8, "delkey", params);
        DiscardedKeyManager.clearDiscarded();
    }

    private static void initMainLandUuid(final Context context, final DfgaConfig config) {
        DeviceUtils.setOAIDSource(ConfigManager.getSendMode(context) == 1
                ? OAIDSourceType.MANUFACTURER : OAIDSourceType.MIIT);
        // The callback records an attempt with MiitInitTracker and completes init. A missing or
        // "NULL" OAID reports MIIT diagnostics; otherwise adstart is reported.
        DeviceUtils.getDeviceUUID(context, BaseframeworkAccessType.MAIN_LAND, new DeviceUtils.OnGetDeviceUUIDCallback() {
            @Override
            public void onResult(String uuid) {
                String oaid = DeviceUtils.getOAID(context);
                if (TextUtils.isEmpty(oaid) || "NULL".equals(oaid)) {
                    uploadMiitInfo(context, oaid, uuid);
                } else {
                    reportAdStart(context);
                }

                MiitInitTracker.getInstance(context).incrementCount();
                onInitComplete(context, uuid);
            }
        });
    }

    private static void initUuidFlow(Context context, DfgaConfig config) {
        // A ready SDK, a disabled interval or a reached daily limit skips the lookup and finishes
        // with the cached v2 UUID. The MIIT lookup runs only when the interval setting is on and
        // today's limit isn't reached.
        if (SdkState.getInstance().isReady()) {
            onInitComplete(context, DeviceUtils.getDeviceUUID_v2(context));
        } else if (ConfigManager.isIntervalEnabled(context)
                && !MiitInitTracker.getInstance(context).isThresholdReached()) {
            initMainLandUuid(context, config);
        } else {
            onInitComplete(context, DeviceUtils.getDeviceUUID_v2(context));
        }
    }

    private static void initOverseaUuid(final Context context, DfgaConfig config) {
        // Without an ad id, an existing UUID completes init at once and the async lookup still
        // runs. The lookup's result completes init only when there was no existing UUID, and then
        // the UUID re-read from storage is used, not the callback's value.
        if (TextUtils.isEmpty(config.adId)) {
            final String existing = DeviceUtilsExtra.getExistDeviceUUID(context);
            if (!TextUtils.isEmpty(existing))
                onInitComplete(context, existing);

            DeviceUtils.getDeviceUUID(context, BaseframeworkAccessType.OVERSEA, new DeviceUtils.OnGetDeviceUUIDCallback() {
                @Override
                public void onResult(String uuid) {
                    if (TextUtils.isEmpty(existing)) {
                        String fallBackUuid = DeviceUtilsExtra.getExistDeviceUUID(context);
                        onInitComplete(context, fallBackUuid);
                    }
                }
            });
        } else {
            // With an ad id set, init completes immediately with getDeviceUUID_v2.
            onInitComplete(context, DeviceUtils.getDeviceUUID_v2(context));
        }
    }
}
