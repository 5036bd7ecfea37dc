/*
 * Implements the analytics API by turning each call into an event for the EventManager or into a
 * change of SDK-wide state. Plain events go through addTypedEvent. Network results and game errors
 * are built by record() as CountedEvents that carry an upload type and a URL. initAppInfo sets up
 * AppContext, logging and InitManager before any reporting. onRestart, dispose and the
 * data-collection switches then drive the upload managers, the device-info timer and SdkState. The
 * caller's property maps are copied before keys are added, so the caller's maps are never changed.
 */
package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.core.event.CountedEvent;
import com.wellevia.dfga.sdk.core.event.base.Event;
import com.wellevia.dfga.sdk.device.ConfigHolder;
import com.wellevia.dfga.sdk.device.ConfigManager;
import com.wellevia.dfga.sdk.device.DeviceBaseInfoManager;
import com.wellevia.dfga.sdk.device.DeviceInfoManager;
import com.wellevia.dfga.sdk.device.InitManager;
import com.wellevia.dfga.sdk.device.LifecycleCallbackManager;
import com.wellevia.dfga.sdk.device.PreferencesTools;
import com.wellevia.dfga.sdk.device.SdkState;
import com.wellevia.dfga.sdk.dispatch.EventManager;
import com.wellevia.dfga.sdk.receiver.DfgaReceiver;
import com.wellevia.dfga.sdk.upload.UploadManager2;
import com.wellevia.dfga.sdk.utils.AppContext;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.TaskRunner;
import com.wellevia.dfga.sdk.utils.emulator.EmulatorDetector;
import com.wellevia.dfga.sdk.utils.emulator.EmulatorInfoStore;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The work behind DfgaPlatform. Events are queued on the EventManager; stored ones go up in the
 * scheduled batches, errors of the game and of its requests go up at once.
 */
final class DfgaPlatformImpl implements IDfgaPlatform {
    /** Level of ordinary events and of events uploaded at once. */
    private static final int LEVEL_NORMAL = 2;
    /**
     * Level given to network errors and game errors, which record() enqueues with the realtime
     * upload types.
     */
    private static final int LEVEL_REALTIME = 3;

    /** The application whose activities are counted; a later call with the same one does nothing. */
    private Application lifecycleApplication;
    /** The application context DfgaReceiver is registered on. */
    private Context receiverContext;

    /**
     * Returns a new map, so the keys put by the callers below never reach the caller's map. A null
     * map becomes an empty one.
     */
    private static Map<String, String> copy(Map<String, String> properties) {
        return properties == null ? new HashMap<String, String>() : new HashMap<>(properties);
    }

    /**
     * Shared by the network and game-error methods. Each gets the same event shape and differs
     * only in key, info, level, upload type and URL.
     */
    private static void record(Context context, int taskId, String key, Map<String, String> info, int level,
                               UploadManager2.UploadEventType type, String url) {
        // A sampler of 0 makes CountedEvent record every occurrence of the key. The upload type,
        // URL and "tag_request" tag are set on the built Event, after build().
        Event event = new CountedEvent.Builder()
                .setContext(context.getApplicationContext())
                .setMajorType(taskId)
                .setKey(key)
                .setInfo(info)
                .setLevel(level)
                .setSampler(0)
                .build()
                .setUploadType(type)
                .setEventUrl(url)
                .setTag((Object) "tag_request");
        // The event is only queued here; uploading happens later in the EventManager and upload
        // classes.
        EventManager.getInstance().enqueue(event);
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        // Checked first, so a null config throws before AppContext, Logger or InitManager are
        // touched.
        if (config == null) {
            throw new IllegalArgumentException("DfgaPlatform initAppInfo: config is null");
        }
        AppContext.init(context);
        Logger.init(config.debugMode);
        DeviceUtils.setDebug(config.debugMode);
        // InitManager and the receiver both get the application context, not the context passed
        // in. This keeps an Activity from being held by them.
        InitManager.init(context.getApplicationContext(), config);
        registerPackageReceiver(context.getApplicationContext());
    }

    /**
     * From Android 8 a receiver in the manifest no longer gets the package broadcasts, so
     * DfgaReceiver is registered here as well, once per application.
     */
    private synchronized void registerPackageReceiver(Context appContext) {
        // Calling again with the same application context does not register a second receiver. A
        // different context is remembered and gets its own registration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || receiverContext == appContext) {
            return;
        }
        receiverContext = appContext;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // The flag argument of registerReceiver exists from Android 13. RECEIVER_EXPORTED lets the
        // system's package broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(new DfgaReceiver(), filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(new DfgaReceiver(), filter);
        }
    }

    @Override
    public boolean isInit() {
        // True once init has started. This can be before hasFinishedInit turns true.
        return InitManager.isInitStarted();
    }

    @Override
    public boolean hasFinishedInit() {
        return InitManager.isInitDone();
    }

    @Override
    public synchronized void setApplication(Application application) {
        AppContext.init(application);
        // Lifecycle callbacks are registered once per Application object, but AppContext.init runs
        // on every call.
        if (lifecycleApplication != application) {
            lifecycleApplication = application;
            LifecycleCallbackManager.getInstance().registerLifecycle(application);
        }
    }

    @Override
    public void uploadEvent(Context context, int taskId, String event, Map<String, String> properties) {
        // Without a priority, an event is queued at LEVEL_NORMAL (2).
        uploadEvent(context, taskId, event, properties, LEVEL_NORMAL);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String event, Map<String, String> properties, int priority) {
        // The copy keeps later changes the caller makes to the map out of the queued event.
        EventManager.getInstance().addTypedEvent(context.getApplicationContext(), taskId, event, copy(properties), priority);
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String event, Map<String, String> properties) {
        // A taskId of -1 stands for "no task" in all four WithoutTaskId methods.
        uploadEvent(context, -1, event, properties);
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String event, Map<String, String> properties, int priority) {
        uploadEvent(context, -1, event, properties, priority);
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String url, String state, int duration,
                                 Map<String, String> properties) {
        // For url "/login", state "200" and duration 150, info gains url=/login, rc=200 and d=150.
        // These overwrite any caller keys with the same names.
        Map<String, String> info = copy(properties);
        info.put("url", url);
        info.put("rc", state);
        info.put("d", String.valueOf(duration));
        // Successful requests are logged at the normal level with the DB upload type, so they wait
        // for the scheduled batch.
        record(context, taskId, "uploadNetCorrect", info, LEVEL_NORMAL,
                UploadManager2.UploadEventType.DB_NET_CORRECT_LOG, url);
    }

    @Override
    public void uploadNetCorrectWithoutTaskId(Context context, String url, String state, int duration,
                                              Map<String, String> properties) {
        uploadNetCorrect(context, -1, url, state, duration, properties);
    }

    @Override
    public void uploadNetError(Context context, int taskId, String url, String state, String errorCode,
                               String errorMsg, String errorInfo, Map<String, String> properties) {
        Map<String, String> info = copy(properties);
        info.put("url", url);
        info.put("rc", state);
        info.put("ec", errorCode);
        info.put("l", errorMsg);
        info.put("lv", errorInfo);
        // Errors use LEVEL_REALTIME and a REALTIME upload type, so they go up at once rather than
        // with the stored batch.
        record(context, taskId, "uploadNetError", info, LEVEL_REALTIME,
                UploadManager2.UploadEventType.REALTIME_NET_ERROR, url);
    }

    @Override
    public void uploadNetErrorWithoutTaskId(Context context, String url, String state, String errorCode,
                                            String errorMsg, String errorInfo, Map<String, String> properties) {
        uploadNetError(context, -1, url, state, errorCode, errorMsg, errorInfo, properties);
    }

    @Override
    public void gameLoginError(Context context, int taskId, String serverId, String errorCode, String errorMsg) {
        // Built from scratch, with no caller properties. The server id goes under "d", and the
        // event URL is null because no URL is given.
        Map<String, String> info = new HashMap<>();
        info.put("d", serverId);
        info.put("ec", errorCode);
        info.put("em", errorMsg);
        record(context, taskId, "gameLoginError", info, LEVEL_REALTIME,
                UploadManager2.UploadEventType.REALTIME_GAME_ERROR, null);
    }

    @Override
    public void gameUpdateError(Context context, int taskId, String url, String errorCode, String msg) {
        Map<String, String> info = new HashMap<>();
        info.put("url", url);
        info.put("ec", errorCode);
        info.put("em", msg);
        record(context, taskId, "gameUpdateError", info, LEVEL_REALTIME,
                UploadManager2.UploadEventType.REALTIME_GAME_ERROR, url);
    }

    /** Events recorded from now on carry the scene; the entry itself is recorded with its info. */
    @Override
    public void enterGameScene(Context context, int taskId, String scene, int flag, Map<String, String> sceneInfo) {
        // The scene is set before the entry event is queued. exitGameScene uses the opposite
        // order, queuing its event before clearing the scene.
        Event.setScene(scene);
        Map<String, String> info = copy(sceneInfo);
        // The flag is stored as text, so flag 1 becomes "flag"="1", replacing any "flag" key in
        // sceneInfo.
        info.put("flag", String.valueOf(flag));
        uploadEvent(context, taskId, "enterGameScene", info);
    }

    @Override
    public void exitGameScene(Context context, int taskId) {
        uploadEvent(context, taskId, "exitGameScene", null);
        Event.setScene(null);
    }

    @Override
    public void addExtraDeviceInfo(Context context, Map<String, String> deviceInfo) {
        DeviceBaseInfoManager.getInstance().setExtraInfo(deviceInfo);
    }

    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        // getDeviceInfo runs first, and its return value is not used. The map is then read from
        // the same manager.
        DeviceInfoManager.getInstance().getDeviceInfo(context.getApplicationContext());
        return DeviceInfoManager.getInstance().getDeviceInfoMap(context.getApplicationContext());
    }

    @Override
    public EmulatorInfo identifyAndroidEmulator(Context context) {
        // Detection runs on the calling thread. The index is read back from the store after
        // saving, not counted from the map here.
        Map<String, String> indicators = EmulatorDetector.detect(context);
        EmulatorInfoStore.save(context, indicators);
        EmulatorInfo info = new EmulatorInfo(indicators, EmulatorInfoStore.getEmulatorIndex(context));
        ConfigHolder.getInstance().setEmulatorInfo(info);
        // Marks in ConfigHolder that detection has been done, whatever the result.
        ConfigHolder.getInstance().setEmulatorDetected(true);
        return info;
    }

    @Override
    public void identifyAndroidEmulator(final Context context, final IDfgaCommonCallback<EmulatorInfo> callback) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // The callback is called from inside the task given to TaskRunner.execute, so it
                // runs on whatever thread TaskRunner uses.
                callback.onCallback(identifyAndroidEmulator(context));
            }
        });
    }

    @Override
    public void enableDataCollect(Context context) {
        SdkState.getInstance().enable();
    }

    @Override
    public void disableDataCollect(Context context) {
        SdkState.getInstance().disable();
    }

    /** Stopping takes effect like disableDataCollect: nothing is recorded or uploaded. */
    @Override
    public void stopReporting(Context context, boolean isStop) {
        // true disables collection and false enables it, the same as disableDataCollect and
        // enableDataCollect.
        if (isStop) {
            SdkState.getInstance().disable();
        } else {
            SdkState.getInstance().enable();
        }
    }

    /** In privacy mode the advertising ids are not fetched; the stored or random uuid is used. */
    @Override
    public void openPrivacyModel(Context context) {
        SdkState.getInstance().markReady();
    }

    /** Restarts the device-data timer and the scheduled uploads, as after a fresh start. */
    @Override
    public void onRestart(Context context) {
        // Nothing restarts until initAppInfo has begun init.
        if (!InitManager.isInitStarted()) {
            return;
        }
        // The device-data timer restarts with the interval from ConfigManager.
        DeviceBaseInfoManager.getInstance().restartBaseInfoTimer(context,
                ConfigManager.getDeviceSendIntervalTime(context));
        // This is the UploadManager2 from the upload2 package, not the upload-package one used by
        // record() and dispose().
        com.wellevia.dfga.sdk.upload2.UploadManager2.getInstance().onStart(context);
    }

    /** Sends what is stored and stops the device-data timer. */
    @Override
    public void dispose(Context context) {
        UploadManager2.getInstance().uploadClientLogs(context);
        // An interval of -1 is what stops the timer, where onRestart passes the configured
        // interval.
        DeviceBaseInfoManager.getInstance().restartBaseInfoTimer(context, -1);
    }

    @Override
    public void setCpuInfo(Context context, String cpuInfo) {
        // The CPU and GPU strings are only saved to preferences here, under fixed keys; these
        // methods upload nothing.
        PreferencesTools.setString(context, "preference_cpu_info", cpuInfo);
    }

    @Override
    public void setGpuInfo(Context context, String gpuInfo) {
        PreferencesTools.setString(context, "preference_gpu_info", gpuInfo);
    }
}
