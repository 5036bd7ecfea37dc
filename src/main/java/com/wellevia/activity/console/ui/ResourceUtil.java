/*
 * Looks up app resources by name rather than by generated R ids: each name is resolved with
 * getIdentifier in the context's own package, and the value is then read. An unknown name resolves
 * to id 0. The value readers then throw Resources.NotFoundException, which ConsoleConfig catches
 * to fall back to its defaults.
 */
package com.wellevia.activity.console.ui;

import android.content.Context;

public class ResourceUtil {

    public static int getResourceId(Context context, String resource, String type) {
        return context.getResources().getIdentifier(resource, type, context.getPackageName());
    }

	public static int getLayoutId(Context cxt, String layoutName) {
		return getResourceId(cxt, layoutName, "layout");
	}

	public static int getViewId(Context cxt, String idName) {
		return getResourceId(cxt, idName, "id");
    }

    public static int getColorId(Context cxt, String idName) {
    	return getResourceId(cxt, idName, "color");
    }

    public static int getColor3(Context cxt, String idName) {
    	return cxt.getResources().getColor(getColorId(cxt, idName));
    }

    public static int getDimenId(Context cxt, String dimenName) {
    	return getResourceId(cxt, dimenName, "dimen");
    }

    /**
     * Returns the dimension already converted to pixels, with dp and sp units scaled by the
     * display metrics.
     */
    public static float getDimension3(Context cxt, String idName) {
    	return cxt.getResources().getDimension(getDimenId(cxt, idName));
    }

    public static String getString3(Context cxt, String idName) {
    	return cxt.getResources().getString(getResourceId(cxt, idName, "string"));
    }
}
