/*
 * Builds a map of seven emulator indicators from Build fields, a kernel system property, two
 * device nodes and the light sensor. The TreeMap keeps keys in alphabetical order, so iteration
 * order does not change between runs. All checks run on every call, and the map is returned
 * without being stored.
 */
package com.wellevia.dfga.sdk.utils.emulator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.wellevia.dfga.sdk.utils.SystemPropertyHelper;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * Looks for the usual signs of an emulated device; each indicator is "1" when found, else "0".
 */
public class EmulatorDetector {

    public static Map<String, String> detect(Context context) {
        Map<String, String> indicators = new TreeMap<>();
        // String matches are case-sensitive: a prefix for "generic", a substring for "emulator".
        indicators.put("fp", flag(Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")));
        indicators.put("mdl", flag(Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")));
        indicators.put("hw", flag("goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)));
        indicators.put("pdt", flag(Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator")));
        // Only the exact value "1" counts; a missing or different value gives "0".
        indicators.put("qemu", flag("1".equals(SystemPropertyHelper.getInstance().getSystemProperty("ro.kernel.qemu"))));
        indicators.put("pipe", flag(new File("/dev/qemu_pipe").exists() || new File("/dev/goldfish_pipe").exists()));
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service and a missing light sensor both give "1".
        indicators.put("sensor", flag(sensors == null || sensors.getDefaultSensor(Sensor.TYPE_LIGHT) == null));
        return indicators;
    }

    private static String flag(boolean found) {
        return found ? "1" : "0";
    }
}
