/*
 * Looks up Android resource ids by resource name and type within the app's own package, through
 * Resources.getIdentifier. Each typed helper passes a fixed type string to getResId. The integer,
 * string and array helpers then resolve that id to the resource's value.
 */
package com.wellevia.global.base.commom;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;

/**
 * 资源名称查找所属id
 * 取色
 * 取图
 * 取布局
 * 取样式
 * 获取id
 */
public class ResourceIds {

    /**
     * 按名称和类型查找资源 id，找不到时返回 0 并打印日志
     */
    public static int getResId(Context ctx, String name, String defType) {
        // Searches only ctx's own package, so resources from other packages are not found.
        // getIdentifier returns 0 when the name is unknown, and that 0 is returned after the
        // warning.
        int resId = ctx.getResources().getIdentifier(name, defType, ctx.getPackageName());
        if (resId == 0) {
            Logger2.warn("--BaseConstant--get resId is 0 " + name);
        }
        return resId;
    }

    // dimen
    public static int getDimen(Context ctx, String dimenName) {
        return getResId(ctx, dimenName, "dimen");
    }

    // drawable
    public static int getDrawable(Context ctx, String imgName) {
        return getResId(ctx, imgName, "drawable");
    }

    // integer
    public static int getResInteger(Context ctx, String name) {
        // A missing name gives id 0 here, and Resources then throws NotFoundException rather than
        // returning a default. The same holds for getString and getResStringArray.
        return ctx.getResources().getInteger(getResId(ctx, name, "integer"));
    }

    // layout
    public static int getLayout(Context ctx, String layoutName) {
        return getResId(ctx, layoutName, "layout");
    }

    // string
    public static String getString(Context ctx, String name) {
        return ctx.getResources().getString(getResId(ctx, name, "string"));
    }

    public static String[] getResStringArray(Context ctx, String name) {
        return ctx.getResources().getStringArray(getResId(ctx, name, "array"));
    }

    // style
    public static int getStyle(Context ctx, String name) {
        return getResId(ctx, name, "style");
    }

    // id
    public static int getId(Context ctx, String name) {
        return getResId(ctx, name, "id");
    }

    // color
    public static int getColor(Context ctx, String colorName) {
        return getResId(ctx, colorName, "color");
    }


}
