/*
 * Resolves resource IDs, strings and colors by name at runtime through getIdentifier in the app's
 * own package.
 */
package com.wellevia.global.core.web.utils;

import android.content.Context;

public class ResourceUtils {

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static String getStringResource(Context context, String key) {
        // getIdentifier returns 0 for an unknown name, and the lookup below then throws
        // Resources.NotFoundException.
        int id = getResourceId(context, key, "string");
        return context.getResources().getString(id);
    }

    public static int getColorResource(Context context, String key) {
        int id = getResourceId(context, key, "color");
        // An unknown name gives id 0 here as well, and the lookup throws
        // Resources.NotFoundException.
        return context.getResources().getColor(id);
    }
}
