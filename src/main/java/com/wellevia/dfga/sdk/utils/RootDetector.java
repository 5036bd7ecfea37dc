/*
 * Looks for the Xposed framework in four independent ways: a loadable bridge class, frames from
 * its package on the current call stack, its files on the system partition, and its name in this
 * process's memory mappings. Each check returns false when its lookup fails.
 */
package com.wellevia.dfga.sdk.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Signs of the Xposed hooking framework in this process or on the system.
 */
public class RootDetector {
    private static final String XPOSED_PACKAGE = "de.robv.android.xposed";

    public static boolean hasXposedClass() {
        try {
            // Passing false looks the class up without running its static initialiser.
            Class.forName(XPOSED_PACKAGE + ".XposedBridge", false, ClassLoader.getSystemClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasXposedStackTrace() {
        // A new Throwable captures the calling thread's stack at this point, so only frames on
        // this call path are seen.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (element.getClassName().startsWith(XPOSED_PACKAGE)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasXposedFiles() {
        return new File("/system/framework/XposedBridge.jar").exists()
                || new File("/system/lib/libxposed_art.so").exists();
    }

    public static boolean hasXposedMaps() {
        // Each line of this file is one mapping of the process; any line naming XposedBridge
        // counts, and a read error gives false.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("XposedBridge")) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
