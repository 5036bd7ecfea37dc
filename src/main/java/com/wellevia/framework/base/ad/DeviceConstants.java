/*
 * Shared constants: storage keys for device and MIIT identifier values, a device-file path and
 * name, a 2000 ms timeout, supported ABI names and the NULL_VALUE sentinel.
 */
package com.wellevia.framework.base.ad;

/**
 * Device const定义
 *
 */
public class DeviceConstants
{
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;

    /**
     * Kept apart from AdvertiseIdManager.TIMEOUT_MS, which has the same value.
     */
    public static final int TIMEOUT_MS = 2000;

    public static final String CORE_DEVICE_KEY = "CORE_DEVICE";
    public static final String CORE_DEVICE_UUID_KEY = "CORE_DEVICE_UUID";
    public static final String CORE_DEVICE_UUID_NEW_KEY = "CORE_DEVICE_UUID_NEW";

    public static final String CORE_MIIT_OAID_KEY = "CORE_MIIT_OAID";
    public static final String CORE_MIIT_VAID_KEY = "CORE_MIIT_VAID";
    public static final String CORE_MIIT_AAID_KEY = "CORE_MIIT_AAID";
    public static final String CORE_MIIT_ERROR_CODE_KEY = "CORE_MIIT_ERROR_CODE";

    public static final String CORE_ADID_KEY = "CORE_ADID";

    public static final String SDK_DEVICE_PATH = "SDK/.DEVICE";
    public static final String DEVICE_FILE_NAME = ".device";

    public static final String SDK_TYPE_KEY = "SDK_TYPE";

    public static final String DEVICE_UTILS_TAG = "DeviceUtils";

    public static final String[] SUPPORTED_ABIS =
    {
        "x86",
        "armeabi-v7a",
        "armeabi",
        "arm64-v8a",
    };

    /**
     * The literal string "NULL", which StringUtils and PasswordValidator treat as no value; unlike
     * the other fields, it is not final.
     */
    public static String NULL_VALUE = "NULL";

}
