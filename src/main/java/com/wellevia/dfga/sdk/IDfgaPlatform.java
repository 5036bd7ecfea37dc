/*
 * Declares every entry point of the analytics SDK: init and state queries, event and network
 * reporting, game scenes, device and emulator info, and data-collection switches. In
 * DfgaPlatformImpl the WithoutTaskId variants pass taskId -1 to their counterparts. Overloads
 * without a priority use the normal level.
 */
package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The public API of the analytics SDK; DfgaPlatform forwards each call to DfgaPlatformImpl.
 */
public interface IDfgaPlatform {

    void addExtraDeviceInfo(Context context, Map<String, String> deviceInfo);

    void disableDataCollect(Context context);

    void dispose(Context context);

    void enableDataCollect(Context context);

    void enterGameScene(Context context, int taskId, String scene, int flag, Map<String, String> sceneInfo);

    void exitGameScene(Context context, int taskId);

    void gameLoginError(Context context, int taskId, String serverId, String errorCode, String errorMsg);

    void gameUpdateError(Context context, int taskId, String url, String errorCode, String msg);

    HashMap<String, String> getDeviceInfo(Context context);

    /**
     * True only once init has completed. isInit turns true as soon as init starts.
     */
    boolean hasFinishedInit();

    EmulatorInfo identifyAndroidEmulator(Context context);

    /**
     * Asynchronous form of the method above. The callback receives the same EmulatorInfo.
     */
    void identifyAndroidEmulator(Context context, IDfgaCommonCallback<EmulatorInfo> callback);

    void initAppInfo(Context context, DfgaConfig config);

    boolean isInit();

    void onRestart(Context context);

    void openPrivacyModel(Context context);

    /**
     * Registers activity lifecycle tracking once per Application object.
     */
    void setApplication(Application context);

    void setCpuInfo(Context context, String cpuInfo);

    void setGpuInfo(Context context, String gpuInfo);

    /**
     * true stops collection and false resumes it.
     */
    void stopReporting(Context context, boolean isStop);

    void uploadEvent(Context context, int taskId, String event, Map<String, String> properties);

    void uploadEvent(Context context, int taskId, String event, Map<String, String> properties, int priority);

    @Deprecated
    void uploadEventWithoutTaskId(Context context, String event, Map<String, String> properties);

    @Deprecated
    void uploadEventWithoutTaskId(Context context, String event, Map<String, String> properties, int priority);

    /**
     * Logged at the normal level and uploaded with the scheduled batch.
     */
    void uploadNetCorrect(Context context, int taskId, String url, String state, int duration, Map<String, String> properties);

    @Deprecated
    void uploadNetCorrectWithoutTaskId(Context context, String url, String state, int duration, Map<String, String> properties);

    /**
     * Logged at the realtime level and uploaded at once.
     */
    void uploadNetError(Context context, int taskId, String url, String state, String errorCode, String errorMsg,
                        String errorInfo, Map<String, String> properties);

    @Deprecated
    void uploadNetErrorWithoutTaskId(Context context, String url, String state, String errorCode, String errorMsg,
                                     String errorInfo, Map<String, String> properties);
}
