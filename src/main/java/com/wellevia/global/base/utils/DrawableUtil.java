/*
 * Resolves colours and drawables from a resource id or a resource name, always reading the value
 * through ContextCompat in the id-based getColor or getDrawable. Each name form first turns the
 * name into an id, through ResourceIds or, for the two-name skin forms, through skinId, and then
 * calls the id form. The ById, OrDefault, WithFallback and Skin methods forward their arguments
 * unchanged, so they behave exactly like the method they call.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.wellevia.global.base.commom.ResourceIds;

/**
 * Colours and drawables by id or by resource name. The two-name forms are the skin lookup: the
 * first name is a skin resource the game may supply, the second the SDK's own default, used when
 * the game has none.
 */
public class DrawableUtil {

    /**
     * The one place a colour value is read; every other getColor here ends in this call.
     */
    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * The name is resolved as a colour resource by ResourceIds before the id form reads it.
     */
    public static int getColor(Context context, String colorName) {
        return getColor(context, ResourceIds.getColor(context, colorName));
    }

    /**
     * Passing type "color" makes skinId look only among colour resources, so a drawable with the
     * same skin name is never picked up.
     */
    public static int getColor(Context context, String skinName, String defaultName) {
        return getColor(context, skinId(context, skinName, defaultName, "color"));
    }

    public static int getColorById(Context context, int colorId) {
        return getColor(context, colorId);
    }

    public static int getColorOrDefault(Context context, String skinName, String defaultName) {
        return getColor(context, skinName, defaultName);
    }

    public static int getColorWithFallback(Context context, String skinName, String defaultName) {
        return getColor(context, skinName, defaultName);
    }

    public static int getSkinColor(Context context, String skinName, String defaultName) {
        return getColor(context, skinName, defaultName);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    public static Drawable getDrawable(Context context, String drawableName) {
        return getDrawable(context, ResourceIds.getDrawable(context, drawableName));
    }

    /**
     * The lookup uses type "drawable", so a skin colour with the same name is ignored here.
     */
    public static Drawable getDrawable(Context context, String skinName, String defaultName) {
        return getDrawable(context, skinId(context, skinName, defaultName, "drawable"));
    }

    public static Drawable getDrawableById(Context context, int drawableId) {
        return getDrawable(context, drawableId);
    }

    public static Drawable getDrawableOrDefault(Context context, String skinName, String defaultName) {
        return getDrawable(context, skinName, defaultName);
    }

    public static Drawable getDrawableWithFallback(Context context, String skinName, String defaultName) {
        return getDrawable(context, skinName, defaultName);
    }

    public static Drawable getSkinDrawable(Context context, String skinName, String defaultName) {
        return getDrawable(context, skinName, defaultName);
    }

    /**
     * The skin resource's id when the app holds one under that name, else the default's.
     */
    static int skinId(Context context, String skinName, String defaultName, String type) {
        // getIdentifier searches the app's own package and gives 0 when it has no resource of that
        // name and type.
        int id = context.getResources().getIdentifier(skinName, type, context.getPackageName());
        // For example, with skinName "btn_bg" absent from the app, id is 0 and the default name is
        // resolved with the same type instead.
        return id != 0 ? id : ResourceIds.getResId(context, defaultName, type);
    }
}
