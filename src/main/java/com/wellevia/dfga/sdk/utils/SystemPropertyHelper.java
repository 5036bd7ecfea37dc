/*
 * Lazily created singleton that reads Android system properties by reflection on
 * android.os.SystemProperties.get(String). getSystemProperty returns null if the class or method
 * cannot be reached or the call fails.
 */
package com.wellevia.dfga.sdk.utils;

import java.lang.reflect.Method;

public class SystemPropertyHelper {
    private SystemPropertyHelper() {
    }

    public final static SystemPropertyHelper getInstance() {
        return InstanceHolder.instance;
    }

    @SuppressWarnings("all")
    public String getSystemProperty(String propName) {
        String line = null;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            Object obj = get.invoke(null, propName);
            if (obj != null) {
                line = (String) obj;
            }
        } catch (Throwable e) {
        }
        return line;
    }

    /**
     * The JVM initialises this holder class once, on the first getInstance call, which creates the
     * single instance at that point.
     */
    private static class InstanceHolder {
        private final static SystemPropertyHelper instance = new SystemPropertyHelper();
    }
}
