/*
 * Holds process-wide SDK state in one lazily created instance: the config given at init, the
 * device id, whether an emulator was detected, and the emulator details. Values are written
 * through plain setters and read back exactly as they were set.
 */
package com.wellevia.dfga.sdk.device;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.bean.EmulatorInfo;

public class ConfigHolder {
    /**
     * Starts as the string "NULL" rather than null, so a caller reading before setDeviceId gets
     * that placeholder.
     */
    private String deviceIdValue = "NULL";
    private boolean emulatorDetected = false;
    private EmulatorInfo emulatorInfo;
    private DfgaConfig config;

    /**
     * The nested holder class is loaded only on the first getInstance call, so the instance is
     * created lazily and, by JVM class-initialization rules, only once.
     */
    private static class InstanceHolder {
        private static final ConfigHolder INSTANCE = new ConfigHolder();
    }

    public static ConfigHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setConfig(DfgaConfig config) {
        this.config = config;
    }

    public void setEmulatorInfo(EmulatorInfo emulatorInfo) {
        this.emulatorInfo = emulatorInfo;
    }

    public void setDeviceId(String deviceIdValue) {
        this.deviceIdValue = deviceIdValue;
    }

    public void setEmulatorDetected(boolean emulatorDetected) {
        this.emulatorDetected = emulatorDetected;
    }

    public String getDeviceId() {
        return deviceIdValue;
    }

    public boolean isEmulatorDetected() {
        return emulatorDetected;
    }

    public EmulatorInfo getEmulatorInfo() {
        return emulatorInfo;
    }

    public DfgaConfig getConfig() {
        return config;
    }
}
