/*
 * Looks up resources by name in the app's own package. getIdentifier2 turns a name and a type into
 * an id, and the colour, string and dimension getters read the value for that id. A name with no
 * resource gives id 0, and reading id 0 throws Resources.NotFoundException, which ConsoleConfig
 * catches so it can use its defaults.
 */
package com.brimemex.tool.console.util;

import android.content.Context;

public class ResourceUtil {


	public static int getIdentifier2(Context context,String name, String defType) {
		return context.getResources().getIdentifier(name, defType,context.getPackageName());
	}

	public static int getLayoutId(Context mcontext, String layoutId) {
		return getIdentifier2(mcontext,layoutId, "layout");
	}

	public static int getIdId(Context mcontext, String idName) {
		return getIdentifier2(mcontext,idName, "id");
	}

	public static int getColor2(Context mcontext, String colorName){
		return mcontext.getResources().getColor(getColorId(mcontext, colorName));
	}

	public static int getColorId(Context mcontext, String colorId) {
		return getIdentifier2(mcontext,colorId, "color");
	}

	public static String getString2(Context mcontext, String dialogId) {
		return mcontext.getResources().getString(getIdentifier2(mcontext,dialogId, "string"));
	}

	public static float getDimension2(Context mcontext, String dimenName) {
		// Returns pixels for the current display metrics, without rounding.
		return mcontext.getResources().getDimension(getDimenId(mcontext,dimenName));
	}

	public static int getDimenId(Context mcontext, String dimenId) {
		return getIdentifier2(mcontext,dimenId, "dimen");
	}



}
