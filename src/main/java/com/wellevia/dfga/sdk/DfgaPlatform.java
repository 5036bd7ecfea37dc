/*
 * Acts as the single entry point to the SDK: the one enum constant INSTANCE implements
 * IDfgaPlatform and forwards each call to a DfgaPlatformImpl, reached through a dynamic proxy that
 * logs each method name and its arguments. Every forwarding method wraps the call in try/catch so
 * that an exception from the implementation does not reach the host app. Most of them instead send
 * it to ErrorReporter.reportException with the API name, a task id string, a numeric code and a
 * map built from the call's arguments. getDeviceInfo also checks five required keys and records an
 * error event through EventManager when any is empty. isInit and hasFinishedInit fall back to
 * false, and the synchronous emulator check to null, when the implementation throws.
 */
package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.device.ErrorReporter;
import com.wellevia.dfga.sdk.dispatch.EventManager;
import com.wellevia.dfga.sdk.utils.IProguard;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Being an enum gives one instance per class loader, created once when the class is initialised,
 * so the proxy and its DfgaPlatformImpl are also built only once.
 */
public enum DfgaPlatform implements IDfgaPlatform, IProguard {
    INSTANCE;

    private static final String TAG = "---DfgaPlatform---";

    private String[] keys = {
            "uploadEvent",
            "uploadEventWithoutTaskId",
    };
    /**
     * The HashSet constructor copies the array's names, giving constant-time membership checks on
     * these method names.
     */
    private HashSet<String> keysTobeTracked = new HashSet<>(Arrays.asList(keys));

    private String[] keysExtract = {"appList", "appIns","appUnins"};
    /**
     * Public set of the three keys in keysExtract, readable by other SDK classes.
     */
    public HashSet<String> keysTobeExtract = new HashSet<>(Arrays.asList(keysExtract));

    /**
     * The logging proxy built in the constructor; all interface calls in this class go through it,
     * never to DfgaPlatformImpl directly.
     */
    private IDfgaPlatform mDelegate;

    /**
     * Field initialisers above run before this body, so the key sets already exist when the proxy
     * is created.
     */
    DfgaPlatform() {
        /*
          api调用通过动态代理转发, 以便记录调用日志
         */
        mDelegate = getDelegateInstance(new DfgaPlatformImpl());
    }

    /**
     * Returns true when the map is incomplete, meaning any of ndid, dmd, dss, mmr or dtp is null
     * or an empty string, which is what TextUtils.isEmpty tests. For example, a map that lacks
     * only "dtp" returns true. The map itself must not be null.
     */
    private boolean checkDeviceInfo(HashMap<String, String> deviceInfo) {
        String ndid = deviceInfo.get("ndid");
        String dmd = deviceInfo.get("dmd");
        String dss = deviceInfo.get("dss");
        String mmr = deviceInfo.get("mmr");
        String dtp = deviceInfo.get("dtp");
        if (TextUtils.isEmpty(ndid)
                || TextUtils.isEmpty(dmd)
                || TextUtils.isEmpty(dss)
                || TextUtils.isEmpty(mmr)
                || TextUtils.isEmpty(dtp)) {
            return true;
        }
        return false;
    }

    /**
     * Builds a java.lang.reflect.Proxy implementing only IDfgaPlatform, whose handler logs the
     * call and then reflectively runs the same method on the given delegate.
     */
    private IDfgaPlatform getDelegateInstance(IDfgaPlatform delegate) {
        return (IDfgaPlatform)
                Proxy.newProxyInstance(
                        getClass().getClassLoader(),
                        new Class[] {IDfgaPlatform.class},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args)
                                    throws Throwable {
                                // For methods with no parameters the proxy passes args as null, so
                                // isInit and hasFinishedInit log "{args: null}".
                                Logger.d(TAG + "invoke method: "
                                        + method.getName()
                                        + "     {args: "
                                        + Arrays.toString(args)
                                        + "}");

                                // Method.invoke wraps any exception thrown by the delegate in an
                                // InvocationTargetException, and the catch blocks in this class
                                // receive it in that wrapped form.
                                return method.invoke(delegate, args);
                            }
                        });
    }

    /**
     * Returns the same object as DfgaPlatform.INSTANCE.
     */
    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * The same code, 2010, is used by several wrappers, so the method-name argument is what tells
     * their reports apart.
     */
    @Override
    public void addExtraDeviceInfo(Context context, Map<String, String> deviceInfo) {
        try {
            mDelegate.addExtraDeviceInfo(context, deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> exceptionInfo = new HashMap<>();
            ErrorReporter.reportException(
                    context.getApplicationContext(),
                    "addExtraDeviceInfo",
                    "",
                    2010,
                    e,
                    exceptionInfo);
        }
    }

    @Override
    public void disableDataCollect(Context context) {
        try {
            mDelegate.disableDataCollect(context);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportException(
                    context,
                    "disableDataCollect",
                    "",
                    1022,
                    e,
                    new HashMap<String, String>());
        }
    }

    /**
     * Unlike most wrappers it neither prints the stack trace nor builds an info map; it passes
     * null for the extra data.
     */
    @Override
    public void dispose(Context context) {
        try {
            mDelegate.dispose(context);
        } catch (Exception e) {
            ErrorReporter.reportException(
                    context,
                    "dispose",
                    "",
                    1007,
                    e,
                    null);
        }
    }

    @Override
    public void enableDataCollect(Context context) {
        try {
            mDelegate.enableDataCollect(context);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportException(
                    context,
                    "enableDataCollect",
                    "",
                    1023,
                    e,
                    new HashMap<String, String>());
        }
    }

    @Override
    public void enterGameScene(
            Context context, int taskId, String scene, int flag, Map<String, String> sceneInfo) {
        try {
            mDelegate.enterGameScene(context, taskId, scene, flag, sceneInfo);
        } catch (Exception e) {
            e.printStackTrace();
            // Only the scene name is reported; taskId, flag and sceneInfo are not added to the
            // report.
            Map<String, String> exceptionInfo = new HashMap<>();
            exceptionInfo.put("scene", scene);
            ErrorReporter.reportException(
                    context.getApplicationContext(),
                    "enterGameScene",
                    "",
                    2010,
                    e,
                    exceptionInfo);
        }
    }

    @Override
    public void exitGameScene(Context context, int taskId) {
        try {
            mDelegate.exitGameScene(context, taskId);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> exceptionInfo = new HashMap<>();
            ErrorReporter.reportException(
                    context.getApplicationContext(),
                    "exitGameScene",
                    "",
                    2010,
                    e,
                    exceptionInfo);
        }
    }

    @Override
    public void gameLoginError(
            Context context, int taskId, String serverId, String errorCode, String errorMsg) {
        try {
            mDelegate.gameLoginError(context, taskId, serverId, errorCode, errorMsg);
        } catch (Exception e) {
            // Short keys: tid = taskId, d = serverId, ec = errorCode, em = errorMsg; the task id
            // is also passed as its own string argument.
            Map<String, String> exceptionInfo = new HashMap<>();
            exceptionInfo.put("tid", String.valueOf(taskId));
            exceptionInfo.put("d", serverId);
            exceptionInfo.put("ec", errorCode);
            exceptionInfo.put("em", errorMsg);
            ErrorReporter.reportException(
                    context,
                    "gameLoginError",
                    String.valueOf(taskId),
                    1005,
                    e,
                    exceptionInfo);
        }
    }

    @Override
    public void gameUpdateError(
            Context context, int taskId, String url, String errorCode, String msg) {
        try {
            mDelegate.gameUpdateError(context, taskId, url, errorCode, msg);
        } catch (Exception e) {
            // Same layout as gameLoginError, but the update url is stored under "url" where
            // serverId was stored under "d".
            Map<String, String> exceptionInfo = new HashMap<>();
            exceptionInfo.put("tid", String.valueOf(taskId));
            exceptionInfo.put("url", url);
            exceptionInfo.put("ec", errorCode);
            exceptionInfo.put("em", msg);
            ErrorReporter.reportException(
                    context,
                    "gameUpdateError",
                    String.valueOf(taskId),
                    1014,
                    e,
                    exceptionInfo);
        }
    }

    /**
     * Always returns a map and never throws from the delegate: if the implementation fails, an
     * empty map is used instead.
     */
    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> deviceInfo;
        try {
            deviceInfo = mDelegate.getDeviceInfo(context);
        } catch (Exception e) {
            // An empty map fails checkDeviceInfo, so a failed lookup both reports the exception
            // and records the missing-info error event below.
            deviceInfo = new HashMap<>();
            ErrorReporter.reportException(
                    context,
                    "getDeviceInfo",
                    "",
                    2000,
                    e,
                    null);
        }
        // When any required key is empty, an error event is added with task id -100 carrying
        // isInit() and the map's toString(). For example, after a failure the event carries
        // deviceInfo "{}". Calling isInit() here can also log its own not-initialised warning.
        if (checkDeviceInfo(deviceInfo)) {
            Map<String, String> exceptionInfo = new HashMap<>();
            exceptionInfo.put("isInit", String.valueOf(isInit()));
            exceptionInfo.put("deviceInfo", deviceInfo.toString());
            EventManager.getInstance()
                    .addErrorEvent(
                            context,
                            -100,
                            "2000",
                            "[1]getDevice device info must not be null",
                            exceptionInfo);
        }
        return deviceInfo;
    }

    /**
     * Logs a warning when initialisation is unfinished and returns false on any exception, without
     * reporting it.
     */
    @Override
    public boolean hasFinishedInit() {
        try {
            boolean hasFinishedInit = mDelegate.hasFinishedInit();
            if (!hasFinishedInit) {
                StringUtils.getStatusInfo();
                Log.w(TAG, "DfgaPlatform has still not finished init");
            }
            return hasFinishedInit;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public EmulatorInfo identifyAndroidEmulator(Context context) {
        // Returns null when the implementation throws, so callers must handle a null EmulatorInfo.
        try {
            return mDelegate.identifyAndroidEmulator(context);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> exceptionInfo = new HashMap<>();
            ErrorReporter.reportException(
                    context.getApplicationContext(),
                    "identifyAndroidEmulator",
                    "",
                    2010,
                    e,
                    exceptionInfo);
        }
        return null;
    }

    @Override
    public void identifyAndroidEmulator(
            Context context, IDfgaCommonCallback<EmulatorInfo> callback) {
        // Any result arrives through the callback; an exception thrown by the delegate is reported
        // here and not passed to the callback.
        try {
            mDelegate.identifyAndroidEmulator(context, callback);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> exceptionInfo = new HashMap<>();
            ErrorReporter.reportException(
                    context.getApplicationContext(),
                    "identifyAndroidEmulator",
                    "",
                    2010,
                    e,
                    exceptionInfo);
        }
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        // A null context is rejected before delegating, so this NullPointerException reaches the
        // caller instead of being handed to ErrorReporter, which itself needs the context.
        if (context == null) {
            throw new NullPointerException("DfgaPlatform initAppInfo: context is null!!!");
        }
        try {
            mDelegate.initAppInfo(context, config);
        } catch (Exception e) {
            ErrorReporter.reportException(
                    context,
                    "initAppInfo",
                    "",
                    1000,
                    e,
                    null);
        }
    }

    @Override
    public boolean isInit() {
        try {
            boolean isInit = mDelegate.isInit();
            if (!isInit) {
                Log.w(TAG,
                        "DfgaPlatform not yet call initAppInfo before call"
                                + StringUtils.getStatusInfo());
            }
            return isInit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onRestart(Context context) {
        try {
            mDelegate.onRestart(context);
        } catch (Exception e) {
            ErrorReporter.reportException(
                    context,
                    "onRestart",
                    "",
                    2008,
                    e,
                    null);
        }
    }

    @Override
    public void openPrivacyModel(Context context) {
        try {
            mDelegate.openPrivacyModel(context);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportException(
                    context,
                    "openPrivacyModel",
                    "",
                    2010,
                    e,
                    new HashMap<String, String>());
        }
    }

    /**
     * Failures are reported under the name registerActivityLifecycleCallback rather than
     * setApplication.
     */
    @Override
    public void setApplication(Application context) {
        try {
            mDelegate.setApplication(context);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> exceptionInfo = new HashMap<>();
            ErrorReporter.reportException(
                    context.getApplicationContext(),
                    "registerActivityLifecycleCallback",
                    "",
                    2010,
                    e,
                    exceptionInfo);
        }
    }

    @Override
    public void setCpuInfo(Context context, String cpuInfo) {
        try {
            mDelegate.setCpuInfo(context, cpuInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> exceptionInfo = new HashMap<>();
            exceptionInfo.put("cpuInfo", cpuInfo);
            ErrorReporter.reportException(
                    context,
                    "setCpuInfo",
                    "",
                    1015,
                    e,
                    exceptionInfo);
        }
    }

    @Override
    public void setGpuInfo(Context context, String gpuInfo) {
        try {
            mDelegate.setGpuInfo(context, gpuInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> exceptionInfo = new HashMap<>();
            exceptionInfo.put("gpuInfo", gpuInfo);
            ErrorReporter.reportException(
                    context,
                    "setGpuInfo",
                    "",
                    1015,
                    e,
                    exceptionInfo);
        }
    }

    /**
     * The requested on/off value is kept in the report as ifStopReporting, for example "true".
     */
    @Override
    public void stopReporting(Context context, boolean isStop) {
        try {
            mDelegate.stopReporting(context, isStop);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> exceptionInfo = new HashMap<>();
            exceptionInfo.put("ifStopReporting", String.valueOf(isStop));
            ErrorReporter.reportException(
                    context,
                    "stopReporting",
                    "",
                    1021,
                    e,
                    exceptionInfo);
        }
    }

    /**
     * On failure the caller's own properties map gets the keys tid and k added, and a new map is
     * made only when null was passed. For example, taskId 7 and event "login" report tid "7", k
     * "login", task id string "7" and code 1001.
     */
    @Override
    public void uploadEvent(
            Context context, int taskId, String event, Map<String, String> properties) {
        try {
            mDelegate.uploadEvent(context, taskId, event, properties);
        } catch (Exception e) {
            if (properties == null) {
                properties = new HashMap<>();
            }
            properties.put("tid", String.valueOf(taskId));
            properties.put("k", event);
            ErrorReporter.reportException(
                    context,
                    "uploadEvent",
                    String.valueOf(taskId),
                    1001,
                    e,
                    properties);
        }
    }

    /**
     * The priority overload reports exactly like the plain one, and the priority value itself is
     * not recorded.
     */
    @Override
    public void uploadEvent(
            Context context,
            int taskId,
            String event,
            Map<String, String> properties,
            int priority) {
        try {
            mDelegate.uploadEvent(context, taskId, event, properties, priority);
        } catch (Exception e) {
            if (properties == null) {
                properties = new HashMap<>();
            }
            properties.put("tid", String.valueOf(taskId));
            properties.put("k", event);
            ErrorReporter.reportException(
                    context,
                    "uploadEvent",
                    String.valueOf(taskId),
                    1001,
                    e,
                    properties);
        }
    }

    /**
     * Without a task id, tid is set to "-1", and the report goes out under the name uploadEvent
     * with code 1001, so it looks the same as the task-id variant.
     */
    @Override
    @Deprecated
    public void uploadEventWithoutTaskId(
            Context context, String event, Map<String, String> properties) {
        try {
            mDelegate.uploadEventWithoutTaskId(context, event, properties);
        } catch (Exception e) {
            if (properties == null) {
                properties = new HashMap<>();
            }
            properties.put("tid", "-1");
            properties.put("k", event);
            ErrorReporter.reportException(
                    context,
                    "uploadEvent",
                    "-1",
                    1001,
                    e,
                    properties);
        }
    }

    /**
     * Same fallback as the three-argument form: tid "-1", reported as uploadEvent, priority not
     * recorded.
     */
    @Override
    @Deprecated
    public void uploadEventWithoutTaskId(
            Context context, String event, Map<String, String> properties, int priority) {
        try {
            mDelegate.uploadEventWithoutTaskId(context, event, properties, priority);
        } catch (Exception e) {
            if (properties == null) {
                properties = new HashMap<>();
            }
            properties.put("tid", "-1");
            properties.put("k", event);
            ErrorReporter.reportException(
                    context,
                    "uploadEvent",
                    "-1",
                    1001,
                    e,
                    properties);
        }
    }

    /**
     * The failure report maps state to rc and duration to d as a string; for example, a duration
     * of 350 becomes "350". These keys are added to the caller's map.
     */
    @Override
    public void uploadNetCorrect(
            Context context,
            int taskId,
            String url,
            String state,
            int duration,
            Map<String, String> properties) {
        try {
            mDelegate.uploadNetCorrect(context, taskId, url, state, duration, properties);
        } catch (Exception e) {
            if (properties == null) {
                properties = new HashMap<>();
            }

            properties.put("tid", String.valueOf(taskId));
            properties.put("url", url);
            properties.put("rc", state);
            properties.put("d", String.valueOf(duration));
            ErrorReporter.reportException(
                    context,
                    "uploadNetCorrect",
                    String.valueOf(taskId),
                    1002,
                    e,
                    properties);
        }
    }

    /**
     * Reported as uploadNetCorrect with task id "-1", with tid also set to "-1" in the map.
     */
    @Override
    @Deprecated
    public void uploadNetCorrectWithoutTaskId(
            Context context, String url, String state, int duration, Map<String, String> properties) {
        try {
            mDelegate.uploadNetCorrectWithoutTaskId(context, url, state, duration, properties);
        } catch (Exception e) {
            if (properties == null) {
                properties = new HashMap<>();
            }

            properties.put("tid", "-1");
            properties.put("url", url);
            properties.put("rc", state);
            properties.put("d", String.valueOf(duration));
            ErrorReporter.reportException(
                    context,
                    "uploadNetCorrect",
                    "-1",
                    1002,
                    e,
                    properties);
        }
    }

    /**
     * Adds six keys to the caller's map on failure: tid, url, rc = state, ec = errorCode, l =
     * errorMsg and lv = errorInfo.
     */
    @Override
    public void uploadNetError(
            Context context,
            int taskId,
            String url,
            String state,
            String errorCode,
            String errorMsg,
            String errorInfo,
            Map<String, String> properties) {
        try {
            mDelegate.uploadNetError(
                    context, taskId, url, state, errorCode, errorMsg, errorInfo, properties);
        } catch (Exception e) {
            if (properties == null) {
                properties = new HashMap<>();
            }

            properties.put("tid", String.valueOf(taskId));
            properties.put("url", url);
            properties.put("rc", state);
            properties.put("ec", errorCode);
            properties.put("l", errorMsg);
            properties.put("lv", errorInfo);
            ErrorReporter.reportException(
                    context,
                    "uploadNetError",
                    String.valueOf(taskId),
                    1003,
                    e,
                    properties);
        }
    }

    /**
     * Same keys as uploadNetError, with tid and the reported task id both "-1", under the name
     * uploadNetError and code 1003.
     */
    @Override
    @Deprecated
    public void uploadNetErrorWithoutTaskId(
            Context context,
            String url,
            String state,
            String errorCode,
            String errorMsg,
            String errorInfo,
            Map<String, String> properties) {
        try {
            mDelegate.uploadNetErrorWithoutTaskId(
                    context, url, state, errorCode, errorMsg, errorInfo, properties);
        } catch (Exception e) {
            if (properties == null) {
                properties = new HashMap<>();
            }

            properties.put("tid", "-1");
            properties.put("url", url);
            properties.put("rc", state);
            properties.put("ec", errorCode);
            properties.put("l", errorMsg);
            properties.put("lv", errorInfo);
            ErrorReporter.reportException(
                    context,
                    "uploadNetError",
                    "-1",
                    1003,
                    e,
                    properties);
        }
    }
}
