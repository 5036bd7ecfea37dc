package com.wellevia.dfga.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLES20;

/**
 * GPU details. Vendor and renderer come from GL, which answers only on a thread with a current GL
 * context; elsewhere they are "NULL".
 */
public class GpuInfo {

    public static String getVendor() {
        return glString(GLES20.GL_VENDOR);
    }

    public static String getRenderer() {
        return glString(GLES20.GL_RENDERER);
    }

    /** The OpenGL ES version the device supports, for example "3.2". */
    public static String getGlVersion() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "NULL";
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The GL ES version the device reports, read without any GL context.
        return manager.getDeviceConfigurationInfo().getGlEsVersion();
    }

    private static String glString(int name) {
        try {
            String value = GLES20.glGetString(name);
            return value == null ? "NULL" : value;
        } catch (Throwable e) {
            return "NULL";
        }
    }
}
