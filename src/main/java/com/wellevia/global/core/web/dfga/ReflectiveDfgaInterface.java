/*
 * Reports events to an optional platform class that is found at runtime by reflection, so this
 * code needs no compile-time dependency on it. initAppInfo must run first to store the application
 * context; until then uploadEvent passes null. Each upload looks up the class, gets its singleton
 * through getInstance and invokes uploadEventWithoutTaskId. A missing class makes the upload a
 * silent no-op, and any Exception or Error is printed and swallowed.
 */
package com.wellevia.global.core.web.dfga;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ReflectiveDfgaInterface implements IDfgaInterface {

    /**
     * Null until initAppInfo runs; passed as the Context argument of every upload.
     */
    private Context appContext;

    /**
     * 1、安全加载类，失败不抛异常
     * 2、默认用Class.forName加载
     * 3、加载失败则用线程上下文classloader，没有则用系统classloader加载
     * 4、都没有就返回null
     */
    private static Class<?> loadClassSafely(String className){
        Class<?> aClass = null;
        try {
            try {
                aClass = Class.forName(className);
            } catch (ClassNotFoundException appClassLoaderException) {
                // Despite its name, this first holds the thread's context class loader; the system
                // loader is only the fallback.
                ClassLoader systemClassLoader = Thread.currentThread().getContextClassLoader();
                if (systemClassLoader == null){
                    systemClassLoader = ClassLoader.getSystemClassLoader();
                }
                if(systemClassLoader != null){
                    // Passing true runs the class's static initializers while loading.
                    aClass = Class.forName(className, true, systemClassLoader);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return aClass;
    }

    @Override
    public void initAppInfo(Context context,String taskVersion) {
        Logger2.log("initAppInfo taskVersion="+taskVersion);
        appContext = context.getApplicationContext();
    }

    @Override
    public void uploadEvent(String eventKey, HashMap eventInfo) {
        Logger2.log("uploadEvent eventKey="+eventKey);
        // DFGA SDK 为可选依赖，通过反射调用
        try {
            Class<?> dfgaPlatform = loadClassSafely("com.wellevia.dfga.sdk.DfgaPlatform");
            if (dfgaPlatform != null) {
                Method getInstance = dfgaPlatform.getDeclaredMethod("getInstance");
                getInstance.setAccessible(true);
                // The class object is passed as receiver, which only works if getInstance is
                // static; otherwise the call throws and is caught below.
                Object platform = getInstance.invoke(dfgaPlatform);
                // The lookup needs the exact parameter types Context, String and Map; the HashMap
                // argument is accepted as a Map.
                Method uploadEventWithoutTaskId = dfgaPlatform.getDeclaredMethod("uploadEventWithoutTaskId", Context.class, String.class, Map.class);
                uploadEventWithoutTaskId.invoke(platform,appContext,eventKey,eventInfo);
                Logger2.log("uploadEventWithoutTaskId eventKey="+eventKey + " hint=" + eventInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e){
            e.printStackTrace();
        }

    }
}
