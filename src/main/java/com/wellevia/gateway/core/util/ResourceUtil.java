/*
 * Looks up resources by name in the app's own package at runtime instead of using generated R ids.
 */
package com.wellevia.gateway.core.util;

import android.content.Context;

public class ResourceUtil {

    public static int getInteger(Context context, String name) {
        return context.getResources().getInteger(getResourceId(context, name, "integer"));
    }

    /**
     * getIdentifier returns 0 when no resource matches. The id getters then return 0, and
     * getInteger and getString throw Resources.NotFoundException.
     */
    private static int getResourceId(Context context, String name, String defType) {
        int id = context.getResources().getIdentifier(name, defType, context.getPackageName());
        return id;
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static String getString(Context context, String name) {
        return context.getResources().getString(getResourceId(context, name, "string"));
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, name, "id");
    }
}
