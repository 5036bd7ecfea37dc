package com.wellevia.global.base.commom;

import android.content.Context;

/**
 * Other names for {@link ResourceIds} lookups.
 */
public class ResUtil {

    public static String getString(Context ctx, String name) {
        return ResourceIds.getString(ctx, name);
    }

    /**
     * The same lookup as ResUtils.getViewId and ResourceIds.getId.
     */
    public static int getId(Context ctx, String name) {
        return ResourceIds.getId(ctx, name);
    }

    public static int getDrawableId(Context ctx, String name) {
        // Delegates only: a missing name gives whatever ResourceIds returns.
        return ResourceIds.getDrawable(ctx, name);
    }
}
