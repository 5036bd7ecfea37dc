/*
 * Replaces chosen values of a string map in place with RSA ciphertext from RsaEncryptor, using a
 * public key fixed in the code, then turns each '+' of the Base64 result into '-'.
 */
package com.wellevia.activity.utils.crypto;

import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import java.util.HashMap;

/**
 * 用于工具类为HashMap<String, String> 中指定值进行RSA加密
 */

public class MapValueEncryptor {

    /**
     * 对map的特定值通过RSA进行加密，其中需要加密的值可以自己指定
     * @param map 待加密的map
     * @param keys 加密map中的key，不同key使用逗号隔开
     */
    public static void encryptValues(HashMap<String, String> map, String keys){
        String[] encodeKeys =  keys.split(",");
        if(encodeKeys.length <= 0){
            return;
        }

        Logger.i("size = " + map.size());

        // Keys are used exactly as split, with no trimming, so a space after a comma becomes part
        // of the key.
        for(String key: encodeKeys){
            String value = map.get(key);
            // A missing key gives null and is skipped along with empty values, so the map never
            // gains entries.
            if (!TextUtils.isEmpty(value)) {
                try {
                    //调用RsaEncryptor进行加密
                    value = RsaEncryptor.encrypt(value, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCczvytzE57wosoVAj/QaIqnjz9T73FgOpdq6Vst24ZTgV3nEx9+JiEa7mYufHx6XrSqMOcDrFt3IiQMpzddxEuaPA1HO0M4nsTVhFnu+Q+57gKhysW1eIL4oHMFiW+8QzYAm8m5GqZ3ukX54KkGunYBQEoXZAoF96ljO1dzCTAWwIDAQAB");
                    //再将value中的'+'号替换为'-'
                    if (value.contains("+")) {
                        value = value.replaceAll("\\+", "-");
                    }
                    map.put(key, value);
                } catch (Exception e) {
                    // A failure on one key leaves its value unchanged and the loop goes on.
                    Logger.e(e.toString());
                }
            }
        }
    }

}
