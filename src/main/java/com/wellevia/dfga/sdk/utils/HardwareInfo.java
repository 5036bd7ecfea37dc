/*
 * Answers hardware questions from three system sources: whether a sensor type has a default sensor
 * in SensorManager, whether PackageManager reports a feature, and battery state from the sticky
 * battery-changed broadcast or from BatteryManager properties. Each public method takes a Context
 * and reads the source again on every call; nothing is cached or shared between calls. The battery
 * readers that use the broadcast return -1 when it cannot be read, while the current reader
 * returns 0 when there is no battery service.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;

/**
 * Sensors, features and battery state of the device.
 */
public class HardwareInfo {

    /**
     * Gives false instead of throwing when the sensor service is missing; gives true only when the
     * platform names a default sensor of that type.
     */
    private static boolean hasSensor(Context context, int type) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(type) != null;
    }

    private static boolean hasFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    /**
     * Registering a null receiver subscribes to nothing; it only returns the last sticky
     * battery-changed intent, or null when there is none.
     */
    private static Intent batteryStatus(Context context) {
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static boolean hasBluetooth(Context context) {
        return hasFeature(context, PackageManager.FEATURE_BLUETOOTH);
    }

    /** The number of sensors the device has. */
    public static int getSsc(Context context) {
        // Counts every entry of the full sensor list, so two sensors of one type count twice; 0
        // when there is no sensor service.
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager == null ? 0 : manager.getSensorList(Sensor.TYPE_ALL).size();
    }

    public static boolean hasProximitySensor(Context context) {
        return hasSensor(context, Sensor.TYPE_PROXIMITY);
    }

    public static boolean hasStepCounter(Context context) {
        return hasSensor(context, Sensor.TYPE_STEP_COUNTER);
    }

    public static boolean hasAccelerometer(Context context) {
        return hasSensor(context, Sensor.TYPE_ACCELEROMETER);
    }

    public static boolean hasGyroscope(Context context) {
        return hasSensor(context, Sensor.TYPE_GYROSCOPE);
    }

    public static boolean hasMagneticSensor(Context context) {
        return hasSensor(context, Sensor.TYPE_MAGNETIC_FIELD);
    }

    public static boolean hasFaceId(Context context) {
        return hasFeature(context, PackageManager.FEATURE_FACE);
    }

    public static boolean hasTouchId(Context context) {
        return hasFeature(context, PackageManager.FEATURE_FINGERPRINT);
    }

    public static boolean hasTorch(Context context) {
        return hasFeature(context, PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** Battery level in percent, or -1 when unknown. */
    public static int getBatteryLevel(Context context) {
        Intent status = batteryStatus(context);
        if (status == null) {
            return -1;
        }
        // Both extras default to -1, so a missing level or scale is caught by the check below.
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer division truncates, e.g. level 45 of scale 50 gives 90, and level 7 of scale 150
        // gives 700 / 150 = 4; a non-positive scale returns -1 before any division by zero.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    public static boolean isCharging(Context context) {
        Intent status = batteryStatus(context);
        // A missing broadcast becomes -1, which matches neither state, so the result is false; a
        // full battery also counts as charging.
        int state = status == null ? -1 : status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** In tenths of a degree Celsius. */
    public static int getBatteryTemperature(Context context) {
        Intent status = batteryStatus(context);
        // -1 when the broadcast or the extra is missing; e.g. a reading of 315 means 31.5 degrees.
        return status == null ? -1 : status.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
    }

    /** In millivolts. */
    public static int getBatteryVoltage(Context context) {
        Intent status = batteryStatus(context);
        return status == null ? -1 : status.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
    }

    /** In microamperes. */
    public static long getBatteryCurrent(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // 0 only when there is no battery service; on a device without this property the
        // platform's own unsupported value comes back instead.
        return manager == null ? 0 : manager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
    }
}
