/*
 * Returns the device UUID from DeviceUtils, or null when the context is null or the call throws.
 */
package com.wellevia.global.core.web.utils;

import android.content.Context;

import com.wellevia.framework.base.device.DeviceUtils;

public class DeviceIds {

    public static String getDeviceUuid(Context context) {
        if (context == null) {
            return null;
        }
        // Errors are caught as well as exceptions, so a DeviceUtils class that fails to load at
        // runtime yields null instead of crashing the caller.
        try {
            return DeviceUtils.getDeviceUUID(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
            return null;
        } catch (Error error) {
            error.printStackTrace();
            return null;
        }
    }
}
