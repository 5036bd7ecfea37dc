package com.wellevia.activity.player.widget;

import android.content.Context;
import android.view.View;

/**
 * Helper class for looking up resource IDs by name
 */
public class ResourceHelper {
    
    /**
     * Get drawable resource ID by name
     * 
     * @param context Context
     * @param name Drawable resource name (without R.drawable prefix)
     * @return Resource ID or 0 if not found
     */
    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }
    
    /**
     * Get resource ID by name and type
     * 
     * @param context Context
     * @param name Resource name
     * @param type Resource type (id, layout, drawable, etc.)
     * @return Resource ID or 0 if not found
     */
    public static int getResourceId(Context context, String name, String type) {
        // Looks the name up in the app's own package; an unknown name yields 0 and not an
        // exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The given id is used only if generating an id throws.
     */
    static void setViewId(View view, int id) {
        try {
            view.setId(View.generateViewId());
        } catch (Exception e) {
            view.setId(id);
        }
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, name, "id");
    }
}
