/*
 * Reports whether the device screen has a notch. On Android 9 and later it returns true only when
 * the window uses short-edges cutout mode and the decor view's root insets carry a DisplayCutout.
 * On older versions it picks a vendor-specific probe by Build.MANUFACTURER, either a system
 * feature check or reflection on vendor or hidden APIs. Unknown manufacturers, and any probe that
 * throws, yield false.
 */
package com.wellevia.global.core.web.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.wellevia.global.base.utils.Logger2;

import java.lang.reflect.Method;

public class NotchUtils {

    private static boolean hasHuaweiNotch(Activity activity) {
        boolean result = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            // The class exists only on that vendor's builds; when it is missing the exception is
            // swallowed silently and the result stays false.
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the receiver passed to invoke is ignored.
            result = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
        }
        return result;
    }

    private static boolean hasOppoNotch(Activity activity) {
        // A vendor-defined system feature name advertises the cutout.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasVivoNotch(Activity activity) {
        boolean notchInScreen = false;
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);

            // 表明设备是否有凹槽
            int vivoNotchFlag = 0x00000020;

            // A static vendor method is queried with the flag its own comment names; any
            // reflection failure leaves the result false.
            notchInScreen = (boolean) isFeatureSupport.invoke(ftFeature, vivoNotchFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notchInScreen;
    }

    private static boolean hasXiaomiNotch(Activity activity) {
        boolean notchInScreen = false;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            // Reads the hidden system property with a default of 0; only the value 1 counts as a
            // notch.
            notchInScreen = (int) getInt.invoke(systemProperties, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notchInScreen;
    }

    /**
     * 获取设备是否有凹槽
     * @param activity 当前activity
     * @return true 有；false 无
     */
    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //获取屏幕凹槽方法：
            WindowManager.LayoutParams layoutParams =
                    activity.getWindow().getAttributes();
            // Any other cutout mode returns false even on hardware with a cutout.
            if (layoutParams.layoutInDisplayCutoutMode !=
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                Logger2.debug("isCutOut not LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                return false;
            }
            DisplayCutout cutout = null;
            try {
                // getRootWindowInsets is null until the view is attached, so calls made too early
                // report no notch.
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    cutout = windowInsets.getDisplayCutout();
                    Logger2.debug("isCutOut displayCutout");
                } else {
                    Logger2.debug("isCutOut windowInsets is null");
                }
            } catch (Exception exception) {
                Logger2.error("isCutOut error:" + exception.toString());
            }
            if (cutout != null) {
                return true;
            } else {
                return false;
            }
        } else {
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer))
                return false;
            // Manufacturer names are compared case-insensitively.
            if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                return hasHuaweiNotch(activity);
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                return hasXiaomiNotch(activity);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                return hasOppoNotch(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                return hasVivoNotch(activity);
            } else {
                return false;
            }
        }
    }
}
