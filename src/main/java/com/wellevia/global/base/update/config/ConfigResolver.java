/*
 * Looks up config values by name, preferring values loaded into GlobalConfigManager and falling
 * back to app resources of the same name through ResourceIds. Strings and string arrays are
 * decrypted by default with CryptoUtil.decryptAesEcb and a fixed key string, unless isEncrypted is
 * false. Integers are never decrypted. The getConfigValue and getValue overloads only forward to
 * getConfigString.
 */
package com.wellevia.global.base.update.config;

import android.content.Context;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;

public class ConfigResolver {

    public static String getConfigString(Context context, String name, boolean isEncrypted) {
        String value = null;
        // The manager is consulted only after a config file has been loaded. A key missing from it
        // is logged, and the resource is used instead.
        if (GlobalConfigManager.getInstance().isConfigured()) {
            value = GlobalConfigManager.getInstance().getString(name);
            if (value == null) {
                Logger2.info("---ConfigConstant---getResString not found config key=" + name + " appid=" + GlobalConfigManager.getInstance().getAppId());
            }
        }

        if (value == null) {
            value = ResourceIds.getString(context, name);
        }

        // Decryption runs on whichever source supplied the value, so resource values must also be
        // encrypted whenever isEncrypted is true.
        if (isEncrypted) {
            String encryptValue = CryptoUtil.decryptAesEcb(value, "CONFIG_CIPHER_KEY_PLACEHOLDER");
            Logger2.info("---ConfigConstant---get config name=" + name + " de_value=" + value + " en_value=" + encryptValue);
            return encryptValue;
        } else {
            Logger2.info("---ConfigConstant---get config name=" + name + " value=" + value);
            return value;
        }
    }


    /**
     * Defaults to decrypting the looked-up value.
     */
    public static String getConfigString(Context context, String name) {
        return getConfigString(context, name, true);
    }


    public static String getConfigValue(Context context, String name) {
        return getConfigString(context, name);
    }

    public static String getConfigValue(Context context, String name, boolean isEncrypted) {
        return getConfigString(context, name, isEncrypted);
    }

    public static String getValue(Context context, String name) {
        return getConfigString(context, name);
    }


    /**
     * 配置xml中的array，转换为java中的String数组
     */
    public static String[] getConfigStringArray(Context context, String name) {
        return getConfigStringArray(context, name, true);
    }

    public static String[] getConfigStringArray(Context context, String name, boolean isEncrypted) {
        String[] value = null;
        if (GlobalConfigManager.getInstance().isConfigured()) {
            value = GlobalConfigManager.getInstance().getStringArray(name);
            if (value == null) {
                Logger2.info("---ConfigConstant---getResStringArray not found config key=" + name + " appid=" + GlobalConfigManager.getInstance().getAppId());
            }
        }

        if (value == null) {
            value = ResourceIds.getResStringArray(context, name);
        }

        String[] decryptValue = null;
        // When encryption is on and neither source has the array, null is returned. Otherwise each
        // element is decrypted into a fresh array, and the source array is left unchanged.
        if (isEncrypted) {
            if (value != null) {
                //数据不为空时需要重新赋值进行解密
                decryptValue = new String[value.length];
                for (int i = 0; i < value.length; i++) {
                    decryptValue[i] = CryptoUtil.decryptAesEcb(value[i], "CONFIG_CIPHER_KEY_PLACEHOLDER");
                    Logger2.info("---ConfigConstant---get config array name=" + name + " de_value=" + value[i] + " en_value=" + decryptValue[i]);
                }
            }
            return decryptValue;
        } else {
            return value;
        }
    }


    /**
     * Reads the value as a string from the loaded config and parses it, so "42" gives 42. A value
     * such as "4x" fails parsing, is logged, and the resource integer is returned instead. The
     * resource integer is also returned when the key is absent or no config is loaded.
     */
    public static int getConfigInteger(Context context, String name) {
        if (GlobalConfigManager.getInstance().isConfigured()) {
            String value = GlobalConfigManager.getInstance().getString(name);
            if (value != null) {
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    Logger2.error("---ConfigConstant--- getInteger=" + value + " convert int failed");
                }
            } else {
                Logger2.info("---ConfigConstant---getResInteger not found config key=" + name + " appid=" + GlobalConfigManager.getInstance().getAppId());
            }
        }

        return ResourceIds.getResInteger(context, name);
    }


}
