package com.wellevia.global.base.commom;

import android.content.Context;

/**
 * Other names for {@link ResourceIds} lookups.
 */
public class ResourceUtil {

    public static String getString(Context ctx, String name) {
        return ResourceIds.getString(ctx, name);
    }

    public static int getColorId(Context ctx, String name) {
        // Returns the colour's resource id, not the colour value; resolve it through the context.
        return ResourceIds.getColor(ctx, name);
    }
}
