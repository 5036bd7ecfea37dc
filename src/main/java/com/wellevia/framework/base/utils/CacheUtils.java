/*
 * Stores device identifiers and SDK settings as strings in the private "CORE_DEVICE"
 * SharedPreferences file, and one device id in a hidden file on external storage. A missing key
 * makes most getters return DeviceConstants.NULL_VALUE. The exceptions are the ndid, which returns
 * an empty string, and the SDK type, which returns "SDK_TYPE_GAME". setSdkType rewrites that
 * shared fallback, so what a miss returns depends on the last setSdkType call. readDeviceId and
 * saveDeviceId both use the path built by getDevicesDir, and the OAID source is kept only in
 * memory.
 */
package com.wellevia.framework.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.framework.base.ad.DeviceConstants;
import com.wellevia.framework.base.device.OAIDSourceType;
import com.wellevia.framework.base.log.BaseLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public class CacheUtils {
    private static final String TAG = "--CacheUtils-";
    /**
     * Last value passed to setOAIDSource. It lasts only for the process and is null until set.
     */
    private static OAIDSourceType oaidSourceType;

    public static String getAdid(Context context) {
        // NULL_VALUE is read at call time, so a never-written ADID returns whichever fallback
        // setSdkType last chose.
        return context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).getString("CORE_ADID", DeviceConstants.NULL_VALUE);
    }

    public static String getCoreMiitErrorCode(Context context) {
        return context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).getString("CORE_MIIT_ERROR_CODE", DeviceConstants.NULL_VALUE);
    }

    /**
     * Builds the File for the cached device id at <external storage>/SDK/.DEVICE/.device, creating
     * the directory but not the file. Returns null when storage isn't mounted,
     * WRITE_EXTERNAL_STORAGE isn't granted, or any step throws, so both callers must handle null.
     */
    public static File getDevicesDir(Context context) {
        File dir = null;
        try {
            // 获取SD卡的状态
            String status = Environment.getExternalStorageState();
            // 当且仅当SD卡正常挂载时执行后面
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                int permissionCheck = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }

                File sdCardDir = Environment.getExternalStorageDirectory(); // 获取存储卡路径
                File appDir = new File(sdCardDir, "SDK/.DEVICE");
                if (!appDir.exists()) { // 如果文件夹不存在
                    appDir.mkdirs(); // 创建文件夹
                }
                dir = new File(appDir, ".device");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dir;
    }

    public static String getMiitAAID(Context context) {
        return context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).getString("CORE_MIIT_AAID", DeviceConstants.NULL_VALUE);
    }

    /**
     * Prefers the OAID reported by com.wellevia.cloud.info.DeviceInfo through reflection, so this
     * class builds without that library. If the class is absent, the call throws, or it returns an
     * empty string, the cached "CORE_MIIT_OAID" value is used instead.
     */
    public static String getMiitOAID(Context context) {
        String oaidQVTrackEntity = null;
        try {
            @SuppressLint("PrivateApi")
            Class<?> clazz = Class.forName("com.wellevia.cloud.info.DeviceInfo");
            Method method = clazz.getMethod("getOaid");
            // invoke(null) only works if getOaid is static; otherwise it throws and the cached
            // value is used.
            Object object = method.invoke(null);
            oaidQVTrackEntity = (String) object;
        } catch (Exception e) {
            BaseLogUtil.e(TAG + " getMiitOAID error: " + e.getMessage());
        }

        // TextUtils.isEmpty also treats a null return from getOaid as missing, so that case falls
        // back to the cache too.
        if (!TextUtils.isEmpty(oaidQVTrackEntity)) {
            return oaidQVTrackEntity;
        }

        return context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).getString("CORE_MIIT_OAID", DeviceConstants.NULL_VALUE);
    }

    public static String getMiitVAID(Context context) {
        return context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).getString("CORE_MIIT_VAID", DeviceConstants.NULL_VALUE);
    }

    /**
     * Unlike the other identifiers, a missing ndid yields "" rather than NULL_VALUE, so callers
     * can test it with isEmpty.
     */
    public static String getNdid(Context context) {
        return context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).getString("CORE_DEVICE_UUID_NEW", "");
    }

    public static OAIDSourceType getOAIDSource() {
        return oaidSourceType;
    }

    public static String getSdkType(Context context) {
        // Defaults to "SDK_TYPE_GAME", the type that setSdkType maps to the "NULL" fallback.
        return context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).getString("SDK_TYPE", "SDK_TYPE_GAME");
    }

    /**
     * Reads the whole device-id file as UTF-8, one char at a time, and returns it as is, including
     * any trailing whitespace. Returns null when there is no usable path, when the file is missing
     * or empty (length() is 0 for a missing file), or when reading throws.
     */
    public static String readDeviceId(Context context) {
        File file = getDevicesDir(context);
        if (file == null || file.length() == 0) {
            return null;
        }

        BufferedReader reader = null;
        String result = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            int i;
            StringBuilder sb = new StringBuilder();
            while ((i = reader.read()) > -1) {
                sb.append((char) i);
            }

            result = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when the read loop throws.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Replaces the device-id file's contents with deviceId as UTF-8. Does nothing when
     * getDevicesDir returns null, and write errors are only printed, so callers get no sign of
     * failure.
     */
    public static void saveDeviceId(Context context, String deviceId) {
        File file = getDevicesDir(context);
        if (file == null) {
            return;
        }

        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            Writer writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
            // A null deviceId makes write throw NullPointerException, which the generic catch
            // absorbs. The file is left empty, because opening the FileOutputStream already
            // truncated it.
            writer.write(deviceId);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAdid(Context context, String adid) {
        // commit() writes synchronously and blocks until the value is on disk, unlike apply(); the
        // same holds for every setter below.
        context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).edit().putString("CORE_ADID", adid).commit();
    }

    public static void setCoreMiitErrorCode(Context context, String code) {
        context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).edit().putString("CORE_MIIT_ERROR_CODE", code).commit();
    }

    public static void setMiitAAID(Context context, String aaid) {
        context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).edit().putString("CORE_MIIT_AAID", aaid).commit();
    }

    public static void setMiitOAID(Context context, String oaid) {
        context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).edit().putString("CORE_MIIT_OAID", oaid).commit();
    }

    public static void setMiitVAID(Context context, String vaid) {
        context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).edit().putString("CORE_MIIT_VAID", vaid).commit();
    }

    public static void setNdid(Context context, String ndid) {
        context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).edit().putString("CORE_DEVICE_UUID_NEW", ndid).commit();
    }

    /**
     * Stored only in memory; getOAIDSource returns it until it is set again or the process ends.
     */
    public static void setOAIDSource(OAIDSourceType source) {
        oaidSourceType = source;
    }

    public static void setSdkType(Context context, String type) {
        // Switches the fallback used by the NULL_VALUE getters. "SDK_TYPE_GAME" makes a missing
        // ADID read as "NULL"; any other type, including null, makes it read as "". The switch
        // takes effect before the type is saved.
        DeviceConstants.NULL_VALUE = "SDK_TYPE_GAME".equals(type) ? "NULL" : "";
        context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).edit().putString("SDK_TYPE", type).commit();
    }
}
