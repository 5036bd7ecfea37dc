/*
 * Resolves resources by name at runtime, so code can refer to them without compile-time R fields.
 * Most lookups go through getResId, which uses Resources.getIdentifier under the app's package
 * name. Styleable entries are read by reflection from the app's R class instead, because
 * getIdentifier does not return styleable arrays.
 */
package com.wellevia.activity.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResUtils {

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and Resources then throws
        // Resources.NotFoundException, both here and in getString.
        return context.getResources().getColor(getResId(context, name, "color"));
    }

    public static String getString(Context context, String name) {
        return context.getResources().getString(getResId(context, name, "string"));
    }

    public static int getStyleable(Context context, String name) {
        // If no field is found, getResObject returns null and the unboxing here throws
        // NullPointerException.
        return (Integer)getResObject(context, name, "styleable");
    }

    public static int[] getStyleableArray(Context context, String name) {
        return (int[])getResObject(context, name, "styleable");
    }

    public static Object getResObject(Context context, String objName, String type) {
        Object result = null;
        String rClassName = "";
        try {
            rClassName  = context.getPackageName() + ".R";
            // The R class is assumed to sit in the package named by getPackageName; if no such
            // class exists, the exception is caught and null is returned.
            Class<?>[] classes  = Class.forName(rClassName).getClasses();
            for (Class<?> aClass : classes) {
                if (aClass.getSimpleName().equals(type)) {
                    Field[] fields = aClass.getFields();
                    for (Field field : fields) {
                        String name = field.getName();
                        if (name.equals(objName)) {
                            System.out.println(name);
                            // Static field, so no instance is needed; the value is an Integer
                            // index or an int[] depending on the field.
                            result =  field.get(null);
                            return result;
                        }
                    }
                }
            }
        } catch (Exception e) {

            Logger.e("RUtil getResIdWithReflect e =" + e.getMessage());
        }
        return result;
    }


    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
