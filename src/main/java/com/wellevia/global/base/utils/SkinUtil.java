/*
 * Forwards colour and drawable lookups unchanged to DrawableUtil.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Another name for the skin lookups of {@link DrawableUtil}.
 */
public class SkinUtil {

    /**
     * Tries the skin name first and, when the app has no colour by that name, uses the default
     * name.
     */
    public static int getColor(Context context, String skinName, String defaultName) {
        return DrawableUtil.getColor(context, skinName, defaultName);
    }

    public static Drawable getDrawable(Context context, String skinName, String defaultName) {
        return DrawableUtil.getDrawable(context, skinName, defaultName);
    }

    /**
     * The id form does no skin lookup; it reads the drawable for the given id directly.
     */
    public static Drawable getDrawableById(Context context, int drawableId) {
        return DrawableUtil.getDrawable(context, drawableId);
    }
}
