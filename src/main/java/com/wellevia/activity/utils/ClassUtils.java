/*
 * Resolves a class by its fully qualified name through Class.forName, logging the error and
 * returning null when it cannot be found or linked.
 */
package com.wellevia.activity.utils;

public class ClassUtils {

    public static Class<?> loadClass(String className) {
        Class<?> result = null;
        try {
            result = Class.forName(className);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            Logger.e("getClass NoClassDefFoundError ClassNotFoundException e = " + e.getMessage());
        }
        return result;
    }

}
