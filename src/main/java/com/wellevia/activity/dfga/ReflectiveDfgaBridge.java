/*
 * Default reporter that reaches an event platform class only by name, through reflection. When the
 * class cannot be found, the event is dropped after logging. initAppInfo must come first to store
 * the application context. Each uploadEvent then looks up the class, its getInstance singleton and
 * its uploadEventWithoutTaskId method, and catches any Exception or Error so that reporting does
 * not throw to the caller.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.utils.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ReflectiveDfgaBridge implements IDfgaInterface {

    /**
     * Tries Class.forName with this class's loader, then the thread's context loader, then the
     * system loader, and returns null when none finds the class. Errors such as
     * ExceptionInInitializerError pass up to uploadEvent's Error catch.
     */
    private static Class<?> loadClass(String className) {
        try {
            Class<?> clazz = null;
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) {
                    loader = ClassLoader.getSystemClassLoader();
                }
                if (loader != null) {
                    clazz = Class.forName(className, true, loader);
                }
            }
            return clazz;
        } catch (Exception e) {
            Logger.e("getClass Exception e = " + e.getMessage());
        }
        return null;
    }

    /**
     * Application context stored by initAppInfo; it is null until then and is passed unchanged to
     * the platform method.
     */
    private Context sApp;

    @Override
    public void initAppInfo(Context app, String taskVersion) {
        Logger.d("initAppInfo taskVersion=" + taskVersion);
        this.sApp = app.getApplicationContext();
    }

    @Override
    public void uploadEvent(String eventKey, HashMap hint) {
        Logger.d("uploadEvent eventKey = " + eventKey);
        try {
            Class<?> cls = loadClass("com.wellevia.dfga.sdk.DfgaPlatform");
            if (cls != null) {
                Method method = cls.getDeclaredMethod("getInstance");
                method.setAccessible(true);
                // getInstance is static, so invoke ignores the receiver argument.
                Object result = method.invoke(cls);

                // The lookup is repeated for every event; no class or method handle is cached.
                method = cls.getDeclaredMethod("uploadEventWithoutTaskId", Context.class, String.class, Map.class);
                method.invoke(result, sApp, eventKey, hint);
                Logger.d("uploadEventWithoutTaskId eventKey=" + eventKey + " hint=" + hint);
            }
        } catch (Exception e) {
            Logger.e("uploadEvent Exception e = " + e.getMessage());
        } catch (Error e) {
            Logger.e("uploadEvent Error e = " + e.getMessage());
        }
    }
}
